/*
 * First step of charging an agenda entry. The clicked payment method is taken from options, and a
 * second dialog asks for the tip. MultiChoiceDialogListener kind 0 then turns that choice into an
 * amount and starts the charge.
 */
package app.handlers;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.nordatra.print.AgendaActivity;

public final class TipDialogListener implements DialogInterface.OnClickListener {
    public final AgendaActivity activity;
    public final String[] options;
    public final double amount;
    public final int agendaId;

    public TipDialogListener(AgendaActivity activity, String[] options, double amount, int agendaId) {
        this.activity = activity;
        this.options = options;
        this.amount = amount;
        this.agendaId = agendaId;
    }

    public final void onClick(DialogInterface dialog, int i) {
        String method = this.options[i];
        // The label order must match the index checks in that listener: 0 is no tip, 1 is ten
        // percent and 2 is fifteen percent.
        final String[] TIP_LABELS = new String[]{"Sin propina", "10%", "15%"};
        new AlertDialog.Builder(this.activity).setTitle("Propina").setItems(TIP_LABELS, new MultiChoiceDialogListener(this, method, 0)).show();
    }
}
