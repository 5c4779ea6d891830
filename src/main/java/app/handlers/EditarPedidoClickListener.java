/*
 * Handles the clicks on the order-editing screen, choosing behavior by the action code fixed at
 * construction. Actions 0 and 1 both open the delivery-type dialog. Action 2 offers the activity's
 * catalog names in a picker whose choice goes to DialogChoiceListener action 1. Any other code
 * reads the edited fields, serializes quantities, prices and discounts into a JSON array text and
 * hands it to ActivityTask2 action 11 on a new thread.
 */
package app.handlers;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.nordatra.print.EditarPedidoActivity;

import java.util.Locale;
import java.util.Map;

public final class EditarPedidoClickListener implements View.OnClickListener {
    public final int action;
    public final EditarPedidoActivity activity;

    public EditarPedidoClickListener(EditarPedidoActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View _v) {
        EditarPedidoActivity activity = this.activity;
        switch(action) {
            case 0:
                EditarPedidoActivity.showDeliveryTypeDialog(activity);
                return;
            case 1:
                EditarPedidoActivity.showDeliveryTypeDialog(activity);
                return;
            case 2:
                // An empty catalog shows a toast instead of a dialog with no entries to choose
                // from.
                if (activity.catalogNames.isEmpty()) { Toast.makeText(activity, "Sin productos en el catalogo", Toast.LENGTH_SHORT).show(); }
                else { new AlertDialog.Builder(activity).setTitle("Agregar producto").setItems(activity.catalogNames.toArray(new String[0]), new DialogChoiceListener(1, activity)).show(); }
                return;
            default:
                {
                    // readEdits runs first so that quantities, editedPrices and discounts hold the
                    // current input values before the empty check and serialization read them.
                    activity.readEdits();
                    if (activity.quantities.isEmpty()) { Toast.makeText(activity, "Agrega al menos un producto", Toast.LENGTH_SHORT).show(); return; }
                    StringBuilder items = new StringBuilder("[");
                    boolean first = true;
                    for (Map.Entry<Integer, Integer> en : activity.quantities.entrySet()) {
                        int id = en.getKey();
                        // Products with no entry in editedPrices or discounts are sent with 0.
                        // Locale.US formatting keeps a dot as the decimal separator whatever the
                        // device locale, so a price of 12.5 is written as 12.50.
                        double price = activity.editedPrices.containsKey(id) ? activity.editedPrices.get(id) : 0;
                        double descuento = activity.discounts.containsKey(id) ? activity.discounts.get(id) : 0;
                        // The first flag puts a comma only between objects, so two products yield
                        // [{...},{...}] with no leading or trailing comma.
                        if (!first) items.append(",");
                        items.append("{\"id\":").append(id).append(",\"quantity\":").append(en.getValue())
                             .append(",\"price\":").append(String.format(Locale.US, "%.2f", price))
                             .append(",\"discount\":").append(String.format(Locale.US, "%.2f", descuento)).append("}");
                        first = false;
                    }
                    items.append("]");
                    // The status text is set here on the UI thread; the built items are then
                    // handed to a separate thread.
                    activity.totalText.setText("Guardando...");
                    new Thread(new ActivityTask2(activity, items, 11)).start();
                    return;
                }

        }
    }
}
