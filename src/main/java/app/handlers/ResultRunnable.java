/*
 * Carries one of three follow-up actions, chosen by kind. Kind 0 loads the logo URL into the
 * ServerPollTask owner's logo view and recreates that activity when flag is set. Kind 1 posts the
 * store status and auto-accept flag. Kind 2 toasts the outcome of CobrarTask, including the
 * server's error text on failure.
 */
package app.handlers;

import android.widget.Toast;

import app.printer.PrinterUtils;

import com.nordatra.print.PedidosActivity;

import org.json.JSONObject;

public final class ResultRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;
    /**
     * Means recreate in kind 0, auto-accept in kind 1 and success in kind 2.
     */
    public final boolean flag;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ServerPollTask poll = (ServerPollTask) target;
                if (poll.owner.logoView != null) {
                    ImageLoader.loadImage(poll.owner, (String) payload, poll.owner.logoView);
                }
                // Skips recreating an activity that is already finishing.
                if (flag && !poll.owner.isFinishing()) {
                    poll.owner.recreate();
                }
                break;
            case 1:
                try {
                    String data = "storeStatus=" + PrinterUtils.urlEncode((String) payload) + "&autoAceptar=" + (flag ? "1" : "0");
                    // The response is not read; a failure is shown as a toast (ResultTask 32).
                    PrinterUtils.httpPostForm((PedidosActivity) target, "/admin/api/estado", data);
                } catch (Exception e) {
                    ((PedidosActivity) target).runOnUiThread(new ResultTask(this, e, 32));
                }
                break;
            default:
                CobrarTask cobrar = (CobrarTask) target;
                // On failure payload must be the JSONObject from the second constructor; a String
                // payload from the first constructor would fail this cast.
                Toast.makeText(cobrar.activity, flag ? "Cobro registrado" : "No se pudo cobrar: " + ((JSONObject) payload).optString("error"), Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Target and payload are cast only in run, so kind must match the objects passed here.
     */
    public ResultRunnable(Object target, String payload, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.flag = flag;
    }

    public ResultRunnable(CobrarTask target, boolean flag, JSONObject payload) {
        kind = 2;
        this.target = target;
        this.flag = flag;
        this.payload = payload;
    }
}
