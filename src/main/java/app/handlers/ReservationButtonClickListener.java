/*
 * Handles the two buttons on the reservations screen. Mode 0 opens a date picker set to today, and
 * the date picked goes to DateSelectionListener. Any other mode builds a new-reservation form in a
 * dialog whose Save button hands the fields to ReservationDialogListener.
 */
package app.handlers;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.printer.PrinterUtils;

import com.nordatra.print.ReservacionesActivity;

import java.util.Calendar;

public final class ReservationButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final ReservacionesActivity activity;

    public ReservationButtonClickListener(ReservacionesActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ReservacionesActivity target = this.activity;
        switch (this.mode) {
            case 0:
                Calendar calendar = Calendar.getInstance();
                // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. The month is
                // zero-based, which is also what DatePickerDialog expects.
                new DatePickerDialog(target, new DateSelectionListener(target, 1), calendar.get(1), calendar.get(2), calendar.get(5)).show();
                return;
            default:
                LinearLayout layout = new LinearLayout(target);
                // Orientation 1 is vertical, so the fields stack in the order they are added
                // below.
                layout.setOrientation(1);
                int padding = PrinterUtils.dp(target, 18);
                layout.setPadding(padding, padding, padding, padding);
                EditText nameField = target.addField(layout, "Nombre");
                EditText phoneField = target.addField(layout, "Teléfono");
                EditText peopleField = target.addField(layout, "Personas");
                // Input type 2 is TYPE_CLASS_NUMBER, giving the people field a numeric keyboard;
                // the other fields stay plain text.
                peopleField.setInputType(2);
                EditText timeField = target.addField(layout, "Hora (ej. 20:30)");
                EditText tableField = target.addField(layout, "Mesa (opcional)");
                EditText notesField = target.addField(layout, "Notas");
                // The title uses selectedDate as it is when the dialog opens. Cancel has a null
                // listener, so it only dismisses the dialog.
                new AlertDialog.Builder(target).setTitle("Nueva reservación (" + target.selectedDate + ")").setView(layout).setPositiveButton("Guardar", new ReservationDialogListener(target, nameField, phoneField, peopleField, timeField, tableField, notesField)).setNegativeButton("Cancelar", null).show();
                return;
        }
    }
}
