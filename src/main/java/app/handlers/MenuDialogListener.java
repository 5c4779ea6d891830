/*
 * Handles clicks in two MenuActivity dialogs, chosen by kind. Kind 0 is a sort chooser: the
 * clicked index becomes sortMode and the product list is rendered again. Any other kind is an add
 * menu where index 0 opens an empty product form, 1 opens the import screen and any other index
 * reloads the catalogue.
 */
package app.handlers;

import android.content.DialogInterface;
import android.content.Intent;

import com.nordatra.print.MenuActivity;
import com.nordatra.print.MenuFormActivity;
import com.nordatra.print.MenuImportarActivity;

public final class MenuDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MenuActivity activity;

    public MenuDialogListener(MenuActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int i) {
        switch (this.kind) {
            case 0:
                // The row index is stored unchanged, so the order of the sort labels in the dialog
                // must match the values renderProducts expects.
                this.activity.sortMode = i;
                dialog.dismiss();
                this.activity.renderProducts();
                return;
            default:
                if (i == 0) {
                    Intent intent = new Intent(this.activity, MenuFormActivity.class);
                    intent.putExtra("id", 0);
                    this.activity.startActivity(intent);
                } else if (i == 1) {
                    this.activity.startActivity(new Intent(this.activity, MenuImportarActivity.class));
                } else {
                    this.activity.loadProducts();
                }
                return;
        }
    }
}
