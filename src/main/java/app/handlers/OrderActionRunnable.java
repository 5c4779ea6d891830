/*
 * Posts one order action to the server: kind 0 accepts with an empty body, and any other kind
 * reprints with kind=ambos. The result goes back to the UI thread through
 * OrderAcceptResultRunnable or PrintResultRunnable, with 0 when the call returns and 1 when it
 * throws.
 */
package app.handlers;

import app.printer.PrinterUtils;

import com.nordatra.print.PedidosActivity;

// Aceptar (0) o reimprimir (resto) el pedido en el servidor.
public final class OrderActionRunnable implements Runnable {
    public final PedidosActivity activity;
    public final long orderId;
    public final int kind;
    public OrderActionRunnable(PedidosActivity activity, long orderId, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.orderId = orderId;
    }
    @Override public void run() {
        final PedidosActivity activity = this.activity;
        switch (this.kind) {
                 case 0: {
        try {
            // The id is placed in the path, so orderId 42 posts to /admin/api/pedido/42/aceptar.
            PrinterUtils.httpPostForm(activity, "/admin/api/pedido/" + this.orderId + "/aceptar", "");
            activity.runOnUiThread(new OrderAcceptResultRunnable(this, 0));
        } catch (Exception e) {
            activity.runOnUiThread(new OrderAcceptResultRunnable(this, 1));
        }
        return;
    }
             default: {
        try {
            // Any exception, from the network or from the server, is reported as kind 1 and never
            // escapes the thread.
            PrinterUtils.httpPostForm(activity, "/admin/api/pedido/" + this.orderId + "/reimprimir", "kind=ambos");
            activity.runOnUiThread(new PrintResultRunnable(this, 0));
        } catch (Exception e) {
            activity.runOnUiThread(new PrintResultRunnable(this, 1));
        }
        return;
             }
       }
    }
}
