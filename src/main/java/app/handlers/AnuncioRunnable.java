/*
 * Runs on the worker thread that AnuncioClickListener starts. It posts an empty form to an
 * endpoint built from the ad id, e.g. id 7 gives "/admin/api/anuncios/7/video". Mode 0 requests a
 * video and passes the parsed JSON reply, or the exception, to the UI thread via MainThreadTask
 * modes 5 and 6. Any other mode deletes the ad and posts TaskRunnable mode 12 once the call
 * returns.
 */
package app.handlers;

import android.app.Activity;

import com.nordatra.print.AnunciosActivity;

import app.callbacks.TaskRunnable;

import app.printer.PrinterUtils;

import org.json.JSONObject;

// AnuncioRunnable — runs a background action on an ad in AnunciosActivity (generate video, delete).
public final class AnuncioRunnable implements Runnable {
    public final int mode;
    public final AnunciosActivity activity;
    public final int id;
    public AnuncioRunnable(AnunciosActivity activity, int id, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.id = id;
    }
    @Override
    public final void run() {
        switch (mode) {
            case 0:
                Activity owner = this.activity;
                try {
                    ApiResponse resp = PrinterUtils.httpPostForm(owner, "/admin/api/anuncios/" + id + "/video", "");
                    // A null body is treated as {} so the parse succeeds and the result task still
                    // runs.
                    String body = resp.body == null ? "{}" : resp.body;
                    JSONObject result = new JSONObject(body);
                    Runnable resultTask = new MainThreadTask(this, result, 5);
                    owner.runOnUiThread(resultTask);
                } catch (Exception e) {
                    Runnable errorTask = new MainThreadTask(this, e, 6);
                    owner.runOnUiThread(errorTask);
                }
                break;
            default:
                try {
                    // The delete response is not inspected: any call that returns without throwing
                    // leads to the follow-up task.
                    PrinterUtils.httpPostForm(activity, "/admin/api/anuncios/" + id + "/eliminar", "");
                    // An exception from the delete is shown through MainThreadTask 6, and the list
                    // is left as it is.
                    activity.runOnUiThread(new TaskRunnable(12, this));
                } catch (Exception e) {
                    activity.runOnUiThread(new MainThreadTask(this, e, 6));
                }
        }
    }
}
