/*
 * Applies one choice from the move menu to a shared list of entries. The list is reordered in
 * place, the entries' values are written in their new order as a JSON array to preferences under
 * "mas_orden_" plus the menu id, and the activity is recreated so the screen rebuilds from that
 * order. The reset choice removes that key instead.
 */
package app.handlers;

import android.content.DialogInterface;

import app.printer.PrinterUtils;

import com.nordatra.print.MasActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public final class MoveDialogListener implements DialogInterface.OnClickListener {
    public final MasActivity activity;
    public final List items;
    public final OptionEntry item;
    public final String menuId;

    public MoveDialogListener(MasActivity activity, String menuId, List items, OptionEntry item) {
        this.activity = activity;
        this.items = items;
        this.item = item;
        this.menuId = menuId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MasActivity masActivity = this.activity;
        masActivity.getClass();
        // indexOf matches by equals; if the entry is no longer in the list, nothing happens.
        int index = this.items.indexOf(this.item);
        if (index >= 0) {
            String menuId = this.menuId;
            // A move that would go past either end falls through to the final else and returns
            // without saving or recreating, for example "Subir" on the first entry.
            if (which == 0 && index > 0) {
                // For example, with [A, B, C] and C chosen, "Subir" swaps index 2 with index 1,
                // giving [A, C, B], which is saved as ["A","C","B"].
                Collections.swap(this.items, index, index - 1);
            } else if (which == 1 && index < this.items.size() - 1) {
                Collections.swap(this.items, index, index + 1);
            } else if (which == 2 && index > 0) {
                this.items.remove(index);
                this.items.add(0, this.item);
            } else if (which == 3) {
                // "Ordenar por uso" removes the saved order for this menu and recreates, so no
                // stored order remains for it.
                PrinterUtils.getPrefs(masActivity).edit().remove("mas_orden_" + menuId).apply();
                masActivity.recreate();
                return;
            } else {
                return;
            }
            ArrayList<String> orderList = new ArrayList<>();
            Iterator valueIter = this.items.iterator();
            while (valueIter.hasNext()) {
                OptionEntry w = (OptionEntry) valueIter.next();
                orderList.add(w.value);
            }
            JSONArray json = new JSONArray();
            Iterator iter = orderList.iterator();
            while (iter.hasNext()) {
                String id = (String) iter.next();
                json.put(id);
            }
            PrinterUtils.getPrefs(masActivity).edit().putString("mas_orden_" + menuId, json.toString()).apply();
            masActivity.recreate();
        }
    }
}
