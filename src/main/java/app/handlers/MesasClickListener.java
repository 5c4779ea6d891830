/*
 * Handles two buttons on the tables screen. Mode 0 opens the generic list screen for the "mesas"
 * key. Any other mode manages areas: with none defined it goes straight to the new-area prompt,
 * and otherwise it shows a dialog with an add entry followed by one delete entry per area.
 */
package app.handlers;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.nordatra.print.ListaActivity;
import com.nordatra.print.MesasActivity;

public final class MesasClickListener implements View.OnClickListener {
    public final MesasActivity activity;
    public final int mode;

    public MesasClickListener(MesasActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch(this.mode){
            case 0: {
                Intent intent = new Intent(this.activity, ListaActivity.class);
                intent.putExtra("clave", "mesas");
                intent.putExtra("titulo", "Mesas");
                this.activity.startActivity(intent);
            }break;
            default: {
                if (this.activity.areas == null || this.activity.areas.length() == 0) {
                    this.activity.promptNewArea();
                } else {

                    // Index 0 holds the add entry, so area j sits at dialog index j+1, and
                    // DialogChoiceListener choice 6 subtracts one when it handles the pick. With
                    // two areas the array has three entries.
                    String[] strArray = new String[this.activity.areas.length() + 1];
                    strArray[0] = "\u2795  Agregar \u00e1rea";
                    for (int j = 0; j < this.activity.areas.length(); j++) {
                        strArray[j + 1] = "\ud83d\uddd1  " + this.activity.areas.optJSONObject(j).optString("nombre");
                    }
                    new AlertDialog.Builder(this.activity).setTitle((java.lang.CharSequence)"\u00c1reas").setItems((java.lang.CharSequence[])strArray, new DialogChoiceListener(6, this.activity)).show();
                }
            }break;
        }

    }
}
