/*
 * Runs one admin-panel HTTP request chosen by the action number, on whatever thread executes this
 * Runnable, and posts any follow-up to the activity's UI thread. Actions 0 to 4 are fixed
 * endpoints, and every other value saves the banner video URL. The activity is both the request
 * context passed to PrinterUtils and the target of the runOnUiThread callbacks.
 */
package app.handlers;

import android.widget.EditText;

import com.nordatra.print.AjustesAvanzadosActivity;

import app.callbacks.ResponseTask;
import app.callbacks.TaskRunnable;
import app.printer.PrinterUtils;

import org.json.JSONObject;

public final class AjustesAvanzadosTask implements Runnable {
    /**
     * Selects the request in run(): 0 to 4 map to specific endpoints, and any other value, such as
     * 5 or -1, falls to the default branch.
     */
    public final int action;
    public final AjustesAvanzadosActivity activity;

    public AjustesAvanzadosTask(AjustesAvanzadosActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Each action performs one admin API request off the UI thread.
        switch (action) {
            case 0: {
                AjustesAvanzadosActivity a = activity;
                try {
                    ApiResponse r = PrinterUtils.httpGet(a, "/admin/api/avanzados.json");
                    // Success and failure go back as separate ResponseTask codes, so the UI side
                    // can tell the response from the exception.
                    a.runOnUiThread(new ResponseTask(this, r, 18));
                } catch (Exception e) {
                    a.runOnUiThread(new ResponseTask(this, e, 19));
                }
                break;
            }
            case 1: {
                AjustesAvanzadosActivity a = activity;
                try {
                    String body = PrinterUtils.httpPostForm(a, "/admin/api/mp/conectar", "").body;
                    // A null body becomes "{}", so a missing body parses to an empty object and
                    // does not go to the failure callback.
                    JSONObject j = new JSONObject(body != null ? body : "{}");
                    a.runOnUiThread(new ResponseTask(this, j, 20));
                } catch (Exception e2) {
                    a.runOnUiThread(new ResponseTask(this, e2, 21));
                }
                break;
            }
            case 2: {
                AjustesAvanzadosActivity a = activity;
                try {
                    PrinterUtils.httpPostForm(a, "/admin/api/mp/desconectar", "");
                    // Only a completed post reaches this callback; an exception goes to the status text.
                    a.runOnUiThread(new TaskRunnable(8, this));
                } catch (Exception e3) {
                    a.runOnUiThread(new ResponseTask(this, e3, 19));
                }
                break;
            }
            case 3: {
                AjustesAvanzadosActivity a = activity;
                try {
                    String body = PrinterUtils.httpGet(a, "/admin/api/marca.json").body;
                    JSONObject j = new JSONObject(body != null ? body : "{}");
                    a.runOnUiThread(new ResponseTask(this, j, 22));
                } catch (Exception e4) {
                    a.runOnUiThread(new ResponseTask(this, e4, 19));
                }
                break;
            }
            case 4: {
                AjustesAvanzadosActivity a = activity;
                try {
                    PrinterUtils.httpPostForm(a, "/admin/api/marca/logo/eliminar", "");
                    a.runOnUiThread(new TaskRunnable(9, this));
                } catch (Exception e5) {
                    a.runOnUiThread(new ResponseTask(this, e5, 19));
                }
                break;
            }
            default: {
                AjustesAvanzadosActivity a = activity;
                try {
                    StringBuilder body = new StringBuilder().append("banner_video_url=");
                    EditText videoUrlInput = a.bannerVideoInput;
                    // Sends the encoded field text, or an empty value when bannerVideoInput is
                    // null, giving the body "banner_video_url=".
                    PrinterUtils.httpPostForm(a, "/admin/api/marca", body.append(PrinterUtils.urlEncode(videoUrlInput != null ? videoUrlInput.getText().toString() : "")).toString());
                } catch (Exception e6) {
                    a.runOnUiThread(new ResponseTask(this, e6, 31));
                }
                break;
            }
        }
    }
}
