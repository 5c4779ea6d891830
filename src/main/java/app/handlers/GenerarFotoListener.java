/*
 * Builds a URL-encoded form body from the photo-generation dialog's fields when its button is
 * clicked, then hands it to EstudioIaActivity.startGeneration with the photo endpoint and a
 * completion message. The fields and spinner are captured at construction, and their values are
 * read only at click time.
 */
package app.handlers;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.nordatra.print.EstudioIaActivity;

import app.printer.PrinterUtils;

public final class GenerarFotoListener implements DialogInterface.OnClickListener {
    public final EstudioIaActivity activity;
    public final EditText categoryField;
    public final EditText descriptionField;
    public final EditText nameField;
    public final EditText promptField;
    public final Spinner styleSpinner;

    public GenerarFotoListener(EstudioIaActivity activity, Spinner styleSpinner, EditText nameField, EditText categoryField, EditText descriptionField, EditText promptField) {
        this.activity = activity;
        this.styleSpinner = styleSpinner;
        this.nameField = nameField;
        this.categoryField = categoryField;
        this.descriptionField = descriptionField;
        this.promptField = promptField;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        StringBuilder sb = new StringBuilder();
        sb.append("modo=generar&nombre=");
        sb.append(PrinterUtils.urlEncode(this.nameField.getText().toString())).append("&categoria=");
        sb.append(PrinterUtils.urlEncode(this.categoryField.getText().toString())).append("&descripcion=");
        // Encoding keeps an '&' or '=' typed by the user from splitting the text into extra form
        // fields.
        sb.append(PrinterUtils.urlEncode(this.descriptionField.getText().toString()))
                .append("&estilo=");
        Spinner spinner = this.styleSpinner;
        // Maps spinner position to a style key: 0 blanco, 1 estudio, 2 sin_fondo, 3 lifestyle. Any
        // other position, including 4 or -1 when nothing is selected, sends promo.
        sb.append(spinner.getSelectedItemPosition() == 0 ? "blanco" : spinner.getSelectedItemPosition() == 1 ? "estudio" : spinner.getSelectedItemPosition() == 2 ? "sin_fondo" : spinner.getSelectedItemPosition() == 3 ? "lifestyle" : "promo")
                .append("&prompt=")
                .append(PrinterUtils.urlEncode(this.promptField.getText().toString()));
        EstudioIaActivity.startGeneration(this.activity, "/admin/api/ia/foto", sb.toString(), "Foto generada");
    }
}
