/*
 * Handles two buttons on the options screen. Mode 0 opens the option dialog with zero, an empty
 * name and a 0.0 price as starting values. Any other mode opens the generic form so the option
 * group itself can be edited.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import com.nordatra.print.FormActivity;
import com.nordatra.print.OpcionesActivity;

public final class OpcionesClickListener implements View.OnClickListener {
    public final int mode;
    public final OpcionesActivity activity;

    public OpcionesClickListener(OpcionesActivity opcionesActivity, int mode) {
        this.mode = mode;
        this.activity = opcionesActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                OpcionesActivity.showOptionDialog(this.activity, 0, "", 0.0);
                return;
            }
            default: {
                Intent intent = new Intent(this.activity, FormActivity.class);
                intent.putExtra("clave", "modificadores");
                // groupId tells the form which record under the modificadores key to load.
                intent.putExtra("id", this.activity.groupId);
                intent.putExtra("titulo", "Grupo de opciones");
                this.activity.startActivity(intent);
                return;
            }
        }
    }
}
