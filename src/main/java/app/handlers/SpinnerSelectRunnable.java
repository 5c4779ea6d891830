/*
 * Selects an entry of the order detail's status spinner once the spinner has been laid out. It is
 * posted before PedidoDetalleRunnable 0, which clears firstLoad, so this selection is not taken
 * for a change made by the user. code is kept from the caller; it picks no other branch.
 */
package app.handlers;

import com.nordatra.print.PedidoDetalleActivity;

public final class SpinnerSelectRunnable implements Runnable {
    public final PedidoDetalleActivity activity;
    public final int selection;
    public final int code;

    public SpinnerSelectRunnable(PedidoDetalleActivity activity, int selection, int code) {
        this.activity = activity;
        this.selection = selection;
        this.code = code;
    }

    @Override
    public final void run() {
        this.activity.statusSpinner.setSelection(this.selection);
    }
}
