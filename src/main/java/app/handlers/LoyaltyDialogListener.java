/*
 * Confirms a loyalty dialog by passing the field text and targetId to ActivityApiTask mode 2 on a
 * new thread. The text is not checked here, so an empty entry is sent as it is.
 */
package app.handlers;

import android.content.DialogInterface;
import android.widget.EditText;

import com.nordatra.print.FidelidadActivity;

public final class LoyaltyDialogListener implements DialogInterface.OnClickListener {
    public final FidelidadActivity activity;
    public final int targetId;
    public final EditText textField;

    public LoyaltyDialogListener(FidelidadActivity activity, int targetId, EditText view) {
        this.activity = activity;
        this.targetId = targetId;
        this.textField = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String text = this.textField.getText().toString();
        new Thread(new ActivityApiTask(this.activity, this.targetId, text, 2)).start();
    }
}
