/*
 * Handles the kitchen screen's toolbar buttons, chosen by kind. Kind 0 reloads the orders by hand.
 * Kind 1 switches the timed auto-refresh on handler2. Any other kind flips the fullscreen flag and
 * sets or clears the window's system UI visibility flags to match.
 */
package app.handlers;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.nordatra.print.CocinaActivity;

public final class KitchenToolbarClickListener implements View.OnClickListener {
    public final CocinaActivity activity;
    public final int kind;

    public KitchenToolbarClickListener(CocinaActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    public final void onClick(View v) {
        CocinaActivity kitchen = this.activity;
        switch (this.kind) {
            case 0:
                kitchen.loadOrders();
                Toast.makeText((Context) kitchen, (CharSequence) "Actualizado", Toast.LENGTH_SHORT).show();
                return;
            case 1:
                kitchen.autoRefresh = !kitchen.autoRefresh;
                // Removing pending runs first keeps at most one delayed autoRefreshTask queued, so
                // repeated toggles cannot start parallel refresh loops. The task is then posted
                // with the same 20000 ms delay that KitchenRefreshTask uses.
                kitchen.handler2.removeCallbacks(kitchen.autoRefreshTask);
                if (kitchen.autoRefresh) {
                    kitchen.handler2.postDelayed(kitchen.autoRefreshTask, 20000);
                }
                Toast.makeText((Context) kitchen, (CharSequence) (kitchen.autoRefresh ? "Auto-actualizar activado" : "Auto-actualizar desactivado"), Toast.LENGTH_SHORT).show();
                // The toolbar is rebuilt after every toggle because the toggle changes
                // autoRefresh.
                kitchen.buildToolbar();
                return;
            default:
                kitchen.fullscreen = !kitchen.fullscreen;
                // Toggles immersive fullscreen
                if (kitchen.fullscreen) {
                    kitchen.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    return;
                } else {
                    // Zero clears every flag set in the branch above.
                    kitchen.getWindow().getDecorView().setSystemUiVisibility(0);
                    return;
                }
        }
    }
}
