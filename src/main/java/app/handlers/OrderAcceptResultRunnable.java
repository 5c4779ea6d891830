/*
 * Runs on the UI thread after an accept request. Kind 0 reloads the order list through
 * fetchPedidos; any other kind shows a long "No se pudo aceptar" toast on the task's activity.
 */
package app.handlers;

import android.widget.Toast;

import com.nordatra.print.PedidosActivity;

public final class OrderAcceptResultRunnable implements Runnable {
    // Vuelve al hilo de la IU con el resultado.
    public final OrderActionRunnable task;
    public final int kind;
    public OrderAcceptResultRunnable(OrderActionRunnable task, int kind) { this.kind = kind; this.task = task; }
    @Override public void run() { switch (this.kind) {
            case 0: { PedidosActivity c = this.task.activity; c.fetchPedidos(); return; }
            default: { Toast.makeText(this.task.activity, "No se pudo aceptar", Toast.LENGTH_LONG).show(); return; }
        } }
}
