/*
 * Runs one of two jobs, chosen by mode. Mode 0 fetches the FAQ JSON for the activity's section and
 * posts the parsed object back through MainThreadTask with code 13. Any other mode scrolls the
 * activity's scroll view.
 */
package app.handlers;

import android.view.View;

import app.printer.PrinterUtils;

import com.nordatra.print.AyudaActivity;

import org.json.JSONObject;

public final class HelpTask implements Runnable {
    public final int mode;
    public final AyudaActivity activity;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                AyudaActivity activity = this.activity;
                try {
                    String resp = PrinterUtils.httpGet(activity, "/admin/api/ayuda/faq.json?seccion=" + PrinterUtils.urlEncode(activity.section)).body;
                    // A null body becomes an empty object, so the UI step still runs with no
                    // entries.
                    if (resp == null) {
                        resp = "{}";
                    }
                    // Invalid JSON or a network failure lands in the empty catch, so nothing is
                    // posted and the screen keeps its current content.
                    JSONObject data = new JSONObject(resp);
                    activity.runOnUiThread(new MainThreadTask(this, data, 13));
                } catch (Exception e) {
                }
                return;
            }
            default: {
                // This touches a view, so this mode must run on the UI thread.
                this.activity.scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }
    }

    public HelpTask(AyudaActivity ayudaActivity, int n) {
        this.mode = n;
        this.activity = ayudaActivity;
    }
}
