/*
 * Handles clicks for PosActivity's appointment choice. Mode 0 opens a date picker that begins the
 * date-and-time selection, and any other mode clears the scheduled appointment and resets the
 * label text.
 */
package app.handlers;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.TextView;

import app.callbacks.PrintCallbackAdapter;

import com.nordatra.print.PosActivity;

import java.util.Calendar;

public final class DateClickListener implements View.OnClickListener {
   public final int mode;

   public final PosActivity activity;

   public final boolean[] flags;

   public final TextView label;

   public DateClickListener(PosActivity activity, boolean[] flags, TextView label, int mode) {
      this.mode = mode;
      this.activity = activity;
      this.flags = flags;
      this.label = label;
   }

   @Override
   public final void onClick(View view) {
      switch (this.mode) {
      case 0: {
         PrintCallbackAdapter callback = new PrintCallbackAdapter(this);
         PosActivity activity = this.activity;
         Calendar now = Calendar.getInstance();
         // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, so the picker opens on
         // today. DateSetHandler action 0 looks up the free slots of that day, and the slot
         // picked in MultiChoiceDialogListener 12 comes back here through callback.
         new DatePickerDialog(activity, new DateSetHandler(activity, callback, 0), now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
         return;
      }
      default:
         // flags is a one-element array, so the cleared flag is seen by anyone holding the same
         // array. The empty appointmentLabel no longer forces the sale type to cita in
         // SaleConfirmListener.
         this.flags[0] = false;
         this.activity.appointmentLabel = "";
         this.label.setText("Sin agendar (venta directa)");
         return;
      }
   }
}
