/*
 * Opens the next screen for a row id, and kind picks the origin: 0 delegates to
 * ListaActivity.openForm, 1 opens MenuFormActivity from MenuActivity, and anything else opens
 * PedidoDetalleActivity from MesasActivity.
 */
package app.handlers;

import android.view.View;

import com.nordatra.print.ListaActivity;
import com.nordatra.print.MenuActivity;
import com.nordatra.print.MenuFormActivity;
import com.nordatra.print.MesasActivity;
import com.nordatra.print.PedidoDetalleActivity;

// Abre la siguiente pantalla pasando el id del item como dato.
public final class NavigationClickListener implements View.OnClickListener {
    public final BaseLogoActivity activityRef;
    public final int itemId;
    public final int kind;
    public NavigationClickListener(BaseLogoActivity activity, int itemId, int kind) {
        this.kind = kind;
        this.activityRef = activity;
        this.itemId = itemId;
    }
    @Override public void onClick(View view) { switch (this.kind) {
            case 0: ListaActivity.openForm((ListaActivity) this.activityRef, this.itemId); return;
            case 1: { MenuActivity menu = (MenuActivity) this.activityRef; android.content.Intent i = new android.content.Intent(menu, MenuFormActivity.class); i.putExtra("id", this.itemId); menu.startActivity(i); return; }
            // The order detail gets the id as a long extra while the menu form gets an int, so
            // each receiving screen has to read the matching type or it finds no value.
            default: { MesasActivity mesas = (MesasActivity) this.activityRef; android.content.Intent i = new android.content.Intent(mesas, PedidoDetalleActivity.class); i.putExtra("id", (long) this.itemId); mesas.startActivity(i); return; } } }
}
