/*
 * Handles the minus, plus and remove buttons for one line item while an order is being edited.
 * Mode 0 decrements, mode 1 increments and any other mode removes the item. itemId is the key
 * shared by the activity's five per-item maps: quantities, names, prices, edited prices and
 * discounts. Every path ends with renderItems, so the list is redrawn after each change.
 */
package app.handlers;

import android.view.View;

import com.nordatra.print.EditarPedidoActivity;

import java.util.LinkedHashMap;

public final class QuantityClickListener2 implements View.OnClickListener {
    public final int mode;
    public final EditarPedidoActivity activity;
    public final Integer itemId;

    public QuantityClickListener2(EditarPedidoActivity editarPedidoActivity, Integer uniqueRequestCode, int mode) {
        this.mode = mode;
        this.activity = editarPedidoActivity;
        this.itemId = uniqueRequestCode;
    }

    @Override
    public final void onClick(View view) {
        switch(this.mode) {
            case 0: {
                // readEdits is called before the count changes in both quantity branches; the
                // remove branch does not call it.
                this.activity.readEdits();
                LinkedHashMap quantities = this.activity.quantities;
                // Unboxing assumes the item is still in quantities, so a missing key throws a
                // NullPointerException.
                int remaining = ((Integer) quantities.get(this.itemId)).intValue() - 1;

                // Going from 1 down to 0 removes the item from all five maps instead of keeping a
                // zero quantity. This is the same cleanup as the remove branch.
                if (remaining <= 0) {
                    quantities.remove(this.itemId);
                    this.activity.productNames.remove(this.itemId);
                    this.activity.prices.remove(this.itemId);
                    this.activity.editedPrices.remove(this.itemId);
                    this.activity.discounts.remove(this.itemId);
                    break;
                }
                quantities.put(this.itemId, remaining);
                break;
            }
            case 1: {
                this.activity.readEdits();
                LinkedHashMap quantities = this.activity.quantities;
                quantities.put(this.itemId, ((Integer) quantities.get(this.itemId)).intValue() + 1);
                break;
            }
            default: {
                this.activity.quantities.remove(this.itemId);
                this.activity.productNames.remove(this.itemId);
                this.activity.prices.remove(this.itemId);
                this.activity.editedPrices.remove(this.itemId);
                this.activity.discounts.remove(this.itemId);
                break;
            }
        }
        this.activity.renderItems();
    }
}
