/*
 * Positive-button handler for the open and close cash dialogs. Mode 0 posts the typed opening
 * float to the open endpoint, and any other mode posts the counted cash to the close endpoint,
 * both through CajaActivity.startTask.
 */
package app.handlers;

import android.content.DialogInterface;
import android.widget.EditText;

import com.nordatra.print.CajaActivity;

import app.printer.PrinterUtils;

public final class CajaDialogListener implements DialogInterface.OnClickListener {
    public final CajaActivity activity;
    public final EditText input;
    public final int mode;
    public CajaDialogListener(CajaActivity cajaActivity, EditText editText, int i) {
        this.mode = i;
        this.activity = cajaActivity;
        this.input = editText;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                CajaActivity cajaActivity = this.activity;
                // The text is only URL-encoded before sending, so an empty field posts fondo= with
                // no value.
                CajaActivity.startTask(cajaActivity, "/admin/api/caja/abrir", "fondo=" + PrinterUtils.urlEncode(this.input.getText().toString()));
                return;
            default:
                CajaActivity cajaActivity2 = this.activity;
                CajaActivity.startTask(cajaActivity2, "/admin/api/caja/cerrar", "contado=" + PrinterUtils.urlEncode(this.input.getText().toString()));
                return;
        }
    }
}
