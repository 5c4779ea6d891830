/*
 * Toggles an item's active state on a new background thread, sending the opposite of the state
 * captured when the listener was built. Kind 0 runs ToggleActiveTask for a ListaActivity and any
 * other kind for a MenuActivity. Because active is final, repeated clicks on one listener keep
 * sending the same new value.
 */
package app.handlers;

import android.view.View;

import com.nordatra.print.ListaActivity;
import com.nordatra.print.MenuActivity;

// Activa/desactiva el item en segundo plano.
public final class AsyncActionClickListener implements View.OnClickListener {
    public final BaseLogoActivity activityRef;
    public final int itemId;
    public final boolean active;
    public final int kind;
    public AsyncActionClickListener(BaseLogoActivity activityRef, int itemId, boolean active, int kind) {
        this.kind = kind;
        this.activityRef = activityRef;
        this.itemId = itemId;
        this.active = active;
    }
    @Override public void onClick(View view) { switch (this.kind) {
            case 0:
                new Thread(new ToggleActiveTask((ListaActivity) activityRef, itemId, !active, 0)).start();
                return;

            default:
                new Thread(new ToggleActiveTask((MenuActivity) activityRef, itemId, !active, 1)).start();
                return;

        } }
}
