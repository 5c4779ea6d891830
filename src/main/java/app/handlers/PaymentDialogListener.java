/*
 * Reads the charge dialog's inputs when the user confirms and runs CobrarTask on a new thread,
 * which keeps the network call off the UI thread. The spinner position indexes options, so the
 * spinner must have been filled from that same array in the same order.
 */
package app.handlers;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.nordatra.print.PosActivity;

public final class PaymentDialogListener implements DialogInterface.OnClickListener {
    public final PosActivity activity;
    public final long orderId;
    public final String[] options;
    public final Spinner spinner;
    public final EditText tipField;
    public final EditText cashField;
    public final String orderType;

    public PaymentDialogListener(PosActivity activity, long orderId, String[] options, Spinner spinner, EditText tipField, EditText cashField, String orderType) {
        this.activity = activity;
        this.orderId = orderId;
        this.options = options;
        this.spinner = spinner;
        this.tipField = tipField;
        this.cashField = cashField;
        this.orderType = orderType;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int position = spinner.getSelectedItemPosition();


        String  method = this.options[position];
        // Tip and cash tendered are both parsed with PosActivity.parseNumber. CobrarTask later
        // raises a negative tendered amount to zero but sends the tip as parsed.
        double tip = PosActivity.parseNumber(this.activity, tipField.getText().toString());
        double tendered = PosActivity.parseNumber(this.activity, cashField.getText().toString());
        (new Thread(new CobrarTask(this.activity, this.orderId, method, tip, tendered, this.orderType))).start();
    }
}
