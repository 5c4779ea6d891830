/*
 * Runs when the dialog's positive button is pressed: it reads the spinner position, range-checks
 * it, and builds a form body with the URL-encoded prompt typed by the user. Mode 0 sends the
 * product name and prompt through ActivityApiTask on a new thread, passing the product key
 * separately. Any other mode calls startGeneration with the category endpoint and its own success
 * message. An out-of-range position, such as -1 when nothing is selected, does nothing.
 */
package app.handlers;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import app.printer.PrinterUtils;

import com.nordatra.print.EstudioIaActivity;

// ProductoGenerarDialogListener — generates an AI photo for the selected product, or a cover for the selected category, from the prompt typed in EstudioIaActivity.
public final class ProductoGenerarDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Spinner spinner;
    public final EditText text;
    public final EstudioIaActivity activity;
    public ProductoGenerarDialogListener(EstudioIaActivity activity, Spinner spinner, EditText text, int mode) {
        this.mode = mode;
        this.spinner = spinner;
        this.text = text;
        this.activity = activity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                int productPosition = this.spinner.getSelectedItemPosition();
                // The range is checked against cachedKeys while the name is read from cachedValues
                // at the same index, so the two lists must stay parallel and of equal length.
                if (productPosition >= 0 && productPosition < activity.cachedKeys.size()) {
                    String params = "modo=generar&nombre=" + PrinterUtils.urlEncode((String) activity.cachedValues.get(productPosition)) + "&prompt=" + PrinterUtils.urlEncode(text.getText().toString());
                    // The stored key is unboxed to an int product id, which a null entry would
                    // make throw.
                    int productId = (Integer) activity.cachedKeys.get(productPosition);
                    activity.statusText.setText("Generando con IA... (puede tardar)");
                    new Thread(new ActivityApiTask(activity, params, productId)).start();
                }
                break;
            default:
                int categoryPosition = this.spinner.getSelectedItemPosition();
                // In this mode the name list shown in the spinner is cachedFields, while the id
                // comes from cachedTexts at the same position, so these two lists must also line
                // up.
                if (categoryPosition >= 0 && categoryPosition < activity.cachedTexts.size()) {
                    Object id = activity.cachedTexts.get(categoryPosition);
                    // The id is added through its toString without encoding, while the prompt is
                    // encoded, e.g. id 12 gives "id=12&prompt=" followed by the encoded text.
                    String params = "id=" + id + "&prompt=" + PrinterUtils.urlEncode(text.getText().toString());
                    EstudioIaActivity.startGeneration(activity, "/admin/api/ia/categoria", params, "Portada generada");
                }
        }
    }
}
