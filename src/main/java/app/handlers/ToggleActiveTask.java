/*
 * Worker-thread task that posts a form to switch one record's flag on the server, then reports
 * back on the UI thread. Mode 0 sets the activo value of a row in the ListaActivity section named
 * by listKey; any other mode sets the disponible value of a menu item. Success posts an
 * ActivityTask3, and an exception posts a UiTask that carries it.
 */
package app.handlers;

import app.printer.PrinterUtils;

import com.nordatra.print.ListaActivity;
import com.nordatra.print.MenuActivity;

public final class ToggleActiveTask implements Runnable {
    public final int mode;
    public final boolean activeFlag;
    public final int recordId;
    public final BaseLogoActivity activity;

    public ToggleActiveTask(BaseLogoActivity activity, int recordId, boolean activeFlag, int mode) {

        this.mode = mode;
        this.activity = activity;
        this.recordId = recordId;
        this.activeFlag = activeFlag;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ListaActivity list = (ListaActivity) this.activity;
                try {
                    // The flag is sent as 1 or 0. The response is not examined, so only a thrown
                    // exception takes the failure path.
                    PrinterUtils.httpPostForm(list, "/admin/api/seccion/" + list.listKey + "/" + recordId + "/activo", "activo=".concat(activeFlag ? "1" : "0"));
                    list.runOnUiThread(new ActivityTask3(9, this));
                } catch (Exception e) {
                    list.runOnUiThread(new UiTask(this, e, 13));
                }
                break;
            default:
                MenuActivity activity = (MenuActivity) this.activity;
                try {
                    PrinterUtils.httpPostForm(activity, "/admin/api/menu/" + recordId + "/disponible", "disponible=".concat(activeFlag ? "1" : "0"));
                    activity.runOnUiThread(new ActivityTask3(15, this));
                } catch (Exception e) {
                    activity.runOnUiThread(new UiTask(this, e, 19));
                }
                break;
        }
    }
}
