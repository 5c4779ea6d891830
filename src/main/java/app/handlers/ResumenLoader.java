/*
 * Runnable for the main screen, selected by mode. Mode 0 fetches the summary JSON and passes the
 * response to UiTask with code 18 on the UI thread, dropping any failure silently. Any other mode
 * calls PrinterUtils.fetchBusinessConfig on whatever thread runs it.
 */
package app.handlers;

import com.nordatra.print.MainActivity;

import app.printer.PrinterUtils;

public final class ResumenLoader implements Runnable {
    public final MainActivity activity;
    public final int mode;
    public ResumenLoader(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MainActivity mainActivity = this.activity;
                try {
                    ApiResponse response = PrinterUtils.httpGet(mainActivity, "/admin/api/resumen.json");
                    mainActivity.runOnUiThread(new UiTask(this, response, 18));
                    return;
                } catch (Exception ignored) {
                    return;
                }
            default:
                PrinterUtils.fetchBusinessConfig(this.activity);
                return;
        }
    }
}
