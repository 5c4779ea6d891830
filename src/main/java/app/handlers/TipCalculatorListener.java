/*
 * Click handler that adds a tip percentage to an order subtotal and splits the result evenly among
 * a number of people. Both amounts are written into a TextView with two decimals in the US locale.
 */
package app.handlers;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nordatra.print.PedidoDetalleActivity;

import java.util.Locale;

public final class TipCalculatorListener implements View.OnClickListener {
    public final PedidoDetalleActivity activity;
    public final EditText peopleInput;
    public final EditText tipInput;
    public final double subtotal;
    public final TextView resultView;

    public TipCalculatorListener(PedidoDetalleActivity activity, EditText peopleInput, EditText tipInput, double subtotal, TextView resultView) {
        this.activity = activity;
        this.peopleInput = peopleInput;
        this.tipInput = tipInput;
        this.subtotal = subtotal;
        this.resultView = resultView;
    }

    @Override
    public final void onClick(View view) {
        PedidoDetalleActivity activity = this.activity;
        EditText peopleInput = this.peopleInput;
        EditText tipInput = this.tipInput;
        // The people count is truncated to an int and clamped to at least 1, so empty or zero
        // input cannot divide by zero; 2.7 becomes 2.
        int peopleCount = Math.max(1, (int) PedidoDetalleActivity.parseAmount(activity, peopleInput));
        double tipPercent = PedidoDetalleActivity.parseAmount(activity, tipInput);
        double subtotal = this.subtotal;
        // Example: subtotal 200 and tip 15 give (0.15 + 1) × 200 = 230.00, which is 57.50 each for
        // 4 people.
        double totalWithTip = (tipPercent / 100.0d + 1.0d) * subtotal;
        String result = "Total con propina: $" + String.format(Locale.US, "%.2f", Double.valueOf(totalWithTip)) + "  ·  Por persona (" + peopleCount + "): $" + String.format(Locale.US, "%.2f", Double.valueOf(totalWithTip / peopleCount));
        resultView.setText(result);
    }
}
