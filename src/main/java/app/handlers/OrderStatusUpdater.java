/*
 * Posts a new status for one kitchen order from a background thread, then hands the outcome back
 * to the activity's UI thread. The status is URL-encoded and sent as the form field status to that
 * order's estado endpoint. On success a TaskRunnable is posted, and on failure a ResultTask
 * carrying the exception is posted.
 */
package app.handlers;

import android.widget.Button;
import android.widget.ProgressBar;

import app.callbacks.TaskRunnable;
import app.printer.PrinterUtils;

import com.nordatra.print.CocinaActivity;

public final class OrderStatusUpdater implements Runnable {
    public final long orderId;
    public final String status;
    public final Button button;
    public final String statusLabel;
    public final ProgressBar progressBar;
    public final CocinaActivity activity;

    public OrderStatusUpdater(CocinaActivity activity, long orderId, String status, Button button, String statusLabel, ProgressBar progressBar) {
        this.activity = activity;
        this.orderId = orderId;
        this.status = status;
        this.button = button;
        this.statusLabel = statusLabel;
        this.progressBar = progressBar;
    }

    /**
     * Only the order id and status are used here. The button, label and progress bar are views,
     * which Android lets only the UI thread change, so the whole instance is passed to the posted
     * callback instead.
     */
    public final void run() {
        final CocinaActivity kitchen = this.activity;
        final long id = this.orderId;
        final String newStatus = this.status;
        try {
            PrinterUtils.httpPostForm(kitchen, "/admin/api/pedido/" + id + "/estado", "status=" + PrinterUtils.urlEncode(newStatus));
            this.activity.runOnUiThread(new TaskRunnable(25, this));
        } catch (Exception e) {
            this.activity.runOnUiThread(new ResultTask(this, e, 17));
        }
    }
}
