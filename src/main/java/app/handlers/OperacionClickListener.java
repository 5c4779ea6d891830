/*
 * Mode 0 opens OperacionFormActivity and passes the list activity's key as the "clave" extra, so
 * the form gets the same key the list holds. Any other mode opens ComprobanteActivity.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import com.nordatra.print.ComprobanteActivity;
import com.nordatra.print.OperacionFormActivity;
import com.nordatra.print.OperacionListaActivity;

// OperacionClickListener — handles clicks in OperacionListaActivity: opens OperacionFormActivity for the list's key, or the receipt screen.
public final class OperacionClickListener implements View.OnClickListener {
    public final int mode;
    public final OperacionListaActivity activity;
    public OperacionClickListener(OperacionListaActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                OperacionListaActivity list = this.activity;
                Intent intent = new Intent(list, OperacionFormActivity.class);
                intent.putExtra("clave", list.key);
                list.startActivity(intent);
                break;
            default:
                // No extras are attached in this mode, so the receipt screen gets nothing from the
                // list.
                Intent comprobanteIntent = new Intent(activity, ComprobanteActivity.class);
                activity.startActivity(comprobanteIntent);
        }
    }
}
