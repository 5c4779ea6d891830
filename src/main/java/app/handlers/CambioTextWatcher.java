/*
 * Shows the change due, or the amount still owed, as the cashier types the cash handed over. The
 * watcher stores the sale total and a label. Only afterTextChanged does any work: on every edit it
 * parses the text through PosActivity.parseNumber and rewrites the label.
 */
package app.handlers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.nordatra.print.PosActivity;

import java.util.Locale;

public final class CambioTextWatcher implements TextWatcher {
    public final PosActivity activity;
    public final double total;
    public final TextView display;

    public CambioTextWatcher(PosActivity activity, double total, TextView textView) {
        this.activity = activity;
        this.total = total;
        this.display = textView;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        double value = PosActivity.parseNumber(activity, editable.toString());
        // A parsed value of zero or less clears the label. With a total of 100.00, typing 120
        // shows "Cambio: $20.00", typing 80 shows "Faltan: $20.00" and exactly 100 shows "Cambio:
        // $0.00". Locale.US keeps the decimal separator a dot.
        display.setText(value > 0.0 ? (value - total >= 0.0 ? "Cambio: $" + String.format(Locale.US, "%.2f", value - total) : "Faltan: $" + String.format(Locale.US, "%.2f", total - value)) : "");
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
