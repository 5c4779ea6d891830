/*
 * Sends one check-in or check-out mark to the server off the main thread, and on success hands the
 * result back to the UI thread.
 */
package app.handlers;

import android.app.Activity;

import app.callbacks.TaskRunnable;
import app.printer.PrinterUtils;

import com.nordatra.print.ChecadorActivity;

public final class ChecadorPostRunnable implements Runnable { public final ChecadorActivity activity; public final int id; public final String tipo; public final boolean salida;
    public ChecadorPostRunnable(ChecadorActivity activity, int id, String tipo, boolean salida) {
        this.activity = activity; this.id = id; this.tipo = tipo; this.salida = salida;
    }
    /**
     * The POST has an empty body, and id and tipo form the path. If the request throws, the
     * exception goes to the status text (ResultTask 30).
     */
    @Override public final void run() { final Activity act = activity; try { PrinterUtils.httpPostForm(act, "/admin/api/checador/" + id + "/" + tipo, ""); act.runOnUiThread(new TaskRunnable(22, this)); } catch (Exception e) { act.runOnUiThread(new ResultTask(this, e, 30)); } }
}
