/*
 * Turns the picker's year, month and day into a zero-padded year-month-day string and delivers it
 * to the target. Mode 0 casts the target to an EditText and sets its text. Any other mode casts it
 * to ReservacionesActivity, stores the string as selectedDate, then calls refreshDay. The target's
 * real class must match the mode, or the cast throws ClassCastException.
 */
package app.handlers;

import android.app.DatePickerDialog;
import android.view.KeyEvent;
import android.widget.DatePicker;
import android.widget.EditText;

import com.nordatra.print.ReservacionesActivity;

import java.util.Locale;

// DateSelectionListener — handles a date pick from a DatePickerDialog: writes it into an EditText, or sets it as ReservacionesActivity's selected day.
public final class DateSelectionListener implements DatePickerDialog.OnDateSetListener {
    public final int mode;
    public final KeyEvent.Callback target;
    public DateSelectionListener(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }
    @Override
    public final void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
        switch (mode) {
            case 0:
                // DatePicker months run from 0 to 11, hence month + 1. %04d pads the year to four
                // digits and %02d gives month and day a leading zero when they are single-digit.
                // Locale.US keeps the digits ASCII.
                String text = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
                ((EditText) this.target).setText(text);
                break;
            default:
                String date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
                ReservacionesActivity reservaciones = (ReservacionesActivity) this.target;
                reservaciones.selectedDate = date;
                reservaciones.refreshDay();
        }
    }
}
