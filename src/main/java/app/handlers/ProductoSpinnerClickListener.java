/*
 * Reads the spinner's selected position and passes the entry at that position, with the prompt
 * field, to EstudioIaActivity.startSuggestion. The mode picks the source: mode 0 takes the name
 * from cachedValues with type "foto", and any other mode takes it from cachedFields with type
 * "categoria". The position is used directly as a list index.
 */
package app.handlers;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.nordatra.print.EstudioIaActivity;

// ProductoSpinnerClickListener — handles a "suggest prompt" click for the product/category chosen in a spinner of EstudioIaActivity: launches a suggestion request for the currently selected item.
public final class ProductoSpinnerClickListener implements View.OnClickListener {
    public final int mode;
    public final EstudioIaActivity activity;
    public final Spinner spinner;
    public final EditText text;
    public ProductoSpinnerClickListener(EstudioIaActivity activity, Spinner spinner, EditText text, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.spinner = spinner;
        this.text = text;
    }
    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // The product spinner that EstudioIaActionRunnable builds in mode 4 is backed by
                // cachedValues itself, so position N here is entry N of that list.
                int productPosition = this.spinner.getSelectedItemPosition();
                // The four nulls leave the remaining optional arguments unset, so only the type,
                // the chosen name and the field to fill are passed.
                EstudioIaActivity.startSuggestion(this.activity, "foto", (String) this.activity.cachedValues.get(productPosition), null, null, null, null, this.text);
                break;
            default:
                int categoryPosition = this.spinner.getSelectedItemPosition();
                // Mode 1 pairs with the category spinner from EstudioIaActionRunnable mode 5,
                // whose adapter is backed by cachedFields.
                EstudioIaActivity.startSuggestion(this.activity, "categoria", (String) this.activity.cachedFields.get(categoryPosition), null, null, null, null, this.text);
        }
    }
}
