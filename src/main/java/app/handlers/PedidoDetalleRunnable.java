/*
 * Mode 0 only clears the activity's firstLoad flag. Any other mode GETs the order's JSON at a path
 * built from pedidoId. It then posts either the response or the caught exception back through
 * UiTask2 modes 8 and 9, so it must run off the UI thread.
 */
package app.handlers;

import com.nordatra.print.PedidoDetalleActivity;

import app.printer.PrinterUtils;

// PedidoDetalleRunnable — clears the first-load flag, or fetches a single order's detail in the background for PedidoDetalleActivity.
public final class PedidoDetalleRunnable implements Runnable {
    public final int mode;
    public final PedidoDetalleActivity activity;
    public PedidoDetalleRunnable(PedidoDetalleActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
    @Override
    public final void run() {
        switch (mode) {
            case 0:
                this.activity.firstLoad = false;
                break;
            default:
                PedidoDetalleActivity activity = this.activity;

                try {
                    // pedidoId is concatenated as-is, e.g. 42 gives "/admin/api/pedido/42.json".
                    ApiResponse resp = PrinterUtils.httpGet(activity, "/admin/api/pedido/" + activity.pedidoId + ".json");
                    Runnable loadedTask = new UiTask2(this, resp, 8);
                    activity.runOnUiThread(loadedTask);
                } catch (Exception e) {
                    // Any exception, including a failed connection, ends here, so the fetch never
                    // throws out of run.
                    Runnable errorTask = new UiTask2(this, e, 9);
                    activity.runOnUiThread(errorTask);
                }
        }
    }
}
