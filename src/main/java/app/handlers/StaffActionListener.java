/*
 * Handles the buttons of one staff row in StaffActivity, given the row's JSON and an action code.
 * 0 opens StaffFormActivity for that id. 1 opens the activity's date picker with a StaffBlockCollector
 * for the id. 2 confirms deletion through MesasDialogListener with code 2. Any other code starts a
 * RecordActionTask with code 7 on a new thread.
 */
package app.handlers;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import app.callbacks.RecordActionTask;
import app.callbacks.StaffBlockCollector;

import com.nordatra.print.StaffActivity;
import com.nordatra.print.StaffFormActivity;

import org.json.JSONObject;

public final class StaffActionListener implements View.OnClickListener {
    public final int action;
    public final StaffActivity activity;
    public final JSONObject item;
    public StaffActionListener(StaffActivity activity, JSONObject item, int action) {
        this.activity = activity;
        this.item = item;
        this.action = action;
    }
    @Override
    public final void onClick(View v) {
        StaffActivity activity = this.activity;
        JSONObject item = this.item;
        switch (action) {
            case 0: {
                Intent intent = new Intent(activity, StaffFormActivity.class);
                // optInt returns 0 when id is missing, so the form then opens with id 0.
                intent.putExtra("id", item.optInt("id"));
                activity.startActivity(intent);
                return;
            }
            case 1: {
                int id = item.optInt("id");
                item.optString("nombre");
                activity.showDatePicker(new StaffBlockCollector(activity, id));
                return;
            }
            case 2: {
                final int id = item.optInt("id");
                // Deletion proceeds only from "Eliminar"; Cancelar closes with no action.
                new AlertDialog.Builder(activity).setTitle("Eliminar profesional").setMessage("¿Eliminar a este profesional?")
                        .setPositiveButton("Eliminar", new MesasDialogListener(activity, id, 2)).setNegativeButton("Cancelar", null).show();
                return;
            }
            default: {
                int id = item.optInt("id");
                // RecordActionTask runs off the UI thread here, so any view work it does must be posted
                // back.
                new Thread(new RecordActionTask(activity, id, 7)).start();
            }
        }
    }
}
