/*
 * Recomputes the change line on every edit of the received-amount field. It shows either the
 * change due or the amount still missing against amount, and clears the label when nothing usable
 * is typed.
 */
package app.handlers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import java.util.Locale;

public final class ChangeCalculatorWatcher implements TextWatcher {
    public final double amount;
    public final TextView view;

    public ChangeCalculatorWatcher(double amount, TextView textView) {
        this.amount = amount;
        this.view = textView;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void afterTextChanged(Editable editable) {
        double received;
        try {
            // A comma is read as a decimal point, so "150,5" parses as 150.5. Blank or unparseable
            // text counts as 0 and clears the label.
            received = Double.parseDouble(editable.toString().trim().replace(',', '.'));
        } catch (Exception e) {
            received = 0.0;
        }

        if (received > 0.0) {
            double diff = received - this.amount;
            String label;
            // Example: with amount 120, receiving 150 shows "Cambio: $30.00" and receiving 100
            // shows "Faltan: $20.00". Locale.US keeps a dot as the decimal separator.
            if (diff >= 0.0) {
                label = "Cambio: $".concat(String.format(Locale.US, "%.2f", diff));
            } else {
                label = "Faltan: $".concat(String.format(Locale.US, "%.2f", -diff));
            }

            this.view.setText(label);
        } else {
            this.view.setText("");
        }

    }
}
