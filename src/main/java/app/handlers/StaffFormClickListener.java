/*
 * Click handler for the staff form. Mode 0 flips the form's active flag; the button label
 * shows the flag as active yes or no, and it is later sent as the active parameter. Any other mode
 * checks the name, then builds a JSON array of seven daily schedules and a JSON array of the
 * checked services. It URL-encodes these with the other fields into a form body and passes that to
 * RequestTask mode 0 on a new thread.
 */
package app.handlers;

import android.view.View;
import android.widget.CheckBox;

import app.printer.PrinterUtils;

import com.nordatra.print.StaffFormActivity;

// Alterna el estado "Activo" o guarda el formulario del personal.
public final class StaffFormClickListener implements View.OnClickListener {
    public final int mode;
    public final StaffFormActivity activity;

    public StaffFormClickListener(StaffFormActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                StaffFormActivity activity = this.activity;
                activity.active = !activity.active;
                activity.activeButton.setText("Activo: " + (activity.active ? "sí" : "no"));
                break;
            }
            default: {
                StaffFormActivity activity = this.activity;
                String name = activity.nameInput.getText().toString().trim();
                // A name shorter than two characters stops the save with a status message, and no
                // request is sent.
                if (name.length() < 2) {
                    activity.statusText.setText("Escribe el nombre.");
                    break;
                }
                StringBuilder dias = new StringBuilder("[");
                // Each of the seven days becomes an object such as
                // {"cerrado":false,"open":"09:00","close":"18:00"}. Blank times fall back to those
                // defaults, and backslashes and double quotes are removed before the text goes
                // into the hand-built JSON.
                for (int j = 0; j < 7; j++) {
                    if (j > 0) dias.append(",");
                    dias.append("{\"cerrado\":").append(activity.closedChecks[j].isChecked()).append(",\"open\":\"")
                        .append((activity.openInputs[j].getText().toString().trim().isEmpty() ? "09:00" : (activity.openInputs[j]).getText().toString().trim()).replace("\\", "").replace("\"", ""))
                        .append("\",\"close\":\"")
                        .append((activity.closeInputs[j].getText().toString().trim().isEmpty() ? "18:00" : (activity.closeInputs[j]).getText().toString().trim()).replace("\\", "").replace("\"", ""))
                        .append("\"}");
                }
                dias.append("]");

                StringBuilder servStr = new StringBuilder("[");
                boolean first = true;
                // serviceChecks holds the checkboxes and serviceIds the values at the same
                // indices. Only checked entries are added, with a comma before every one after the
                // first, so nothing checked gives [].
                for (int j = 0; j < activity.serviceChecks.size(); j++) {
                    if (((CheckBox) activity.serviceChecks.get(j)).isChecked()) {
                        if (!first) servStr.append(",");
                        // Values are appended without quotes.
                        servStr.append(activity.serviceIds.get(j));
                        first = false;
                    }
                }
                servStr.append("]");

                StringBuilder params = new StringBuilder("name=");
                params.append(PrinterUtils.urlEncode(name));
                params.append("&color=");
                params.append(PrinterUtils.urlEncode(activity.colorInput.getText().toString())).append("&active=");
                String body = params.append(activity.active ? "1" : "0").append("&sort_order=")
                    .append(PrinterUtils.urlEncode(activity.orderInput.getText().toString())).append("&dias=")
                    .append(PrinterUtils.urlEncode(dias.toString())).append("&servicios=")
                    .append(PrinterUtils.urlEncode(servStr.toString())).toString();

                // The id is added only for a positive profileId; otherwise the form is sent
                // without one.
                if (activity.profileId > 0) body += "&id=" + activity.profileId;

                activity.statusText.setText("Guardando...");
                new Thread(new RequestTask(activity, body, 0)).start();
                break;
            }
        }
    }
}
