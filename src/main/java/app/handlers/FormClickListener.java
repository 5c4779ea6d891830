/*
 * Turns taps on a FormActivity into a save or a delete confirmation, chosen by the mode set at
 * construction. Mode 0 reads every text row and spinner of the activity and builds one URL-encoded
 * form body. It then shows a saving status and passes the body to a UiTask, code 3, started on a
 * new thread. Any other mode asks for confirmation and hands the positive answer to
 * DialogChoiceListener with code 3.
 */
package app.handlers;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import app.printer.PrinterUtils;

import com.nordatra.print.FormActivity;

public final class FormClickListener implements View.OnClickListener {
    /**
     * 0 selects the save path; every other value selects the delete dialog.
     */
    public final int mode;
    public final FormActivity activity;

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0: {
                FormActivity activity = this.activity;
                StringBuilder data = new StringBuilder();
                // An id above zero marks an existing record; zero or less sends no id field.
                if (activity.itemId > 0) {
                    data.append("id=").append(activity.itemId).append("&");
                }
                int i;
                // rows and entries share the index, so entries must hold at least one key per row.
                // Every pair ends with '&', so the body keeps a trailing '&'.
                for (i = 0; i < activity.rows.size(); ++i) {
                    data.append(activity.entries.get(i)).append("=")
                            .append(PrinterUtils.urlEncode(((EditText) activity.rows.get(i)).getText().toString())).append("&");
                }
                for (i = 0; i < activity.options.size(); ++i) {
                    String[] vals = (String[]) activity.lines.get(i);
                    int sel = ((Spinner) activity.options.get(i)).getSelectedItemPosition();
                    String value = "";
                    // A spinner with nothing selected reports a negative position; that, or a
                    // position past the values array, sends an empty value instead of throwing.
                    if (sel >= 0 && sel < vals.length) {
                        value = vals[sel];
                    }
                    data.append(activity.selected.get(i)).append("=").append(PrinterUtils.urlEncode(value)).append("&");
                }
                activity.statusText.setText("Guardando...");
                // The body is read from the views here on the UI thread, so only the finished
                // string crosses to the new thread.
                new Thread(new UiTask(activity, data.toString(), 3)).start();
                return;
            }
            default: {
                FormActivity activity = this.activity;
                // Nothing is deleted here; the delete proceeds only from the dialog's positive
                // button.
                new AlertDialog.Builder(activity).setTitle("Eliminar").setMessage("Se eliminara el registro. Continuar?").setPositiveButton("Eliminar", new DialogChoiceListener(3, activity)).setNegativeButton("Cancelar", null).show();
            }
        }
    }

    public FormClickListener(FormActivity formActivity, int n) {
        this.mode = n;
        this.activity = formActivity;
    }
}
