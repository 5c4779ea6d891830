/*
 * One click listener serves menu rows, and kind picks the action: 0 opens the group's options
 * screen, 1 opens the item's recipe, and anything else asks for confirmation before marking the
 * item out of stock. The itemId and JSON row are captured when the listener is built. The activity
 * reference is cast to the screen that kind expects, so a mismatched pair fails with a
 * ClassCastException.
 */
package app.handlers;

import android.view.View;

import com.nordatra.print.CocinaActivity;
import com.nordatra.print.ListaActivity;
import com.nordatra.print.OpcionesActivity;
import com.nordatra.print.RecetaActivity;

import org.json.JSONObject;

// Listener inline de los items del menu.
public final class MenuItemClickListener implements View.OnClickListener {
    public final BaseLogoActivity activityRef;
    public final int itemId; public final JSONObject item; public final int kind;
    public MenuItemClickListener(BaseLogoActivity aRef, int itemId, JSONObject jsonObject, int kind) { this.kind = kind; this.activityRef = aRef; this.itemId = itemId; this.item = jsonObject; }
    @Override public void onClick(View view) {
        int i = this.itemId;
        BaseLogoActivity ref = this.activityRef;
        JSONObject j = this.item;
        // Cases 0 and 1 take the title from the "titulo" field; optString gives an empty string
        // when it is absent.
        switch (this.kind) {
            case 0:
                    // Opciones del grupo.
        ListaActivity c_i = (ListaActivity)
        ref;
        android.content.Intent itO = new android.content.Intent(c_i, OpcionesActivity.class);
        itO.putExtra("grupo", i);
        itO.putExtra("titulo", j.optString("titulo"));
        c_i.startActivity(itO);
                    return;
                   case 1: {
                // Receta del item.
                ListaActivity c_i_1 = (ListaActivity) ref;
                android.content.Intent itR = new android.content.Intent(c_i_1, RecetaActivity.class);
                itR.putExtra("menuItemId", i);
                itR.putExtra("titulo", j.optString("titulo"));
                c_i_1.startActivity(itR);
                return;
            }
            default:
                {
        // The dialog shows the "nombre" field. Only the positive button acts, through
        // MesasDialogListener with the item id and kind 0; Cancelar just dismisses.
        String nombre = j.optString("nombre");
        CocinaActivity c = (CocinaActivity) ref;
        new android.app.AlertDialog.Builder(c)
                .setTitle("Marcar agotado")
                .setMessage("¿Marcar \"" + nombre + "\" como agotado? Desaparece del menú hasta que lo repongas.")
                .setPositiveButton("Agotar", new MesasDialogListener(c, i, 0))
                .setNegativeButton("Cancelar", null)
                .show();
        return;
    }
        }
    }
}
