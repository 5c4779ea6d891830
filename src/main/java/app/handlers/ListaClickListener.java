/*
 * Click handler for ListaActivity. Mode 0 reloads the list, mode 1 opens the form with 0 as its
 * argument, and any other mode runs ActivityTask3 mode 11 on a new thread.
 */
package app.handlers;

import android.view.View;

import com.nordatra.print.ListaActivity;

public final class ListaClickListener implements View.OnClickListener {
    public final int mode;
    public final ListaActivity activity;

    public ListaClickListener(ListaActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ListaActivity activity = this.activity;
        switch (mode) {
            case 0:
                activity.reload();
                break;
            case 1:
                ListaActivity.openForm(activity, 0);
                break;
            default:
                // Only this mode leaves the UI thread; the other two call the activity directly.
                new Thread(new ActivityTask3(11, this)).start();
                break;
        }
    }
}
