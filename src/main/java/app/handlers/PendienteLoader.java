/*
 * Background loader for one pending item, addressed by the activity's pendienteId. Mode 0 GETs the
 * item's JSON detail and passes the ApiResponse to UiTask2 with code 13, or the exception with 14.
 * Any other mode POSTs an empty body to the revisar endpoint, parses the reply and passes the
 * JSONObject with code 15, or the exception with 16. All results are delivered on the UI thread.
 */
package app.handlers;

import com.nordatra.print.PendienteDetalleActivity;

import org.json.JSONObject;

import app.printer.PrinterUtils;

public final class PendienteLoader implements Runnable {
    public final PendienteDetalleActivity activity;
    public final int mode;
    public PendienteLoader(PendienteDetalleActivity pendienteDetalleActivity, int i) {
        this.mode = i;
        this.activity = pendienteDetalleActivity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                PendienteDetalleActivity pendienteDetalleActivity = this.activity;
                try {
                    ApiResponse response = PrinterUtils.httpGet(pendienteDetalleActivity, "/admin/api/pendientes/" + pendienteDetalleActivity.pendienteId + ".json");
                    pendienteDetalleActivity.runOnUiThread(new UiTask2(this, response, 13));
                    return;
                } catch (Exception e) {
                    pendienteDetalleActivity.runOnUiThread(new UiTask2(this, e, 14));
                    return;
                }
            default:
                PendienteDetalleActivity pendienteDetalleActivity2 = this.activity;
                try {
                    String body = PrinterUtils.httpPostForm(pendienteDetalleActivity2, "/admin/api/pendientes/" + pendienteDetalleActivity2.pendienteId + "/revisar", "").body;
                    // A null body parses as an empty object. A body that is not valid JSON throws
                    // at the parse and takes the code 16 path instead.
                    if (body == null) {
                        body = "{}";
                    }
                    JSONObject result = new JSONObject(body);
                    pendienteDetalleActivity2.runOnUiThread(new UiTask2(this, result, 15));
                    return;
                } catch (Exception e2) {
                    pendienteDetalleActivity2.runOnUiThread(new UiTask2(this, e2, 16));
                    return;
                }
        }
    }
}
