/*
 * Handles two kinds of button click. Kind 0 reads two text inputs and starts a suggestion on
 * EstudioIaActivity, and any other kind opens a delivery-type chooser on PosActivity. owner must
 * be the activity that its kind casts it to.
 */
package app.handlers;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nordatra.print.EstudioIaActivity;
import com.nordatra.print.PosActivity;

public final class ActionClickListener2 implements View.OnClickListener {
    public final Object firstInput;
    public final Object secondInput;
    public final TextView outputField;
    public final BaseLogoActivity owner;
    public final int kind;

    public ActionClickListener2(BaseLogoActivity owner, Object firstInput, Object secondInput, TextView outputField, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.outputField = outputField;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                // The inputs are read at click time. "banner" and three nulls are passed along
                // with outputField as the field to fill.
                String title = ((EditText) firstInput).getText().toString();
                String offer = ((EditText) secondInput).getText().toString();
                EstudioIaActivity.startSuggestion((EstudioIaActivity) owner, "banner", null, null, null, title, offer, (EditText) outputField);
                break;
            default:
                // firstInput must be a String array of choices; the chosen item is handled by a
                // DialogChoiceListener built around this listener.
                new AlertDialog.Builder((PosActivity) owner)
                        .setTitle("Tipo de entrega")
                        .setItems((String[]) firstInput,
                                new DialogChoiceListener(8, this))
                        .show();
                break;
        }
    }
}
