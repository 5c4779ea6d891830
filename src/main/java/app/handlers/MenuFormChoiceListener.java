/*
 * Dialog clicks for the product form. Kind 0 picks the photo source: the camera for index 0, or a
 * gallery picker for any other index. Any other kind starts the product delete on a background
 * thread, whichever button was pressed.
 */
package app.handlers;

import android.content.DialogInterface;
import android.content.Intent;

import com.nordatra.print.MenuFormActivity;

public final class MenuFormChoiceListener implements DialogInterface.OnClickListener {
    public final MenuFormActivity activity;
    public final int kind;

    public MenuFormChoiceListener(MenuFormActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int i) {
        switch (this.kind) {
            case 0:
                if (i == 0) {
                    this.activity.openCamera();
                    return;
                } else {
                    Intent gallery = new Intent("android.intent.action.GET_CONTENT");
                    gallery.setType("image/*");
                    // The chosen image comes back to the activity's onActivityResult tagged with
                    // request code 5001.
                    this.activity.startActivityForResult(gallery, 5001);
                    return;
                }
            default:
                new Thread(new MenuFormTask(this.activity, 1)).start();
                return;
        }
    }
}
