/*
 * One click listener serves menu rows, and kind picks the action: 0 opens the group's options
 * screen, 1 opens the item's recipe, and anything else asks for confirmation before marking the
 * item out of stock. The itemId and JSON row are captured when the listener is built. The activity
 * reference is cast to the screen that kind expects, so a mismatched pair fails with a
 * ClassCastException.
 */
package app.handlers;

import android.app.AlertDialog;
import android.content.Intent;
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
        int itemId = this.itemId;
        BaseLogoActivity ref = this.activityRef;
        JSONObject item = this.item;
        // Cases 0 and 1 take the title from the "titulo" field; optString gives an empty string
        // when it is absent.
        switch (this.kind) {
            case 0:
                    // Opciones del grupo.
        ListaActivity lista = (ListaActivity)
        ref;
        Intent opciones = new Intent(lista, OpcionesActivity.class);
        opciones.putExtra("grupo", itemId);
        opciones.putExtra("titulo", item.optString("titulo"));
        lista.startActivity(opciones);
                    return;
                   case 1: {
                // Receta del item.
                ListaActivity listaActivity = (ListaActivity) ref;
                Intent receta = new Intent(listaActivity, RecetaActivity.class);
                receta.putExtra("menuItemId", itemId);
                receta.putExtra("titulo", item.optString("titulo"));
                listaActivity.startActivity(receta);
                return;
            }
            default:
                {
        // The dialog shows the "nombre" field. Only the positive button acts, through
        // MesasDialogListener with the item id and kind 0; Cancelar just dismisses.
        String nombre = item.optString("nombre");
        CocinaActivity cocina = (CocinaActivity) ref;
        new AlertDialog.Builder(cocina)
                .setTitle("Marcar agotado")
                .setMessage("¿Marcar \"" + nombre + "\" como agotado? Desaparece del menú hasta que lo repongas.")
                .setPositiveButton("Agotar", new MesasDialogListener(cocina, itemId, 0))
                .setNegativeButton("Cancelar", null)
                .show();
        return;
    }
        }
    }
}
