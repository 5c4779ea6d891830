/*
 * Creates an order on a background thread by posting the prepared form payload to the create
 * endpoint, then passes the response to the UI thread in ActivityTask mode 6. If the request
 * throws, the order is queued in the offline outbox instead. The ticket is still printed when
 * printing is on and the print payload is not empty, and ApiTask mode 9 reports the result on the
 * UI thread.
 */
package app.handlers;

import com.nordatra.print.PosActivity;

import app.printer.PrinterUtils;

import org.json.JSONObject;

public final class CrearPedidoTask implements Runnable {
    public final PosActivity activity;
    public final String payload;
    public final double total;
    public final String customer;
    public final String tipo;
    public final String mesa;
    public final long orderId;
    public final boolean printEnabled;
    public final JSONObject printPayload;

    public CrearPedidoTask(PosActivity activity, String payload, double total, String customer, String tipo, String mesa, long orderId, boolean printEnabled, JSONObject printPayload) {
        this.activity = activity;
        this.payload = payload;
        this.total = total;
        this.customer = customer;
        this.tipo = tipo;
        this.mesa = mesa;
        this.orderId = orderId;
        this.printEnabled = printEnabled;
        this.printPayload = printPayload;
    }

    @Override
    public final void run() {

        PosActivity activity = this.activity;

        try {
            ApiResponse response = PrinterUtils.httpPostForm(activity, "/admin/api/pedido/crear", this.payload);
            activity.runOnUiThread(new ActivityTask(this, response, 6));
        } catch (Exception ignored) {

            long orderId = this.orderId;

            // The outbox entry receives the order form, mesa and the order id; the sync resends the form.
            PrinterUtils.enqueueOutbox(activity, this.payload, this.mesa, orderId);

            if (this.printEnabled) {
                JSONObject payload = this.printPayload;

                // An empty print object skips printing. Printing runs on its own thread, so the UI
                // report below does not wait for the printer.
                if (payload.length() != 0) {
                    (new Thread(new ActivityTask(activity, payload, 4))).start();
                }
            }
            activity.runOnUiThread(new ApiTask(9, this));
        }
    }
}
