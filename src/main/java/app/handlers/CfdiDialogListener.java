/*
 * Confirm button of the invoice stamping dialog. It reads the RFC, name and usage fields at click
 * time, shows a "Timbrando" status and runs CfdiStaffTask in mode 0 on a new thread, which posts
 * the invoice with these values.
 */
package app.handlers;

import android.content.DialogInterface;
import android.widget.EditText;

import com.nordatra.print.CfdiActivity;

public final class CfdiDialogListener implements DialogInterface.OnClickListener {
    public final CfdiActivity activity;
    public final int cfdiId;
    public final EditText rfcField;
    public final EditText nameField;
    public final EditText usageField;

    public CfdiDialogListener(CfdiActivity cfdiActivity, int i, EditText editText, EditText editText2, EditText editText3) {
        this.activity = cfdiActivity;
        this.cfdiId = i;
        this.rfcField = editText;
        this.nameField = editText2;
        this.usageField = editText3;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String rfc = this.rfcField.getText().toString();
        String name = this.nameField.getText().toString();
        String usage = this.usageField.getText().toString();
        CfdiActivity activity = this.activity;
        activity.statusText.setText("Timbrando...");
        // The final 0 is CfdiStaffTask's mode, and cfdiId becomes its id.
        new Thread(new CfdiStaffTask(activity, this.cfdiId, rfc, name, usage, 0)).start();
    }
}
