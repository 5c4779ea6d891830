/*
 * Charges an order on a background thread. It posts the payment method, tip and cash tendered to
 * the order's cobrar endpoint. When the server answers ok and the order type is not "domicilio",
 * it also sets the order status to entregado. The parsed reply goes back to the UI thread through
 * ResultRunnable, and any exception goes to ApiTask mode 8 instead.
 */
package app.handlers;

import com.nordatra.print.PosActivity;

import app.printer.PrinterUtils;

import java.util.Locale;

import org.json.JSONObject;

public final class CobrarTask implements Runnable {
    public final PosActivity activity;
    public final long orderId;
    public final String paymentMethod;
    public final double tip;
    public final double tendered;
    public final String orderType;

    public CobrarTask(PosActivity activity, long orderId, String method, double tip, double tendered, String type) {
        this.activity = activity;
        this.orderId = orderId;
        this.paymentMethod = method;
        this.tip = tip;
        this.tendered = tendered;
        this.orderType = type;
    }

    @Override
    public final void run() {

        PosActivity activity = this.activity;
        long orderId = this.orderId;

        try {
            String encodedMethod = PrinterUtils.urlEncode(this.paymentMethod);
            Locale locale = Locale.US;
            // Amounts are sent with two decimals and a dot through Locale.US. Tendered cash is
            // raised to at least zero, so -5 is sent as 0.00.
            ApiResponse response = PrinterUtils.httpPostForm(activity, "/admin/api/pedido/" + orderId + "/cobrar", "payment_method=" + encodedMethod + "&tip=" + String.format(locale, "%.2f", this.tip) + "&amount_tendered=" + String.format(locale, "%.2f", Math.max(0.0, this.tendered)));

            String body = response.body;

            // A null body parses as an empty object, where optBoolean("ok") returns false, so the
            // charge is reported as not ok rather than throwing.
            if (body == null) {
                body = "{}";
            }
            JSONObject object = new JSONObject(body);
            boolean ok = object.optBoolean("ok");
            if (ok && !"domicilio".equals(this.orderType)) {
                // This status call's response is not read. If the call throws, control goes to the
                // catch branch instead of ResultRunnable.
                PrinterUtils.httpPostForm(activity, "/admin/api/pedido/" + orderId + "/estado", "status=entregado");
            }
            activity.runOnUiThread(new ResultRunnable(this, ok, object));
        } catch (Exception ignored) {

            activity.runOnUiThread(new ApiTask(8, this));
        }
    }
}
