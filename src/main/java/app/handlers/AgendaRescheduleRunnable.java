/*
 * Sends a new date, time and optional staff member for an agenda booking off the main thread. It
 * then returns the parsed reply, or the error, to the UI thread.
 */
package app.handlers;

import android.app.Activity;

import app.callbacks.ResponseTask;
import app.printer.PrinterUtils;

import com.nordatra.print.AgendaActivity;

import org.json.JSONObject;

public final class AgendaRescheduleRunnable implements Runnable { public final AgendaActivity activity; public final String fecha, hora; public final int staffId; public final int pedidoId;
    public AgendaRescheduleRunnable(AgendaActivity activity, String fecha, String hora, int staffId, int pedidoId) {
        this.activity = activity; this.fecha = fecha; this.hora = hora; this.staffId = staffId; this.pedidoId = pedidoId;
    }
    @Override public final void run() { final Activity act = activity; try { String at = fecha + " " + hora;
                    // Date and time are joined with a space and URL-encoded as one value.
                    String body = "scheduled_at=" + PrinterUtils.urlEncode(at);
                    // Only a positive staffId is sent: 3 appends &staff_id=3, while 0 leaves the
                    // staff field out.
                    if (staffId > 0) body += "&staff_id=" + staffId;
                    final ApiResponse response = PrinterUtils.httpPostForm(act, "/admin/api/agenda/" + pedidoId + "/reprogramar", body);
                    // A null body is parsed as an empty object. Code 9 carries the reply, and code
                    // 10 carries any exception, including a parse failure.
                    final JSONObject reply = new JSONObject(response.body != null ? response.body : "{}"); act.runOnUiThread(new ResponseTask(this, reply, 9)); } catch (Exception e) { act.runOnUiThread(new ResponseTask(this, e, 10)); } }
}
