/*
 * Handles picking a product variant from a list dialog. The parallel lists are read at the tapped
 * index, so they must share order and length.
 */
package app.handlers;

import android.content.DialogInterface;
import android.widget.Toast;

import com.nordatra.print.PosActivity;

import java.util.ArrayList;

public final class VariantChoiceListener implements DialogInterface.OnClickListener { public final PosActivity activity; public final ArrayList stocks; public final ArrayList prices; public final int productId; public final ArrayList variantIds; public final ArrayList names;
    public VariantChoiceListener(PosActivity activity, ArrayList stocks, ArrayList prices, int productId, ArrayList variantIds, ArrayList names) {
        this.activity = activity; this.stocks = stocks; this.prices = prices; this.productId = productId; this.variantIds = variantIds; this.names = names;
    }
    /**
     * A stock of exactly 0 stops with a sold-out notice. A variant price of -1 with a base price
     * of 45.0 gives 45.0, and with no base price it gives 0.
     */
    @Override public final void onClick(DialogInterface d, int i) { if ((Integer) stocks.get(i) == 0) { Toast.makeText(activity, "Esa variante est\u00e1 agotada", Toast.LENGTH_SHORT).show(); return; }
                    // Precio negativo: la variante usa el precio base del producto
                    final double price = (Double) prices.get(i) >= 0 ? (Double) prices.get(i)
                            : activity.productPrices.get(productId) != null ? (Double) activity.productPrices.get(productId) : 0;
                    // The variant id, name and resolved price go to chooseModifiers, which
                    // continues the add-to-cart flow.
                    activity.chooseModifiers(productId, (Integer) variantIds.get(i), (String) names.get(i), price); }
}
