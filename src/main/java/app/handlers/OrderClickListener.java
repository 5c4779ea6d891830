/*
 * Click handler for one order in PedidosActivity, identified by orderId. Modes 0 and 3 run
 * OrderActionRunnable on a new thread with action 1 or 0. Modes 1 and 2 both open
 * PedidoDetalleActivity with the order id in the id extra. Any other mode asks for a reason before
 * rejecting the order.
 */
package app.handlers;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.nordatra.print.PedidoDetalleActivity;
import com.nordatra.print.PedidosActivity;

public final class OrderClickListener implements View.OnClickListener {
    public final int mode;
    public final PedidosActivity activity;
    public final long orderId;

    public OrderClickListener(PedidosActivity activity, long orderId, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.orderId = orderId;
    }

    @Override
    public final void onClick(View v) {
        long id = this.orderId;
        PedidosActivity activity = this.activity;
        switch (mode) {
            case 0:
                new Thread(new OrderActionRunnable(activity, id, 1)).start();
                break;
            case 1:
                Intent intent = new Intent(activity, PedidoDetalleActivity.class);
                intent.putExtra("id", id);
                activity.startActivity(intent);
                break;
            case 2:
                Intent detail = new Intent(activity, PedidoDetalleActivity.class);
                detail.putExtra("id", id);
                activity.startActivity(detail);
                break;
            case 3:
                new Thread(new OrderActionRunnable(activity, id, 0)).start();
                break;
            default:
                // Choosing one of the four reasons calls CancelOrderDialogListener mode 1 with the
                // order id; Cancelar only closes the dialog.
                new AlertDialog.Builder(activity).setTitle("Rechazar pedido: ¿por qué lo rechazas?").setItems(new String[]{"No hay inventario", "Fuera de horario", "Zona sin cobertura", "Otro"}, new CancelOrderDialogListener(activity, id, 1)).setNegativeButton("Cancelar", null).show();
                break;
        }
    }
}
