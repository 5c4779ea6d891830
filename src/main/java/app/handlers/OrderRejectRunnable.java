/*
 * Posts a rejection for one order with the chosen reason form-encoded in the body. The result goes
 * back to the UI thread through OrderRejectResultRunnable: 0 when the call returns, 1 when it
 * throws.
 */
package app.handlers;

import app.printer.PrinterUtils;

import com.nordatra.print.PedidosActivity;

// Rechazar el pedido en el servidor con el motivo elegido.
public final class OrderRejectRunnable implements Runnable {
    public final PedidosActivity activity;
    public final long orderId;
    public final String motivo;
    public OrderRejectRunnable(PedidosActivity activity, long orderId, String motivo) { this.activity = activity; this.orderId = orderId; this.motivo = motivo; }
    @Override public void run() {
        final PedidosActivity activity = this.activity;
        try {
            // The id goes into the path, so orderId 7 posts to /admin/api/pedido/7/rechazar.
            PrinterUtils.httpPostForm(activity, "/admin/api/pedido/" + this.orderId + "/rechazar", "motivo=" + PrinterUtils.urlEncode(this.motivo));
            activity.runOnUiThread(new OrderRejectResultRunnable(this, 0));
        } catch (Exception e) { activity.runOnUiThread(new OrderRejectResultRunnable(this, 1)); }
    }
}
