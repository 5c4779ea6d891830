/*
 * Runs the background half of a generation request. It posts params as a form to the given path
 * and parses the reply as JSON, with an absent body read as {}. It then hands the JSON, or the
 * caught exception, to ActivityTask2 modes 17 and 18 on the UI thread. The data string is only
 * stored on this runnable.
 */
package app.handlers;

import android.app.Activity;

import app.printer.PrinterUtils;

import com.nordatra.print.EstudioIaActivity;

import org.json.JSONObject;

// EstudioIaPromptRunnable — posts a generation request for EstudioIaActivity to the backend, then passes the JSON reply or the error to the UI thread.
public final class EstudioIaPromptRunnable implements Runnable {
    public final EstudioIaActivity activity;
    public final String path;
    public final String params;
    public final String data;
    public EstudioIaPromptRunnable(EstudioIaActivity activity, String path, String params, String data) {
        this.activity = activity;
        this.path = path;
        this.params = params;
        this.data = data;
    }
    @Override
    public final void run() {
        Activity owner = this.activity;
        try {
            // Any exception from the request, or a JSONException from a non-JSON body, goes to the
            // catch, so the worker thread ends normally either way.
            ApiResponse resp = PrinterUtils.httpPostForm(owner, this.path, this.params);
            String body = resp.body == null ? "{}" : resp.body;
            JSONObject result = new JSONObject(body);
            Runnable resultTask = new ActivityTask2(this, result, 17);
            owner.runOnUiThread(resultTask);
        } catch (Exception e) {
            Runnable errorTask = new ActivityTask2(this, e, 18);
            owner.runOnUiThread(errorTask);
        }
    }
}
