/*
 * Runs on a background thread. It builds a URL-encoded form body from the suggestion type plus
 * whichever optional fields are non-null, posts it to the prompt endpoint and parses the reply as
 * JSON. The result goes back to the UI thread in an ActivityTask2 with mode 16. Any exception,
 * from the network or from parsing, is caught and becomes an ActivityTask3 on the UI thread, so
 * run never throws.
 */
package app.handlers;

import android.app.Activity;
import android.widget.EditText;

import app.printer.PrinterUtils;

import com.nordatra.print.EstudioIaActivity;

import org.json.JSONObject;

// PromptRequestRunnable — fetches an AI-generated prompt suggestion (for photo, banner, etc.) from the backend using the current form fields, for the prompt text field.
public final class PromptRequestRunnable implements Runnable {
    public final EstudioIaActivity activity;
    public final String type;
    public final String name;
    public final String category;
    public final String description;
    public final String title;
    public final String offer;
    public final EditText promptField;

    public PromptRequestRunnable(EstudioIaActivity activity, String type, String name, String category, String description, String title, String offer, EditText promptField) {
        this.activity = activity;
        this.type = type;
        this.name = name;
        this.category = category;
        this.description = description;
        this.title = title;
        this.offer = offer;
        this.promptField = promptField;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;

        try {
            // tipo always comes first, and every later field is appended with its own "&" only
            // when non-null. A null field is omitted, while an empty string is still sent as an
            // empty value. For example, type "foto" with only a name gives tipo=foto&nombre=
            // followed by the encoded name.
            String params = "tipo=" + PrinterUtils.urlEncode(this.type);
            if (this.name != null) {
                params += "&nombre=" + PrinterUtils.urlEncode(this.name);
            }

            if (this.category != null) {
                params += "&categoria=" + PrinterUtils.urlEncode(this.category);
            }

            if (this.description != null) {
                params += "&descripcion=" + PrinterUtils.urlEncode(this.description);
            }

            if (this.title != null) {
                params += "&titulo=" + PrinterUtils.urlEncode(this.title);
            }

            if (this.offer != null) {
                params += "&oferta=" + PrinterUtils.urlEncode(this.offer);
            }

            ApiResponse resp = PrinterUtils.httpPostForm(activity, "/admin/api/ia/prompt", params);
            // A null body becomes an empty JSON object, so parsing succeeds and the UI task
            // receives {} rather than the catch path.
            String body = resp.body == null ? "{}" : resp.body;
            JSONObject result = new JSONObject(body);
            activity.runOnUiThread(new ActivityTask2(this, result, 16));
        } catch (Exception e) {
            // Reached for request failures and for a JSONException from a non-JSON body alike; the
            // error task receives only this runnable, not the exception.
            activity.runOnUiThread(new ActivityTask3(2, this));
        }
    }
}
