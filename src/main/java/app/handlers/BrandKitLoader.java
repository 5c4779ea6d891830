/*
 * Runs the brand kit network calls off the main thread and hands each outcome back to the activity
 * on the UI thread through MainThreadTask, tagged with one code per outcome. Mode 0 submits a URL
 * for analysis and passes a parsed JSON object (code 20) or the exception (21). Any other mode
 * submits an already encoded form body and passes the raw ApiResponse (22) or the exception (23).
 */
package app.handlers;

import com.nordatra.print.BrandKitActivity;

import org.json.JSONObject;

import app.printer.PrinterUtils;

public final class BrandKitLoader implements Runnable {
    public final BrandKitActivity activity;
    public final String payload;
    public final int mode;
    public BrandKitLoader(BrandKitActivity brandKitActivity, String str, int i) {
        this.mode = i;
        this.activity = brandKitActivity;
        this.payload = str;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Analyse the brand found at the given URL
                BrandKitActivity brandKitActivity = this.activity;
                try {
                    ApiResponse response = PrinterUtils.httpPostForm(brandKitActivity, "/admin/api/brand-kit/analizar", "url=" + PrinterUtils.urlEncode(this.payload));
                    String str = response.body;
                    // A missing body becomes an empty JSON object. A body that is not valid JSON
                    // throws at the parse below and is reported through failure code 21.
                    if (str == null) {
                        str = "{}";
                    }
                    JSONObject jSONObject = new JSONObject(str);
                    brandKitActivity.runOnUiThread(new MainThreadTask(this, jSONObject, 20));
                } catch (Exception e) {
                    brandKitActivity.runOnUiThread(new MainThreadTask(this, e, 21));
                }
                return;
            default:
                // Save the brand kit form body
                BrandKitActivity brandKitActivity2 = this.activity;
                try {
                    ApiResponse response2 = PrinterUtils.httpPostForm(brandKitActivity2, "/admin/api/brand-kit", this.payload);
                    brandKitActivity2.runOnUiThread(new MainThreadTask(this, response2, 22));
                } catch (Exception e2) {
                    brandKitActivity2.runOnUiThread(new MainThreadTask(this, e2, 23));
                }
                return;
        }
    }
}
