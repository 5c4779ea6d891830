/*
 * Runs the menu-import requests off the UI thread, selected by the action code. Action 0 uploads
 * activity.imageBytes as a multipart file field named archivo, with the activity's file name and
 * MIME type and no extra form fields. Any other code posts activity.parsedItems as a URL-encoded
 * categorias form field to the confirm endpoint. Each parsed response or caught exception is
 * posted back to the UI thread through ResultRunnable2, with codes 5 and 6 for the upload and 7
 * and 8 for the confirmation.
 */
package app.handlers;

import com.nordatra.print.MenuImportarActivity;

import java.util.ArrayList;

import org.json.JSONObject;

import app.printer.PrinterUtils;

public final class MenuImportarTask implements Runnable {
    public final int action;
    public final MenuImportarActivity activity;

    public MenuImportarTask(MenuImportarActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MenuImportarActivity activity = this.activity;
        switch(action) {
            case 0:
                {
                    try {
                        String body = PrinterUtils.postMultipart(activity, "/admin/api/menu/importar", "archivo", new ArrayList<>(), activity.fileName, activity.mimeType, activity.imageBytes).body;
                        // A null body is parsed as an empty JSON object, so the success code runs
                        // with no fields; a body that is not valid JSON throws inside the try and
                        // is reported through the error code.
                        JSONObject data = new JSONObject(body != null ? body : "{}");
                        activity.runOnUiThread(new ResultRunnable2(this, data, 5));
                    } catch (Exception ex) { activity.runOnUiThread(new ResultRunnable2(this, ex, 6)); }
                    return;
                }
            default:
                {
                    try {
                        // parsedItems is turned into text and URL-encoded, so characters such as &
                        // or = in it cannot split the form body.
                        String body = PrinterUtils.httpPostForm(activity, "/admin/api/menu/importar/confirmar", "categorias=" + PrinterUtils.urlEncode(activity.parsedItems.toString())).body;
                        JSONObject data = new JSONObject(body != null ? body : "{}");
                        activity.runOnUiThread(new ResultRunnable2(this, data, 7));
                    } catch (Exception ex) { activity.runOnUiThread(new ResultRunnable2(this, ex, 8)); }
                    return;
                }

        }
    }
}
