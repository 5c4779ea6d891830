/*
 * Handles a click on an option row, where mode 0 opens the edit flow and any other mode sends a
 * delete request for that option on a new background thread.
 */
package app.handlers;

import android.view.View;

import com.nordatra.print.OpcionesActivity;

import org.json.JSONObject;

public final class OpcionesClickListener2 implements android.view.View.OnClickListener {
    public final int mode;
    public final OpcionesActivity activity;
    public final JSONObject option;

    public OpcionesClickListener2(OpcionesActivity activity, JSONObject opt, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.option = opt;
    }

    @Override
    public final void onClick(View v) {
        OpcionesActivity a = activity;
        JSONObject opt = option;
        switch (mode) {
            case 0:
                // Missing JSON keys fall back to 0 for id, an empty name and a price of 0.0.
                OpcionesActivity.showOptionDialog(a, opt.optInt("id"), opt.optString("nombre"), opt.optDouble("precio", 0.0));
                break;
            default: {
                int id = opt.optInt("id");
                // With no "id" key, optInt returns 0, so the path becomes
                // "/admin/api/opciones/0/eliminar".
                String path = "/admin/api/opciones/" + id + "/eliminar";
                new Thread(new ApiRequestTask(a, path, "", 13)).start();
                break;
            }
        }
    }
}
