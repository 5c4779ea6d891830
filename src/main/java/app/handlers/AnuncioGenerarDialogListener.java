/*
 * Runs when the dialog's positive button is pressed. It turns each selected spinner position into
 * a key from the activity's networkKeys, objectiveKeys and toneKeys arrays. It then appends the
 * offer, the encoded callToActionField text, the product name and an optional image flag into one form
 * body and runs MainThreadTask mode 4 on a new thread. Each spinner position indexes its key array
 * directly, so each spinner must list exactly that array's entries in the same order.
 */
package app.handlers;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.nordatra.print.AnunciosActivity;

import app.printer.PrinterUtils;

// AnuncioGenerarDialogListener — starts generating an ad with IA from the dialog's network, objective, tone, offer, call-to-action and product choices in AnunciosActivity.
public final class AnuncioGenerarDialogListener implements DialogInterface.OnClickListener {
    public final AnunciosActivity activity;
    public final Spinner productSpinner;
    public final Spinner networkSpinner;
    public final Spinner objectiveSpinner;
    public final Spinner toneSpinner;
    public final EditText offerField;
    public final EditText callToActionField;
    public final CheckBox includeImageCheck;
    public AnuncioGenerarDialogListener(AnunciosActivity activity, Spinner productSpinner, Spinner networkSpinner, Spinner objectiveSpinner, Spinner toneSpinner, EditText offerField, EditText callToActionField, CheckBox includeImageCheck) {
        this.activity = activity;
        this.productSpinner = productSpinner;
        this.networkSpinner = networkSpinner;
        this.objectiveSpinner = objectiveSpinner;
        this.toneSpinner = toneSpinner;
        this.offerField = offerField;
        this.callToActionField = callToActionField;
        this.includeImageCheck = includeImageCheck;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Product position 0 means no product, so positions are shifted by one against
        // productNames. For example, position 3 picks productNames.get(2). Position 0, or a
        // position past the list, leaves producto empty.
        String selected = "";
        int position = this.productSpinner.getSelectedItemPosition();
        if (position > 0 && position - 1 < this.activity.productNames.size()) {
            selected = (String) this.activity.productNames.get(position - 1);
        }

        StringBuilder builder = new StringBuilder("red=");
        // Keys rather than the visible labels are sent, and these three are appended without URL
        // encoding.
        builder.append(this.activity.networkKeys[this.networkSpinner.getSelectedItemPosition()]);
        builder.append("&objetivo=");
        builder.append(this.activity.objectiveKeys[this.objectiveSpinner.getSelectedItemPosition()]);
        builder.append("&tono=");
        builder.append(this.activity.toneKeys[this.toneSpinner.getSelectedItemPosition()]);
        builder.append("&oferta=");
        builder.append(PrinterUtils.urlEncode(this.offerField.getText().toString())).append("&cta=");
        // The image flag is added only when the box is checked; an unchecked box sends no
        // incluir_imagen key at all rather than a 0.
        String body = builder.append(PrinterUtils.urlEncode(this.callToActionField.getText().toString())).append("&producto=").append(PrinterUtils.urlEncode(selected)).append(this.includeImageCheck.isChecked() ? "&incluir_imagen=1" : "").toString();
        // The progress text is set before the worker thread starts, so it is visible while the
        // request runs.
        this.activity.listCountText.setText("Generando anuncio con IA... (puede tardar)");
        (new Thread(new MainThreadTask(this.activity, body, 4))).start();
    }
}
