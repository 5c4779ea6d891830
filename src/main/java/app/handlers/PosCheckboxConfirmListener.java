/*
 * Confirms a product's option dialog on the point-of-sale screen and adds the product to the cart
 * with the options that were ticked. checkBoxes and itemData are parallel lists: entry j of one
 * describes entry j of the other. Both must therefore be built in the same order, and itemData
 * must be at least as long as checkBoxes.
 */
package app.handlers;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.nordatra.print.PosActivity;

import java.util.ArrayList;

public final class PosCheckboxConfirmListener implements DialogInterface.OnClickListener {
    public final PosActivity activity;
    public final ArrayList checkBoxes;
    public final double price;
    public final int productId;
    public final int quantity;
    public final ArrayList itemData;
    public final String note;

    public PosCheckboxConfirmListener(PosActivity activity, ArrayList checkBoxes, ArrayList itemData, int productId, int quantity, String note, double price) {
        this.activity = activity;
        this.checkBoxes = checkBoxes;
        this.itemData = itemData;
        this.productId = productId;
        this.quantity = quantity;
        this.note = note;
        this.price = price;
    }

    public final void onClick(DialogInterface di, int i) {
        ArrayList sel = new ArrayList();
        ArrayList names = new ArrayList();
        // Collect the data and labels of every checked option
        for (int j = 0; j < this.checkBoxes.size(); j++) {
            if (((CheckBox) this.checkBoxes.get(j)).isChecked()) {
                sel.add(this.itemData.get(j));
                names.add(((CheckBox) this.checkBoxes.get(j)).getText().toString());
            }
        }
        // This runs even when nothing is checked, in which case both lists are empty.
        this.activity.addToCart(this.productId, this.quantity, this.note, this.price, sel, names);
    }
}
