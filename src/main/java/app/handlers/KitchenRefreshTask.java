/*
 * Does background and timer work for the kitchen screen. Kind 0 repeats itself: it reloads orders
 * and posts itself again on handler2 every 20 seconds while autoRefresh is on. Any other kind
 * fetches cocina.json, adding the estacion parameter when selectedFilter is non-empty, and returns
 * the response or the exception to the UI thread.
 */
package app.handlers;

import com.nordatra.print.CocinaActivity;

import app.printer.PrinterUtils;

public final class KitchenRefreshTask implements Runnable {
    public final CocinaActivity activity;
    public final int kind;

    public KitchenRefreshTask(CocinaActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                CocinaActivity kitchen = this.activity;
                if (kitchen.autoRefresh) {
                    kitchen.loadOrders();
                    this.activity.handler2.postDelayed(this, 20000L);
                    return;
                }
                return;
            default:
                final CocinaActivity cocina = this.activity;
                try {
                    ApiResponse r = PrinterUtils.httpGet(cocina, !cocina.selectedFilter.isEmpty() ? "/admin/api/cocina.json?estacion=" + PrinterUtils.urlEncode(this.activity.selectedFilter) : "/admin/api/cocina.json");
                    cocina.runOnUiThread(new ResultTask(this, r, 18));
                    return;
                } catch (Exception e) {
                    cocina.runOnUiThread(new ResultTask(this, e, 19));
                    return;
                }
        }
    }
}
