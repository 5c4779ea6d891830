/*
 * Handles the two buttons on a queued offline order. Mode 0 marks the cola row as pending again
 * and asks for a sync, and any other mode deletes the row. Both end by re-rendering
 * PendientesActivity, mode 0 through ApiTask kind 1, which it hands to syncIfLoggedIn.
 */
package app.handlers;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.nordatra.print.PendientesActivity;

public final class PendingActionListener implements View.OnClickListener {
    public final int mode;
    public final PendientesActivity activity;
    public final SyncRecord pending;

    public PendingActionListener(PendientesActivity pendientesActivity, SyncRecord pendingAction, int i) {
        this.mode = i;
        this.activity = pendientesActivity;
        this.pending = pendingAction;
    }

    @Override
    public final void onClick(View v) {
        PendientesActivity activity = this.activity;
        // orderId is the cola row id used by both the update and the delete.
        long orderId = this.pending.orderId;
        switch (this.mode) {
            case 0:
                SQLiteDatabase db = OfflineDbHelper.getInstance(activity).getWritableDatabase();
                Object[] args = new Object[]{orderId};
                db.execSQL("UPDATE cola SET estado = 'pendiente' WHERE id = ?", args);
                NetworkUtil.syncIfLoggedIn(activity, new ApiTask(1, this));
                return;
            default:
                // The delete takes effect at once, so the list is re-rendered immediately without
                // a sync.
                OfflineDbHelper.getInstance(activity).getWritableDatabase().delete("cola", "id = ?", new String[]{String.valueOf(orderId)});
                Toast.makeText(activity, "Eliminada", Toast.LENGTH_SHORT).show();
                activity.renderPending();
        }
    }
}
