/*
 * Mode 0 runs on a worker thread: it calls PrintService.printPendingJobs and posts the returned
 * message to the UI through ActivityTask mode 8. Other modes form a self-rescheduling loop on
 * refreshHandler. Each run calls refreshStatus and re-posts this same instance 5000 ms later,
 * which keeps the status current while the activity holds a handler.
 */
package app.handlers;

import android.os.Handler;

import com.nordatra.print.PrintService;
import com.nordatra.print.PrinterActivity;

// PrinterQueueRunnable — checks the print queue in the background, or refreshes PrinterActivity's status every 5 seconds while its handler is set.
public final class PrinterQueueRunnable implements Runnable {
    public final int mode;
    public final PrinterActivity activity;
    public PrinterQueueRunnable(PrinterActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
    @Override
    public final void run() {
        PrinterActivity activity = this.activity;

        switch (mode) {
            case 0:
                String msg = PrintService.printPendingJobs(activity);
                Runnable msgTask = new ActivityTask(this, msg, 8);
                activity.runOnUiThread(msgTask);
                break;
            default:
                activity.refreshStatus();
                Handler handler = activity.refreshHandler;
                // Setting refreshHandler to null stops the loop: the run already in progress still
                // refreshes once, but no next run is posted.
                if (handler != null) {
                    handler.postDelayed(this, 5000L);
                }
        }
    }
}
