/*
 * Runs on the UI thread after a reject request. Kind 0 refreshes the order list with fetchPedidos;
 * any other kind shows a long "No se pudo rechazar" toast on the task's activity.
 */
package app.handlers;

import android.widget.Toast;

import com.nordatra.print.PedidosActivity;

public final class OrderRejectResultRunnable implements Runnable {
    public final OrderRejectRunnable task;
    public final int kind;
    public OrderRejectResultRunnable(OrderRejectRunnable task, int kind) { this.kind = kind; this.task = task; }
    @Override public void run() { switch (this.kind) {
            case 0: { PedidosActivity c = this.task.activity; c.fetchPedidos(); return; }
            default: { Toast.makeText(this.task.activity, "No se pudo rechazar", Toast.LENGTH_LONG).show(); return; }
        } }
}
