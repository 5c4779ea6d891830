/*
 * Dialog button handler with two modes whose fields are typed as Object. Mode 0 treats prod as an
 * inventory JSON item and posts the stock typed into the input. Any other mode treats activity as
 * a Pair whose first is a StaffBlockCollector and whose second is a label, and sends the
 * typed text for that staff member. Both modes make their request on a new thread.
 */
package app.handlers;

import android.content.DialogInterface;
import android.util.Pair;
import android.widget.EditText;

import app.callbacks.StaffBlockCollector;
import app.printer.PrinterUtils;

import com.nordatra.print.InventarioActivity;
import com.nordatra.print.StaffActivity;

import org.json.JSONObject;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object activity;
    public final Object prod;
    public final EditText stockInput;

    public DialogConfirmListener(Object activity, Object prod, EditText stockInput, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.prod = prod;
        this.stockInput = stockInput;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Object item = this.prod;
        EditText inputField = this.stockInput;
        Object context = this.activity;
        switch (mode) {
            case 0: {
                // The stock text is URL-encoded; the id comes from optInt, which gives 0 when the
                // item has no id.
                String params = "menu_item_id=" + ((JSONObject) item).optInt("id") + "&stock="
                        + PrinterUtils.urlEncode(inputField.getText().toString());
                InventarioActivity activity = (InventarioActivity) context;
                // The hint changes on the dialog's UI thread before the worker thread starts.
                activity.hintText.setText("Guardando...");
                new Thread(new ApiRequestTask(activity, "/admin/api/inventario/set", params, 9)).start();
                break;
            }
            default: {
                Pair holder = (Pair) context;
                StaffBlockCollector action = (StaffBlockCollector) holder.first;
                StaffActivity staffActivity = (StaffActivity) action.activity;
                String text = inputField.getText().toString();
                // Each cast throws ClassCastException if the constructor was given objects of
                // other types for this mode.
                String value = (String) item;
                String label = (String) holder.second;
                new Thread(new CfdiStaffTask(staffActivity, action.staffId, label, value, text, 1)).start();
                break;
            }
        }
    }
}
