/*
 * Turns a date chosen in AgendaActivity into yyyy-MM-dd text and opens a 24-hour time picker. Its
 * TimeSetListener, in mode 0, carries that date and this listener's orderId into the reschedule.
 */
package app.handlers;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;

import com.nordatra.print.AgendaActivity;

import java.util.Calendar;

public final class AgendaDateListener implements DatePickerDialog.OnDateSetListener {
   public final AgendaActivity activity;

   public final int orderId;

   public AgendaDateListener(AgendaActivity activity, int orderId) {
      this.activity = activity;
      this.orderId = orderId;
   }

   @Override
   public final void onDateSet(DatePicker picker, int year, int month, int day) {
      // DatePicker months are zero-based, hence month + 1, so month 0 is written as 01.
      String date = String.format("%04d-%02d-%02d", Integer.valueOf(year), Integer.valueOf(month + 1), Integer.valueOf(day));
      Calendar now = Calendar.getInstance();
      TimeSetListener timeListener = new TimeSetListener(this, date, 0);
      // Calendar fields 11 and 12 are HOUR_OF_DAY and MINUTE, so the time picker starts at the
      // current time.
      int hour = now.get(Calendar.HOUR_OF_DAY);
      int minute = now.get(Calendar.MINUTE);
      new TimePickerDialog(activity, timeListener, hour, minute, true).show();
   }
}
