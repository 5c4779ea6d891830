/*
 * Drives the loyalty-program screen. Mode 0 flips the programEnabled flag and relabels the program button.
 * Any other mode sends the current settings to the server on a background thread through
 * ActivityTask2 mode 27.
 */
package app.handlers;

import android.view.View;


import app.printer.PrinterUtils;

import com.nordatra.print.FidelidadActivity;

public final class LoyaltyClickListener implements View.OnClickListener {
    public final int mode;
    public final FidelidadActivity activity;

    public LoyaltyClickListener(FidelidadActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FidelidadActivity target = this.activity;
        switch (this.mode) {
            case 0:
                // The label reflects the new value, so tapping while programEnabled is false shows
                // "Programa: ACTIVADO".
                boolean wasEnabled = target.programEnabled;
                target.programEnabled = !wasEnabled;
                target.programButton.setText(!wasEnabled ? "Programa: ACTIVADO" : "Programa: desactivado");
                return;
            default:
                // The body starts with habilitada=1 or 0 taken from programEnabled, followed by "&spend=".
                // The encoded purchase field and "&valor=" follow, and the URL-encoded point value
                // is appended last.
                StringBuilder builder = new StringBuilder("habilitada=");
                builder.append(target.programEnabled ? "1" : "0");
                builder.append("&spend=");
                builder.append(PrinterUtils.urlEncode(target.purchasePriceInput.getText().toString())).append("&valor=");
                String params = builder.append(PrinterUtils.urlEncode(target.pointValueInput.getText().toString())).toString();
                target.statusText.setText("Guardando...");
                new Thread(new ActivityTask2(target, params, 27)).start();
                return;
        }
    }
}
