/*
 * Sends the charge of one order to the server and hands the result back to the UI thread through
 * UiTask2. Code 6 carries the parsed reply and code 7 carries any exception.
 */
package app.handlers;

import app.printer.PrinterUtils;

import com.nordatra.print.PedidoDetalleActivity;

import java.util.Locale;

import org.json.JSONObject;

/** Registra el cobro del pedido y, si se pide, lo marca como entregado.
 */
public final class PaymentRunnable implements Runnable {
    public final PedidoDetalleActivity activity;
    /**
     * Holds the payment method value, sent as payment_method.
     */
    public final String paymentMethod;
    /**
     * Holds the tip, sent as tip.
     */
    public final double tip;
    public final double tendered;
    public final boolean deliver;
    public PaymentRunnable(PedidoDetalleActivity activity, String paymentMethod, double tip, double tendered, boolean deliver) {
        this.activity = activity;
        this.paymentMethod = paymentMethod;
        this.tip = tip;
        this.tendered = tendered;
        this.deliver = deliver;
    }
    @Override
    public final void run() {
        PedidoDetalleActivity activity = this.activity;
        try {
            // Amounts go with two decimals and a dot, and a negative tendered amount is clamped to
            // zero. For example, tip 12.5 and tendered -3 give tip=12.50&amount_tendered=0.00.
            String data = "payment_method=" + PrinterUtils.urlEncode(paymentMethod) + "&tip=" + String.format(Locale.US, "%.2f", tip) + "&amount_tendered=" + String.format(Locale.US, "%.2f", Math.max(0.0, tendered)) + "&entregar=" + (deliver ? "1" : "0");
            String body = PrinterUtils.httpPostForm(activity, "/admin/api/pedido/" + activity.pedidoId + "/cobrar", data).body;
            // A null body becomes an empty object, so code 6 still runs; a body that is not JSON
            // throws and goes to code 7.
            if (body == null) body = "{}";
            JSONObject r = new JSONObject(body);
            activity.runOnUiThread(new UiTask2(this, r, 6));
        } catch (Exception e) {
            activity.runOnUiThread(new UiTask2(this, e, 7));
        }
    }
}
