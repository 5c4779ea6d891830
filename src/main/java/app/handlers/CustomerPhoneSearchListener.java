/*
 * Starts a customer search by phone from the point-of-sale screen. Input shorter than six
 * characters is rejected with a toast. Otherwise an ActivityTask of kind 1 runs on a new thread
 * and is given this listener, so it can reach the fields, the result view and the other values
 * held here.
 */
package app.handlers;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nordatra.print.PosActivity;

public final class CustomerPhoneSearchListener implements View.OnClickListener {
    public final EditText phoneField;
    public final TextView resultView;
    public final EditText pointsInput;
    public final int[] sessions;
    public final boolean[] useSession;
    public final Button sessionOption;
    public final PosActivity activity;

    public CustomerPhoneSearchListener(PosActivity activity, EditText phoneField, TextView resultView, EditText pointsInput, int[] sessions, boolean[] useSession, Button button) {
        this.activity = activity;
        this.phoneField = phoneField;
        this.resultView = resultView;
        this.pointsInput = pointsInput;
        this.sessions = sessions;
        this.useSession = useSession;
        this.sessionOption = button;
    }

    public final void onClick(View v) {
        String phone = this.phoneField.getText().toString().trim();
        // For example, "55123" has five characters and is refused, while "551234" is searched.
        if (phone.length() < 6) {
            Toast.makeText(this.activity, "Escribe el telefono primero", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(new ActivityTask(this, phone, 1)).start();
    }
}
