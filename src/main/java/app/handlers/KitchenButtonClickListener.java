/*
 * Click handler for an order's status button on the kitchen screen. It holds the order id, the
 * status text and the button, and passes them to CocinaActivity.updateOrderStatus when pressed.
 */
package app.handlers;

import android.view.View;
import android.widget.Button;

import com.nordatra.print.CocinaActivity;

public final class KitchenButtonClickListener implements View.OnClickListener {
    public final CocinaActivity activity;
    public final long id;
    public final String text;
    public final Button button;

    public KitchenButtonClickListener(CocinaActivity activity, long id, String text, Button button) {
        this.activity = activity;
        this.id = id;
        this.text = text;
        this.button = button;
    }

    public final void onClick(View v) {
        CocinaActivity.updateOrderStatus(this.activity, id, this.text, button);
    }
}
