/*
 * Collects the sale dialog's inputs when it is confirmed and forwards them to
 * PosActivity.confirmSale. The one-element arrays hold the chosen order type, sales platform, the
 * customer's package sessions and the use-a-session flag, recorded elsewhere and read here at click
 * time. A negative index means nothing was chosen.
 */
package app.handlers;

import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.nordatra.print.PosActivity;

import java.util.ArrayList;

public final class SaleConfirmListener implements DialogInterface.OnClickListener {
   public final PosActivity activity;

   public final int[] typeIndex;

   public final String[] typeKeys;

   public final EditText pointsInput;

   public final int[] platformIndex;

   public final boolean[] useSession;

   public final int[] sessions;

   public final AutoCompleteTextView nameField;

   public final EditText phoneInput;

   public final EditText addressInput;

   public final EditText notesInput;

   public SaleConfirmListener(PosActivity activity, int[] typeIndex, String[] typeKeys, EditText pointsInput, int[] platformIndex, boolean[] useSession, int[] sessions, AutoCompleteTextView nameField, EditText phoneInput, EditText addressInput, EditText notesInput) {
      this.activity = activity;
      this.typeIndex = typeIndex;
      this.typeKeys = typeKeys;
      this.pointsInput = pointsInput;
      this.platformIndex = platformIndex;
      this.useSession = useSession;
      this.sessions = sessions;
      this.nameField = nameField;
      this.phoneInput = phoneInput;
      this.addressInput = addressInput;
      this.notesInput = notesInput;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      int selected = this.typeIndex[0];
      // With no type chosen (index -1), the delivery type defaults to recoger.
      String deliveryType = selected >= 0 ? this.typeKeys[selected] : "recoger";

      // Blank or non-numeric points text leaves points at 0 instead of failing.
      int points = 0;
      try {
         points = Integer.parseInt(this.pointsInput.getText().toString().trim());
      } catch (Exception e) {
      }

      PosActivity activity = this.activity;
      int platformId;
      int platform = this.platformIndex[0];
      // An index of -1, or one beyond platformIds, gives platform id 0.
      if (platform >= 0) {
         ArrayList platformIds = activity.platformIds;
         if (platform < platformIds.size()) {
            platformId = (Integer) platformIds.get(this.platformIndex[0]);
         } else {
            platformId = 0;
         }
      } else {
         platformId = 0;
      }

      // With no sessions left no session is used, even when the flag is set.
      boolean withSession = this.useSession[0] && this.sessions[0] > 0;
      // A used session or a non-empty appointment label makes the type cita. For example, flag
      // true, no sessions and an empty label keep the delivery type.
      String saleType = withSession || !activity.appointmentLabel.isEmpty() ? "cita" : deliveryType;

      // The address and notes are passed on as the raw text of their inputs.
      activity.confirmSale(this.nameField.getText().toString(), this.phoneInput.getText().toString(), saleType, this.addressInput.getText().toString(), this.notesInput.getText().toString(), points, platformId, activity.appointmentLabel, withSession);
   }
}
