/*
 * Each callback wraps its work in a Runnable and posts it through PrinterActivity.runOnUiThread,
 * so the view updates run on the UI thread whichever thread delivered the callback. Ready and
 * disconnected map to PrinterStatusRunnable modes 0 and 1, and an error carries its message into
 * an ActivityTask.
 */
package app.handlers;

import com.nordatra.print.PrinterActivity;

// PrinterStatusListener — receives printer connection callbacks and marshals the UI update onto PrinterActivity's main thread.
public final class PrinterStatusListener implements PrinterListener {
    public final PrinterActivity activity;
    public PrinterStatusListener(PrinterActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onDisconnected() {
        PrinterStatusRunnable disconnectedTask = new PrinterStatusRunnable(this, 1);
        this.activity.runOnUiThread(disconnectedTask);
    }
    @Override
    public void onReady() {
        PrinterStatusRunnable readyTask = new PrinterStatusRunnable(this, 0);
        this.activity.runOnUiThread(readyTask);
    }
    @Override
    public void onError(String message) {
        // Unlike the other two callbacks, the message string travels with the task so the UI side
        // can show it.
        ActivityTask errorTask = new ActivityTask(this, message, 7);
        this.activity.runOnUiThread(errorTask);
    }
}
