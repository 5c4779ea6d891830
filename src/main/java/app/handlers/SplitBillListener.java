/*
 * On click, adds up the prices of the checked boxes and shows that sum next to the rest of the
 * total.
 */
package app.handlers;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

// Calculadora de cuenta dividida: suma los items marcados en la cuenta "1".
public final class SplitBillListener implements View.OnClickListener {
    /**
     * checkBoxes and prices are parallel lists: entry i of one matches entry i of the other.
     * prices must hold Double values and be at least as long as checkBoxes.
     */
    public final ArrayList checkBoxes;
    public final double total;
    public final TextView resultView;
    public final ArrayList prices;

    public SplitBillListener(ArrayList checkBoxes, ArrayList prices, double total, TextView resultView) {

        this.checkBoxes = checkBoxes;
        this.prices = prices;
        this.total = total;
        this.resultView = resultView;
    }

    @Override
    public final void onClick(View arg) {
        double sum = 0;
        for(int i = 0; i < this.checkBoxes.size(); ++i) {
            if(((CheckBox)this.checkBoxes.get(i)).isChecked()) {
                sum += ((Double)this.prices.get(i)).doubleValue();
            }
        }

        // The remainder is clamped at zero, so a total of 100 with 120 checked shows 0.00 rather
        // than a negative amount.
        double rem = Math.max(0, this.total - sum);
        this.resultView.setText("Cuenta 1 (marcados): $" + String.format(Locale.US, "%.2f", sum) + "\nCuenta 2 (resto): $" + String.format(Locale.US, "%.2f", rem));
    }
}
