/*
 * Collects a time block for one staff member on the staff screen. The first picked date and time
 * is the start, and the picker opens again for the end. The second asks for a reason, and its
 * Guardar button hands start, end and reason to DialogConfirmListener mode 1, which posts the
 * block.
 */
package app.callbacks;

import android.app.AlertDialog;
import android.text.InputType;
import android.util.Pair;
import android.widget.EditText;
import android.widget.Toast;

import app.handlers.AppointmentSink;
import app.handlers.DialogConfirmListener;
import app.printer.PrinterUtils;

import com.nordatra.print.StaffActivity;

public final class StaffBlockCollector implements AppointmentSink {
    public final StaffActivity activity;
    public final int staffId;
    public String start;

    public StaffBlockCollector(StaffActivity activity, int staffId) {
        this.activity = activity;
        this.staffId = staffId;
    }

    @Override
    public final void onDateTimeSelected(String dateTime) {
        StaffActivity activity = this.activity;
        if (this.start == null) {
            this.start = dateTime;
            Toast.makeText(activity, "Elige el fin del bloqueo", Toast.LENGTH_SHORT).show();
            activity.showDatePicker(this);
            return;
        }
        EditText input = PrinterUtils.createEditText(activity, "Motivo", InputType.TYPE_CLASS_TEXT);
        new AlertDialog.Builder(activity).setTitle("Bloqueo " + this.start + " a " + dateTime).setView(input)
                .setPositiveButton("Guardar", new DialogConfirmListener(new Pair<>(this, this.start), dateTime, input, 1))
                .setNegativeButton("Cancelar", null).show();
    }
}
