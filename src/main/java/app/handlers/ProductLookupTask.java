/*
 * Looks up a product by barcode with a GET to buscar.json and passes the parsed JSON to the
 * point-of-sale screen on the UI thread. The two kinds differ in how they handle failure. Kind 0
 * treats a missing body as an empty object and ignores exceptions. The other kind sends any
 * exception, from the request or the parse, to the UI through a UiTask of its own.
 */
package app.handlers;

import com.nordatra.print.PosActivity;

import org.json.JSONObject;

import app.printer.PrinterUtils;

public final class ProductLookupTask implements Runnable {
    public final String barcode;
    public final PosActivity activity;
    public final int kind;

    public ProductLookupTask(PosActivity activity, String barcode, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.barcode = barcode;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                final PosActivity pos = this.activity;
                try {
                    ApiResponse r = PrinterUtils.httpGet(pos, "/admin/api/producto/buscar.json?codigo=" + PrinterUtils.urlEncode(this.barcode));
                    String body = r.body;
                    // Falling back to "{}" lets the parse succeed with an empty object instead of
                    // throwing.
                    if (body == null) {
                        body = "{}";
                    }
                    pos.runOnUiThread(new UiTask2(this, new JSONObject(body), 27));
                    return;
                } catch (Exception e) {
                    return;
                }
            default:
                final PosActivity posActivity = this.activity;
                try {
                    ApiResponse r2 = PrinterUtils.httpGet(posActivity, "/admin/api/producto/buscar.json?codigo=" + PrinterUtils.urlEncode(this.barcode));
                    final JSONObject json = new JSONObject(r2.body);
                    // Success and failure use different UiTask kinds, so the screen can tell a
                    // found result from an error.
                    this.activity.runOnUiThread(new UiTask2(this, json, 28));
                    return;
                } catch (Exception e2) {
                    posActivity.runOnUiThread(new UiTask2(this, (Object) e2, 29));
                    return;
                }
        }
    }
}
