/*
 * Receives the picked time after a date picker and continues one of two flows chosen by mode. Mode
 * 0 follows an AgendaDateListener and reschedules an appointment, first asking for a professional
 * when any are loaded. Any other mode follows a DateSetHandler and passes the combined date
 * and time to that listener's callback.
 */
package app.handlers;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.nordatra.print.AgendaActivity;

import java.util.ArrayList;

public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
   public final int mode;

   public final DatePickerDialog.OnDateSetListener dateListener;

   public final String date;

   public TimeSetListener(DatePickerDialog.OnDateSetListener dateListener, String date, int mode) {
      this.mode = mode;
      this.dateListener = dateListener;
      this.date = date;
   }

   @Override
   public final void onTimeSet(TimePicker picker, int hour, int minute) {
      switch (this.mode) {
      case 0: {
         // Mode 0 needs dateListener to be an AgendaDateListener, and other modes need a
         // DateSetHandler; a mismatch throws ClassCastException.
         AgendaDateListener listener = (AgendaDateListener) this.dateListener;
         // Produces zero-padded 24-hour text, so hour 9 and minute 5 give 09:05.
         String time = String.format("%02d:%02d", Integer.valueOf(hour), Integer.valueOf(minute));
         AgendaActivity activity = listener.activity;
         ArrayList names = activity.staffNames;
         String date = this.date;
         int appointmentMode = listener.orderId;
         // With no professional names loaded, the reschedule starts at once with professional id 0
         // and no dialog is shown.
         if (names.isEmpty()) {
            activity.statusText.setText("Reprogramando...");
            new Thread(new AgendaRescheduleRunnable(activity, date, time, 0, appointmentMode)).start();
         } else {
            // First entry lets the user skip choosing a professional
            String[] options = new String[names.size() + 1];
            options[0] = "Sin preferencia";
            for (int index = 0; index < names.size(); ++index) {
               // Names shift down one slot, so DialogActionListener maps a picked item back with
               // which - 1, and staffIds must stay aligned with staffNames.
               options[index + 1] = (String) names.get(index);
            }
            new AlertDialog.Builder(activity).setTitle("Profesional").setItems(options, new DialogActionListener(activity, appointmentMode, date, time, 0)).show();
         }
         return;
      }
      // The callback receives the date text, a single space, then the HH:mm time.
      default:
         ((AppointmentSink) ((DateSetHandler) this.dateListener).extra)
               .onDateTimeSelected(this.date + " " + String.format("%02d:%02d", Integer.valueOf(hour), Integer.valueOf(minute)));
         return;
      }
   }
}
