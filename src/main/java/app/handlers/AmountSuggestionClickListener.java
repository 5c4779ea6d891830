/*
 * Fills a text field with a suggested whole amount, the product of total and rate rounded to
 * the nearest integer. Both modes do exactly the same.
 */
package app.handlers;

import android.view.View;
import android.widget.EditText;

public final class AmountSuggestionClickListener implements View.OnClickListener {
    public final int mode;
    public final EditText textField;
    public final double total;
    public final double rate;

    public AmountSuggestionClickListener(EditText textField, double total, double rate, int mode) {
        this.mode = mode;
        this.textField = textField;
        this.total = total;
        this.rate = rate;
    }

    @Override
    public final void onClick(View view) {
        String text;
        switch (this.mode) {
            case 0:
                // Math.round on a double returns a long, so 123.4 × 1.1 = 135.74 is written as
                // "136", with no decimals.
                text = String.valueOf(Math.round(this.total * this.rate));
                this.textField.setText(text);
                return;
            default:
                text = String.valueOf(Math.round(this.total * this.rate));
                this.textField.setText(text);
                return;
        }
    }
}
