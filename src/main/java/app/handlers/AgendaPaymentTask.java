/*
 * Sends the charge for one agenda entry on a background thread, with the payment method and tip as
 * a form body. It then posts the parsed reply or the exception back to the UI thread through
 * ResponseTask kinds 11 and 12.
 */
package app.handlers;

import com.nordatra.print.AgendaActivity;

import java.util.Locale;

import org.json.JSONObject;

import app.callbacks.ResponseTask;
import app.printer.PrinterUtils;

public final class AgendaPaymentTask implements Runnable {
    public final String method;
    public final AgendaActivity activity;
    public final double tip;
    public final int agendaId;

    public AgendaPaymentTask(AgendaActivity activity, String method, double tip, int agendaId) {
        this.activity = activity;
        this.method = method;
        this.tip = tip;
        this.agendaId = agendaId;
    }

    public final void run() {
        final AgendaActivity agenda = this.activity;
        try {
            // Locale.US forces a dot as the decimal separator whatever the device locale, so a tip
            // of 12.35 is sent as 12.35 and 0 is sent as 0.00.
            String body = "payment_method=" + PrinterUtils.urlEncode(this.method) + "&tip=" + String.format(Locale.US, "%.2f", Double.valueOf(this.tip));
            ApiResponse r = PrinterUtils.httpPostForm(agenda, "/admin/api/agenda/" + this.agendaId + "/cobrar", body);
            String responseBody = r.body;
            // A null body is parsed as an empty object, so the success callback always receives a
            // JSONObject.
            JSONObject cobrar = new JSONObject(responseBody == null ? "{}" : responseBody);
            agenda.runOnUiThread(new ResponseTask((Runnable) this, cobrar, 11));
        } catch (Exception e) {
            agenda.runOnUiThread(new ResponseTask((Runnable) this, (Object) e, 12));
        }
    }
}
