/*
 * Handles the Save button of the new-reservation dialog. It reads the six fields, rejects a name
 * or time that is too short with a toast, and otherwise builds a URL-encoded form body and posts
 * it on a background thread through ActivityTask mode 17. The date is not a field; it comes from
 * the activity's selectedDate.
 */
package app.handlers;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import app.printer.PrinterUtils;

import com.nordatra.print.ReservacionesActivity;

public final class ReservationDialogListener implements DialogInterface.OnClickListener {
    public final ReservacionesActivity activity;
    public final EditText nameField;
    public final EditText phoneField;
    public final EditText peopleField;
    public final EditText timeField;
    public final EditText tableField;
    public final EditText notesField;

    public ReservationDialogListener(ReservacionesActivity activity, EditText nameField, EditText phoneField, EditText peopleField, EditText timeField, EditText tableField, EditText notesField) {
        this.activity = activity;
        this.nameField = nameField;
        this.phoneField = phoneField;
        this.peopleField = peopleField;
        this.timeField = timeField;
        this.tableField = tableField;
        this.notesField = notesField;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String name = this.nameField.getText().toString();
        String phone = this.phoneField.getText().toString();
        String people = this.peopleField.getText().toString();
        String time = this.timeField.getText().toString();
        String table = this.tableField.getText().toString();
        String notes = this.notesField.getText().toString();
        ReservacionesActivity target = this.activity;
        // After trimming, the name needs at least two characters and the time at least four, so
        // "20:30" passes and "8" fails. Phone, people, table and notes may be empty.
        if (name.trim().length() < 2 || time.trim().length() < 4) {
            Toast.makeText(target, "Escribe nombre y hora", Toast.LENGTH_SHORT).show();
            return;
        }

        // Each value goes through PrinterUtils.urlEncode on its own before the pairs are joined
        // with &. People is sent as typed and never parsed as a number.
        String params = "name=" + PrinterUtils.urlEncode(name)
                + "&phone=" + PrinterUtils.urlEncode(phone)
                + "&people=" + PrinterUtils.urlEncode(people)
                + "&fecha=" + PrinterUtils.urlEncode(target.selectedDate)
                + "&hora=" + PrinterUtils.urlEncode(time)
                + "&table_number=" + PrinterUtils.urlEncode(table)
                + "&notes=" + PrinterUtils.urlEncode(notes);
        new Thread(new ActivityTask(target, params, 17)).start();
    }
}
