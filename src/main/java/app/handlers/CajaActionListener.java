/*
 * Builds the three cash register dialogs for the caja screen, chosen by mode: 0 asks for the
 * opening float, 1 collects a cash movement, and any other mode asks for the counted cash at
 * closing. Each dialog only gathers input. The positive button hands the fields to
 * CajaDialogListener or FormSubmitListener, which build the request. Cancelar has no listener, so
 * it only dismisses the dialog.
 */
package app.handlers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nordatra.print.CajaActivity;

import app.printer.PrinterUtils;

public final class CajaActionListener implements View.OnClickListener {
    public final CajaActivity activity;
    public final int mode;
    public CajaActionListener(CajaActivity cajaActivity, int i) {
        this.mode = i;
        this.activity = cajaActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                CajaActivity cajaActivity = this.activity;
                EditText editText = new EditText(cajaActivity);
                editText.setHint("Fondo inicial");
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // When Abrir is pressed, CajaDialogListener mode 0 sends this field to the open
                // endpoint.
                new AlertDialog.Builder(cajaActivity).setTitle("Abrir caja").setView(editText).setPositiveButton("Abrir", new CajaDialogListener(cajaActivity, editText, 0)).setNegativeButton("Cancelar", (DialogInterface.OnClickListener) null).show();
                return;
            case 1:
                CajaActivity cajaActivity2 = this.activity;
                LinearLayout linearLayout = new LinearLayout(cajaActivity2);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                int padding = PrinterUtils.dp(cajaActivity2, 16);
                linearLayout.setPadding(padding, padding, padding, padding);
                EditText editText2 = new EditText(cajaActivity2);
                editText2.setHint("Concepto");
                linearLayout.addView(editText2);
                EditText editText3 = new EditText(cajaActivity2);
                editText3.setHint("Monto");
                editText3.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                linearLayout.addView(editText3);
                // Single-element holder so the type toggle can change the selected movement type
                String[] strArr = {"ingreso"};
                View typeButton = PrinterUtils.createButton(cajaActivity2, "Tipo: Ingreso", false, true);
                // The toggle and the submit listener share this same array. Whatever
                // ActionClickListener writes into element 0 is what FormSubmitListener reads as
                // tipo at save time, and the starting value is ingreso.
                typeButton.setOnClickListener(new ActionClickListener(4, strArr));
                linearLayout.addView(typeButton);
                // This picks the constructor that stores the array as data, the concept field as
                // first and the amount field as second, which is the layout FormSubmitListener
                // action 0 reads.
                new AlertDialog.Builder(cajaActivity2).setTitle("Movimiento de caja").setView(linearLayout).setPositiveButton("Guardar", new FormSubmitListener(cajaActivity2, strArr, editText2, editText3, 0)).setNegativeButton("Cancelar", (DialogInterface.OnClickListener) null).show();
                return;
            default:
                CajaActivity cajaActivity3 = this.activity;
                EditText editText4 = new EditText(cajaActivity3);
                editText4.setHint("Efectivo contado");
                editText4.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // When Cerrar is pressed, CajaDialogListener mode 1 posts this field to the close
                // endpoint.
                new AlertDialog.Builder(cajaActivity3).setTitle("Cerrar caja").setView(editText4).setPositiveButton("Cerrar", new CajaDialogListener(cajaActivity3, editText4, 1)).setNegativeButton("Cancelar", (DialogInterface.OnClickListener) null).show();
                return;
        }
    }
}
