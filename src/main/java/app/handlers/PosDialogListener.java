/*
 * Runs an option from the point-of-sale menu: 0 empties the cart, 1 submits the cart at once as a
 * quick order, 2 toggles the camera scanner, and 3 either asks for the kiosk PIN or shows the
 * extra actions list. Indexes above 3 do nothing. kioskActive is fixed when the listener is built,
 * so it reflects the mode at the time the menu was shown.
 */
package app.handlers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import app.printer.PrinterUtils;

import com.nordatra.print.PosActivity;

import java.util.Iterator;
import java.util.LinkedHashMap;

public final class PosDialogListener implements DialogInterface.OnClickListener {
    public final PosActivity activity;
    public final boolean kioskActive;

    public PosDialogListener(PosActivity posActivity, boolean z) {
        this.activity = posActivity;
        this.kioskActive = z;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PosActivity activity = this.activity;
        LinkedHashMap cart = activity.cart;
        if (which == 0) {
            cart.clear();
            activity.refreshCartUi();
        } else if (which != 1) {
            if (which != 2) {
                if (which == 3) {
                    // In kiosk mode the extra actions are hidden, and only the PIN exit dialog is
                    // offered, which MultiChoiceDialogListener kind 10 checks.
                    if (this.kioskActive) {
                        EditText pinInput = new EditText(activity);
                        pinInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                        pinInput.setHint("PIN");
                        new AlertDialog.Builder(activity).setTitle("Salir de modo kiosco").setMessage("Escribe el PIN para desbloquear la app.").setView(pinInput).setPositiveButton("Salir", new MultiChoiceDialogListener(activity, pinInput, 10)).setNegativeButton("Cancelar", (DialogInterface.OnClickListener) null).show();
                        return;
                    }
                    // The first and last labels use business-specific wording from getLabel,
                    // falling back to the given defaults.
                    String[] acciones = new String[]{"Nuevo ".concat(PrinterUtils.getLabel(activity, "productoMin", "platillo")), "Clientes", "Recargar ".concat(PrinterUtils.getLabel(activity, "catalogoMin", "menu"))};
                    new AlertDialog.Builder(activity).setTitle("Acciones").setItems(acciones, new PosDialogClickListener(activity, 2)).show();
                }
            } else {
                CameraScanner scanner = activity.scanner;
                // A null scanner counts as stopped, so the first tap starts the preview.
                if (scanner == null || !scanner.active) {
                    activity.startCameraPreview();
                } else {
                    if (scanner != null) {
                        scanner.stop();
                    }
                }
            }
        } else {
            // chargeAfterSave is reset before the empty check, so it is cleared even when nothing is sent.
            activity.chargeAfterSave = false;
            if (cart.isEmpty()) {
                Toast.makeText(activity, "El carrito está vacío", Toast.LENGTH_SHORT).show();
                return;
            }
            // The order type is "recoger" if typeLabels offers it, otherwise the first key from
            // keys(), otherwise "recoger" anyway. For example, with only "mesa" listed the type is
            // "mesa", and with no keys it is "recoger".
            String type = "";
            if (activity.typeLabels.has("recoger")) {
                type = "recoger";
            }
            if (type.isEmpty()) {
                Iterator keys = activity.typeLabels.keys();
                if (keys.hasNext()) {
                    type = (String) keys.next();
                }
            }
            activity.confirmSale("", "", type.isEmpty() ? "recoger" : type, "", "", 0, 0, "", false);
        }
    }
}
