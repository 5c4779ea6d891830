/*
 * Runs one admin API call off the UI thread for one of four screens, chosen by kind, and posts the
 * result back with runOnUiThread. Kind 0 posts to the agenda espera endpoint with param as the
 * last path segment. Kind 1 uploads a photo and attaches the returned url to a product. Kind 2
 * adjusts a customer's points. Any other kind sets a reservation's status. The activity field is
 * cast to the screen that kind expects, so kind and activity must be paired correctly when the
 * task is built.
 */
package app.handlers;

import app.callbacks.ResponseTask;
import app.callbacks.TaskRunnable;
import app.printer.PrinterUtils;

import com.nordatra.print.AgendaActivity;
import com.nordatra.print.EstudioIaActivity;
import com.nordatra.print.FidelidadActivity;
import com.nordatra.print.ReservacionesActivity;

import org.json.JSONObject;

public final class ActivityApiTask implements Runnable {
    public final String param;
    public final BaseLogoActivity activity;
    public final int id;
    public final int kind;

    public ActivityApiTask(BaseLogoActivity activity, int id, String param, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.id = id;
        this.param = param;
    }

    /**
     * This constructor always builds kind 1, and param is sent unchanged as the form body of the
     * upload.
     */
    public ActivityApiTask(EstudioIaActivity activity, String param, int id) {
        this.kind = 1;
        this.activity = activity;
        this.param = param;
        this.id = id;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                final AgendaActivity agenda = (AgendaActivity) this.activity;
                try {
                    PrinterUtils.httpPostForm(agenda, "/admin/api/espera/" + this.id + "/" + this.param, "");
                    agenda.runOnUiThread(new TaskRunnable(5, this));
                    // Success posts TaskRunnable 5; an exception goes to the status text
                    // through ResponseTask 30.
                    break;
                } catch (Exception e) {
                    agenda.runOnUiThread(new ResponseTask(this, e, 30));
                    break;
                }
            case 1:
                final EstudioIaActivity estudio = (EstudioIaActivity) this.activity;
                try {
                    String body = PrinterUtils.httpPostForm(estudio, "/admin/api/ia/foto", this.param).body;
                    // A missing body is treated as an empty object, so optBoolean("ok") reads
                    // false and the error branch runs with an empty error string.
                    if (body == null) {
                        body = "{}";
                    }
                    final JSONObject json = new JSONObject(body);
                    if (!json.optBoolean("ok")) {
                        estudio.runOnUiThread(new EstudioIaResultRunnable(this, json.optString("error"), 0));
                        break;
                    } else {
                        String url = json.optString("url", "");
                        // The second call links the url from the first response to product id. If
                        // it throws, the catch below reports the exception and the url callback is
                        // never posted.
                        PrinterUtils.httpPostForm(estudio, "/admin/api/ia/producto/" + this.id + "/foto", "url=" + PrinterUtils.urlEncode(url));
                        estudio.runOnUiThread(new EstudioIaResultRunnable(this, url, 1));
                        break;
                    }
                } catch (Exception e2) {
                    estudio.runOnUiThread(new ActivityTask2(this, e2, 19));
                    break;
                }
            case 2:
                final FidelidadActivity fidelidad = (FidelidadActivity) this.activity;
                try {
                    // The customer id goes into the body as is, while the points value comes from
                    // param and is URL-encoded.
                    PrinterUtils.httpPostForm(fidelidad, "/admin/api/fidelidad/ajustar", "customer_id=" + this.id + "&points=" + PrinterUtils.urlEncode(this.param));
                    fidelidad.runOnUiThread(new ActivityTask3(4, this));
                    break;
                } catch (Exception e3) {
                    fidelidad.runOnUiThread(new ActivityTask2(this, e3, 28));
                    break;
                }
            default:
                final ReservacionesActivity reservaciones = (ReservacionesActivity) this.activity;
                try {
                    PrinterUtils.httpPostForm(reservaciones, "/admin/api/reservaciones/" + this.id + "/estado", "status=" + PrinterUtils.urlEncode(this.param));
                    // As in kind 0, an exception here is shown on the screen (ActivityTask 30).
                    reservaciones.runOnUiThread(new ApiTask(15, this));
                    break;
                } catch (Exception e4) {
                    reservaciones.runOnUiThread(new ActivityTask(reservaciones, e4, 30));
                    break;
                }
        }
    }
}
