/*
 * Reacts to a choice in the order detail spinner by sending the chosen status to the server on a
 * background thread, using OrderActionRunnable2 in its status mode (mode 1).
 */
package app.handlers;

import android.view.View;
import android.widget.AdapterView;

import com.nordatra.print.PedidoDetalleActivity;

import java.util.ArrayList;

public final class OrderDetailSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final PedidoDetalleActivity activity;

    public OrderDetailSpinnerListener(PedidoDetalleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        PedidoDetalleActivity target = this.activity;
        // While firstLoad is set, selections are ignored. A status equal to pendingAction is also
        // skipped, so choosing the same entry again posts nothing. pendingAction is updated before
        // the thread starts.
        if (!target.firstLoad && position >= 0) {
            ArrayList items = target.items;
            if (position < items.size()) {
                String selectedStatus = (String) items.get(position);
                if (!selectedStatus.equals(target.pendingAction)) {
                    target.pendingAction = selectedStatus;
                    new Thread(new OrderActionRunnable2(target, selectedStatus, 1)).start();
                }
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {}
}
