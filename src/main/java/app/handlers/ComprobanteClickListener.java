/*
 * Handles the two buttons of the receipt screen, and the action number chosen at construction
 * picks which one. Action 0 opens the system picker for an image, which comes back to the activity
 * with request code 91. Any other action checks that a concept was typed. It then builds a
 * concepto, amount and fecha form body from the three inputs and saves it on a new Thread through
 * ResultTask code 24, showing "Guardando..." meanwhile.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;


import app.printer.PrinterUtils;

import com.nordatra.print.ComprobanteActivity;

public final class ComprobanteClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final ComprobanteActivity activity;

    public ComprobanteClickListener(ComprobanteActivity comprobanteActivity, int i) {
        this.action = i;
        this.activity = comprobanteActivity;
    }

    @Override
    public final void onClick(View view) {
        ComprobanteActivity comprobanteActivity = this.activity;
        switch (this.action) {
            case 0:
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("image/*");
                comprobanteActivity.startActivityForResult(intent, 91);
                return;
            default:
                // The concept must have at least two characters after trimming. "a " is rejected
                // and nothing is sent.
                if (comprobanteActivity.conceptInput.getText().toString().trim().length() < 2) {
                    Toast.makeText(comprobanteActivity, "Escribe el concepto", 0).show();
                    return;
                }
                StringBuilder sb = new StringBuilder();
                sb.append("concepto=");
                // The key passed to each call is the one that follows, so keys run concepto,
                // amount, fecha. The date value is encoded directly at the end.
                sb.append(PrinterUtils.urlEncode(comprobanteActivity.conceptInput.getText().toString())).append("&amount=");
                sb.append(PrinterUtils.urlEncode(comprobanteActivity.amountInput.getText().toString())).append("&fecha=");
                sb.append(PrinterUtils.urlEncode(comprobanteActivity.dateInput.getText().toString()));
                String body = sb.toString();
                comprobanteActivity.hintText.setText("Guardando...");
                new Thread(new ResultTask(comprobanteActivity, body, 24)).start();
                return;
        }
    }
}
