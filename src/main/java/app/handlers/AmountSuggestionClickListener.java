/*
 * Fills a text field with a suggested whole amount, the product of valueA and valueB rounded to
 * the nearest integer. Both modes do exactly the same.
 */
package app.handlers;

import android.view.View;
import android.widget.EditText;

public final class AmountSuggestionClickListener implements View.OnClickListener {
    public final int mode;
    public final EditText textField;
    public final double valueA;
    public final double valueB;

    public AmountSuggestionClickListener(EditText a, double b, double c, int mode) {
        this.mode = mode;
        this.textField = a;
        this.valueA = b;
        this.valueB = c;
    }

    @Override
    public final void onClick(View view) {
        String text;
        switch (this.mode) {
            case 0:
                // Math.round on a double returns a long, so 123.4 × 1.1 = 135.74 is written as
                // "136", with no decimals.
                text = String.valueOf(Math.round(this.valueA * this.valueB));
                this.textField.setText(text);
                return;
            default:
                text = String.valueOf(Math.round(this.valueA * this.valueB));
                this.textField.setText(text);
                return;
        }
    }
}
