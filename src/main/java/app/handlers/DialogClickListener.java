/*
 * Handles the positive button of two dialogs, switching on mode. Modes 0 and 1 come from the order
 * payment dialog. There the spinner position picks the method value from the string array and the
 * two fields are parsed as tip and tendered amount. A PaymentRunnable then runs on a new thread,
 * and only mode 0 asks for delivery. Mode 2 comes from PendientesInternosActivity: it reads title,
 * description, priority and assignee, rejects short titles, and starts UiTask2 with code 19 and a
 * form body.
 */
package app.handlers;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import app.printer.PrinterUtils;

import com.nordatra.print.PedidoDetalleActivity;
import com.nordatra.print.PendientesInternosActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * The payment constructor stores its last argument here; the other constructor always sets 2.
     */
    public final int mode;
    public final BaseLogoActivity owner;
    /**
     * Holds the String array of method values in modes 0 and 1 and the assignee EditText in mode
     * 2, so its cast depends on mode.
     */
    public final Object data;
    public final Spinner spinner;
    /**
     * In mode 2 this field holds the title and tenderedField holds the description, despite their
     * names.
     */
    public final EditText tipField;
    public final EditText tenderedField;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
            case 1: {
                // Assumes the spinner items line up with the array, so the selected position
                // indexes it directly.
                String metodo = ((String[])this.data)[this.spinner.getSelectedItemPosition()];
                double propina = PedidoDetalleActivity.parseAmount((PedidoDetalleActivity)this.owner, this.tipField);
                double pagaCon = PedidoDetalleActivity.parseAmount((PedidoDetalleActivity)this.owner, this.tenderedField);
                ((PedidoDetalleActivity)this.owner).loadingText.setText("Registrando cobro...");
                // deliver is true only for mode 0, so the two payment buttons differ only in
                // whether the order is also delivered.
                new Thread(new PaymentRunnable((PedidoDetalleActivity)this.owner, metodo, propina, pagaCon, this.mode == 0)).start();
                return;
            }
            default: {
                String titulo = this.tipField.getText().toString();
                String descripcion = this.tenderedField.getText().toString();
                PendientesInternosActivity activity = (PendientesInternosActivity)this.owner;
                String prioridad = activity.priorities[this.spinner.getSelectedItemPosition()];
                String asignado = ((EditText)this.data).getText().toString();
                // The title is checked after trimming: " ab " becomes "ab", length 2, so a toast
                // is shown and nothing is sent.
                if (titulo.trim().length() < 3) {
                    Toast.makeText(activity, "Escribe el t\u00edtulo", 0).show();
                    return;
                }
                // The priority comes from the activity's priorities array and is appended as is,
                // while the three typed fields are URL-encoded.
                String extra = "titulo=" + PrinterUtils.urlEncode(titulo) + "&descripcion=" + PrinterUtils.urlEncode(descripcion) + "&prioridad=" + prioridad + "&asignado=" + PrinterUtils.urlEncode(asignado);
                new Thread(new UiTask2(activity, extra, 19)).start();
                return;
            }
        }
    }

    public DialogClickListener(PendientesInternosActivity pendientesInternosActivity, EditText editText, EditText editText2, Spinner spinner, EditText editText3) {
        this.mode = 2;
        this.owner = pendientesInternosActivity;
        this.tipField = editText;
        this.tenderedField = editText2;
        this.spinner = spinner;
        this.data = editText3;
    }

    public DialogClickListener(PedidoDetalleActivity pedidoDetalleActivity, String[] stringArray, Spinner spinner, EditText editText, EditText editText2, int n) {
        this.mode = n;
        this.owner = pedidoDetalleActivity;
        this.data = stringArray;
        this.spinner = spinner;
        this.tipField = editText;
        this.tenderedField = editText2;
    }
}
