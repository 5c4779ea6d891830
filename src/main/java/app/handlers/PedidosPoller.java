/*
 * Background jobs for the orders screen, selected by mode. Mode 0 is a refresh tick that
 * reschedules itself on the activity's pollHandler. Mode 1 fetches the status JSON, and any other
 * mode fetches the order list. Both fetches hand the ApiResponse or the exception to UiTask2 on
 * the UI thread with codes 10, 11 and 12.
 */
package app.handlers;

import android.os.Handler;

import com.nordatra.print.PedidosActivity;

import app.printer.PrinterUtils;

public final class PedidosPoller implements Runnable {
    public final PedidosActivity activity;
    public final int mode;
    public PedidosPoller(PedidosActivity pedidosActivity, int i) {
        this.mode = i;
        this.activity = pedidosActivity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Periodic refresh, rescheduled every 10 seconds while polling is active
                PedidosActivity pedidosActivity = this.activity;
                // The fetch is skipped while the saved logueado flag is false, but the tick still
                // reschedules, so refreshing starts again once the flag turns true.
                if (PrinterUtils.getPrefs(pedidosActivity).getBoolean("logueado", false)) {
                    pedidosActivity.fetchPedidos();
                }
                Handler handler = pedidosActivity.pollHandler;
                // The loop continues only while both pollHandler and ordersPollTask are set. Clearing
                // either one stops it after the current tick.
                if (handler != null && pedidosActivity.ordersPollTask != null) {
                    handler.postDelayed(this, 10000L);
                    return;
                }
                return;
            case 1:
                PedidosActivity pedidosActivity2 = this.activity;
                try {
                    ApiResponse response = PrinterUtils.httpGet(pedidosActivity2, "/admin/api/estado.json");
                    pedidosActivity2.runOnUiThread(new UiTask2(this, response, 10));
                    return;
                } catch (Exception ignored) {
                    return;
                }
            default:
                PedidosActivity pedidosActivity3 = this.activity;
                try {
                    ApiResponse response2 = PrinterUtils.httpGet(pedidosActivity3, "/admin/api/pedidos.json");
                    pedidosActivity3.runOnUiThread(new UiTask2(this, response2, 11));
                    return;
                } catch (Exception e) {
                    pedidosActivity3.runOnUiThread(new UiTask2(this, e, 12));
                    return;
                }
        }
    }
}
