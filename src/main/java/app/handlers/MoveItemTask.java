/*
 * Opens the move menu for one entry of a reorderable list. When run, it shows a dialog titled with
 * the entry's value and passes the chosen option, along with the same list and menu id, to
 * MoveDialogListener, which reorders and saves.
 */
package app.handlers;

import android.app.AlertDialog;

import com.nordatra.print.MasActivity;

import java.util.List;

public final class MoveItemTask implements Runnable {
    public final MasActivity activity;
    public final OptionEntry item;
    public final List items;
    public final String menuId;

    public MoveItemTask(MasActivity masActivity, String menuId, List arrayList, OptionEntry element) {
        this.activity = masActivity;
        this.item = element;
        this.items = arrayList;
        this.menuId = menuId;
    }

    @Override
    public final void run() {
        MasActivity masActivity = this.activity;
        masActivity.getClass();
        // The order of these options matters: MoveDialogListener reads 0 as up, 1 as down, 2 as
        // move to start and 3 as reset, and does nothing for any other index.
        String[] opciones = {"Subir", "Bajar", "Mover al inicio", "Ordenar por uso", "Cancelar"};
        new AlertDialog.Builder(masActivity).setTitle("Mover: " + this.item.value).setItems(opciones, new MoveDialogListener(masActivity, this.menuId, this.items, this.item)).show();
    }
}
