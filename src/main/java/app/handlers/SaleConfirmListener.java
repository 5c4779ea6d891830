/*
 * Collects the sale dialog's inputs when it is confirmed and forwards them to
 * PosActivity.confirmSale. The one-element arrays hold the chosen service, employee, slot and
 * appointment flag, recorded elsewhere and read here at click time. A negative index means nothing
 * was chosen.
 */
package app.handlers;

import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.nordatra.print.PosActivity;

import java.util.ArrayList;

public final class SaleConfirmListener implements DialogInterface.OnClickListener {
   public final PosActivity activity;

   public final int[] serviceIndex;

   public final String[] serviceNames;

   public final EditText quantityInput;

   public final int[] employeeIndex;

   public final boolean[] hasAppointment;

   public final int[] slotIndex;

   public final AutoCompleteTextView clientField;

   public final EditText noteInput;

   public final EditText amountInput;

   public final EditText discountInput;

   public SaleConfirmListener(PosActivity activity, int[] serviceIndex, String[] serviceNames, EditText quantityInput, int[] employeeIndex, boolean[] hasAppointment, int[] slotIndex, AutoCompleteTextView clientField, EditText noteInput, EditText amountInput, EditText discountInput) {
      this.activity = activity;
      this.serviceIndex = serviceIndex;
      this.serviceNames = serviceNames;
      this.quantityInput = quantityInput;
      this.employeeIndex = employeeIndex;
      this.hasAppointment = hasAppointment;
      this.slotIndex = slotIndex;
      this.clientField = clientField;
      this.noteInput = noteInput;
      this.amountInput = amountInput;
      this.discountInput = discountInput;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      int selected = this.serviceIndex[0];
      // With no service chosen (index -1), the delivery type defaults to recoger.
      String deliveryType = selected >= 0 ? this.serviceNames[selected] : "recoger";

      // Blank or non-numeric quantity text leaves quantity at 0 instead of failing.
      int quantity = 0;
      try {
         quantity = Integer.parseInt(this.quantityInput.getText().toString().trim());
      } catch (Exception e) {
      }

      PosActivity activity = this.activity;
      int employeeId;
      int employee = this.employeeIndex[0];
      // An index of -1, or one beyond employeeIds, gives employee id 0.
      if (employee >= 0) {
         ArrayList employeeIds = activity.platformIds;
         if (employee < employeeIds.size()) {
            employeeId = (Integer) employeeIds.get(this.employeeIndex[0]);
         } else {
            employeeId = 0;
         }
      } else {
         employeeId = 0;
      }

      // Slot 0 does not count as an appointment even when the flag is set.
      boolean withAppointment = this.hasAppointment[0] && this.slotIndex[0] > 0;
      // A picked slot or a non-empty appointment label makes the type cita. For example, flag
      // true, slot 0 and an empty label keep the delivery type.
      String saleType = withAppointment || !activity.appointmentLabel.isEmpty() ? "cita" : deliveryType;

      // Amount and discount are passed on as the raw text of their inputs.
      activity.confirmSale(this.clientField.getText().toString(), this.noteInput.getText().toString(), saleType, this.amountInput.getText().toString(), this.discountInput.getText().toString(), quantity, employeeId, activity.appointmentLabel, withAppointment);
   }
}
