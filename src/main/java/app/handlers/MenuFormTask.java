/*
 * Does network work for the product form on a background thread and reports back through UI
 * callbacks. Kind 0 fetches the form schema for the activity's productId, and any other kind posts
 * a delete for that product. productId is read when the task runs, so it must be set before the
 * thread starts. Success and failure use different callback kinds so the UI can tell them apart.
 */
package app.handlers;

import com.nordatra.print.MenuFormActivity;

import app.printer.PrinterUtils;

public final class MenuFormTask implements Runnable {
    public final MenuFormActivity activity;
    public final int kind;

    public MenuFormTask(MenuFormActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                final MenuFormActivity form = this.activity;
                try {
                    ApiResponse r = PrinterUtils.httpGet(form, "/admin/api/menu/esquema.json?id=" + this.activity.productId);
                    form.runOnUiThread(new UiTask((Runnable) this, r, 22));
                    return;
                } catch (Exception e) {
                    form.runOnUiThread(new UiTask((Runnable) this, (Object) e, 23));
                    return;
                }
            default:
                final MenuFormActivity menuForm = this.activity;
                try {
                    PrinterUtils.httpPostForm(menuForm, "/admin/api/menu/" + menuForm.productId + "/eliminar", "");
                    menuForm.runOnUiThread(new ActivityTask3(17, this));
                    return;
                } catch (Exception e2) {
                    menuForm.runOnUiThread(new ResultRunnable2(this, e2, 1));
                    return;
                }
        }
    }
}
