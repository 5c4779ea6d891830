/*
 * Background worker for the order detail screen that posts form data to the order's endpoints and
 * reports back on the UI thread. Mode 0 asks the server to reprint, sending value as the kind. Any
 * other mode sets the order status to value. Success and failure each post their own task to the
 * activity.
 */
package app.handlers;

import app.printer.PrinterUtils;

import com.nordatra.print.PedidoDetalleActivity;

public final class OrderActionRunnable2 implements Runnable {
    public final int mode;
    public final PedidoDetalleActivity activity;
    public final String value;

    public OrderActionRunnable2(PedidoDetalleActivity activity, String value, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.value = value;
    }

    @Override
    public final void run() {
        PedidoDetalleActivity target = this.activity;
        switch (this.mode) {
            case 0:
                try {
                    // The response object is handed to UiTask2 mode 3. Any exception, including
                    // network errors, goes to mode 4 instead.
                    ApiResponse response = PrinterUtils.httpPostForm(target, "/admin/api/pedido/" + target.pedidoId + "/reimprimir", "kind=" + PrinterUtils.urlEncode(this.value));
                    target.runOnUiThread(new UiTask2(this, response, 3));
                } catch (Exception e) {
                    target.runOnUiThread(new UiTask2(this, e, 4));
                }
                return;
            default:
                try {
                    String path = "/admin/api/pedido/" + target.pedidoId + "/estado";
                    String formData = "status=" + PrinterUtils.urlEncode(this.value);
                    // The status response is never read; reaching the next line only means the
                    // post did not throw.
                    PrinterUtils.httpPostForm(target, path, formData);
                    target.runOnUiThread(new ActivityTask3(27, this));
                } catch (Exception e) {
                    target.runOnUiThread(new UiTask2(this, e, 5));
                }
                return;
        }
    }
}
