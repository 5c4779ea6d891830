/*
 * Handles taps on two buttons of the orders screen, chosen by the mode fixed at construction: mode
 * 0 opens the main navigation menu and any other mode reloads the order list through the
 * activity's fetchPedidos.
 */
package app.handlers;

import android.app.AlertDialog;
import android.view.View;

import com.nordatra.print.PedidosActivity;

public final class MenuClickListener implements View.OnClickListener {
    public final PedidosActivity activity;
    public final int mode;
    public MenuClickListener(PedidosActivity pedidosActivity, int i) {
        this.mode = i;
        this.activity = pedidosActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                PedidosActivity pedidosActivity = this.activity;
                // DialogChoiceListener receives the tapped position, so the order of these nine
                // labels is what ties each entry to its action.
                new AlertDialog.Builder(pedidosActivity).setTitle("Menú").setItems(new String[]{"Pedidos en local", "Cocina", "Menú", "Caja", "Analíticas", "Impresora", "Más opciones", "Ayuda", "Cerrar sesión"}, new DialogChoiceListener(7, pedidosActivity)).show();
                return;
            default:
                PedidosActivity pedidosActivity2 = this.activity;
                pedidosActivity2.fetchPedidos();
                return;
        }
    }
}
