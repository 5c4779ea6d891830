/*
 * Posts a change to one pending item from a background thread. Action 0 sends the text as the new
 * estado, and any other action sends it as a comentario; both go to paths built from the
 * activity's pendienteId.
 */
package app.handlers;

import com.nordatra.print.PendienteDetalleActivity;

import app.printer.PrinterUtils;

public final class PendienteUpdater implements Runnable {
    public final int action;
    public final PendienteDetalleActivity activity;
    public final String text;
    public PendienteUpdater(PendienteDetalleActivity pendienteDetalleActivity, String str, int i) {
        this.action = i;
        this.activity = pendienteDetalleActivity;
        this.text = str;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                PendienteDetalleActivity pendienteDetalleActivity = this.activity;
                try {
                    // The response body is ignored. Only reaching the next line without an
                    // exception triggers ActivityTask3 with code 28 on the UI thread.
                    PrinterUtils.httpPostForm(pendienteDetalleActivity, "/admin/api/pendientes/" + pendienteDetalleActivity.pendienteId + "/estado", "estado=" + PrinterUtils.urlEncode(this.text));
                    pendienteDetalleActivity.runOnUiThread(new ActivityTask3(28, this));
                    return;
                } catch (Exception e) {
                    // A failed update shows the error in the detail text (UiTask2 30).
                    pendienteDetalleActivity.runOnUiThread(new UiTask2(this, e, 30));
                    return;
                }
            default:
                PendienteDetalleActivity pendienteDetalleActivity2 = this.activity;
                try {
                    PrinterUtils.httpPostForm(pendienteDetalleActivity2, "/admin/api/pendientes/" + pendienteDetalleActivity2.pendienteId + "/comentario", "texto=" + PrinterUtils.urlEncode(this.text));
                    pendienteDetalleActivity2.runOnUiThread(new ActivityTask3(29, this));
                    return;
                } catch (Exception e2) {
                    pendienteDetalleActivity2.runOnUiThread(new UiTask2(this, e2, 30));
                    return;
                }
        }
    }
}
