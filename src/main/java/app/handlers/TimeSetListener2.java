/*
 * Writes a time picked in the dialog into the given text field.
 */
package app.handlers;

import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.TimePicker;

import java.util.Locale;

public final class TimeSetListener2 implements TimePickerDialog.OnTimeSetListener {
    public final EditText field;

    public TimeSetListener2(EditText field) {
        this.field = field;
    }

    @Override
    public final void onTimeSet(TimePicker tp, int h, int m) {
        // Formats as zero-padded 24-hour time in Locale.US, so hour 9 and minute 5 give "09:05".
        String val = String.format(Locale.US, "%02d:%02d", h, m);
        field.setText(val);
    }
}
