/*
 * Puts into a text field how much must be added to amount to reach the next multiple of ten, as a
 * whole number. Both modes behave identically.
 */
package app.handlers;

import android.view.View;
import android.widget.EditText;

public final class RoundUpClickListener implements View.OnClickListener {
    public final int mode;
    public final double amount;
    public final EditText textField;

    public RoundUpClickListener(double amount, EditText view, int mode) {
        this.mode = mode;
        this.amount = amount;
        this.textField = view;
    }

    @Override
    public final void onClick(View view) {
        // Example: 47.5 gives ceil(4.75) × 10 − 47.5 = 2.5, and the long cast truncates that to 2.
        // An exact multiple of ten gives 0, and max keeps the result from going below zero.
        double value = this.amount;
        String text;
        switch (this.mode) {
            case 0:
                // Difference up to the next multiple of ten
                text = String.valueOf(Math.max(0L, (long) (Math.ceil(value / 10.0) * 10.0 - value)));
                this.textField.setText(text);
                return;
            default:
                text = String.valueOf(Math.max(0L, (long) (Math.ceil(value / 10.0) * 10.0 - value)));
                this.textField.setText(text);
                return;
        }
    }
}
