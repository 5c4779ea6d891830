/*
 * Runs on the UI thread after PrinterStatusListener posts it. Mode 0 shows the connected message
 * and refreshes status, then may start printing. Any other mode shows the disconnected message and
 * refreshes status.
 */
package app.handlers;

import com.nordatra.print.PrintService;
import com.nordatra.print.PrinterActivity;

import app.printer.PrinterUtils;

// PrinterStatusRunnable — posted by PrinterStatusListener onto the main thread; shows the connected/disconnected state in PrinterActivity and starts printing once connected.
public final class PrinterStatusRunnable implements Runnable {
    public final int mode;
    public final PrinterStatusListener holder;
    public PrinterStatusRunnable(PrinterStatusListener holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }
    @Override
    public final void run() {
        switch (mode) {
            case 0:
                this.holder.activity.statusText.setText("Impresora conectada.");
                this.holder.activity.refreshStatus();
                // Both conditions must hold: nothing starts while PrintService.running is true,
                // and a server setting that is blank or only whitespace skips the automatic start.
                if (!PrintService.running && !PrinterUtils.getServerPref(this.holder.activity).trim().isEmpty()) {
                    PrinterActivity.startPrinting(this.holder.activity);
                }
                break;
            default:
                this.holder.activity.statusText.setText("Impresora desconectada.");
                this.holder.activity.refreshStatus();
        }
    }
}
