/*
 * Runs one id job off the UI thread for the screen in activity, chosen by kind. Kind 0 loads the
 * form of FormActivity's section for the record id and hands the reply to ActivityTask2 (which
 * builds the form) or the exception to UiTask 0. The other kinds post an empty form to delete or
 * mark the record with that id and then ask the screen to reload: 1 marks an agenda appointment as
 * a no-show, 2 deletes a sales channel, 3 a document, 6 a reservation and 7 a staff block. Only
 * kind 0 reports an exception; for the others a failure leaves the screen as it is.
 */
package app.callbacks;

import app.handlers.ActivityTask2;
import app.handlers.ApiTask;
import app.handlers.BaseLogoActivity;
import app.handlers.UiTask;
import app.printer.PrinterUtils;

import com.nordatra.print.FormActivity;

public final class RecordActionTask implements Runnable {
    public final BaseLogoActivity activity;
    public final int id;
    public final int kind;

    public RecordActionTask(BaseLogoActivity activity, int id, int kind) {
        this.activity = activity;
        this.id = id;
        this.kind = kind;
    }

    @Override
    public final void run() {
        BaseLogoActivity activity = this.activity;
        try {
            switch (this.kind) {
                case 0:
                    // ActivityTask2 has no case 29, so its default branch builds the form.
                    activity.runOnUiThread(new ActivityTask2(this, PrinterUtils.httpGet(activity, "/admin/api/seccion/" + ((FormActivity) activity).key + "/form.json?id=" + this.id), 29));
                    break;
                case 1:
                    PrinterUtils.httpPostForm(activity, "/admin/api/agenda/" + this.id + "/no-asistio", "");
                    activity.runOnUiThread(new TaskRunnable(4, this));
                    break;
                case 2:
                    PrinterUtils.httpPostForm(activity, "/admin/api/canales/" + this.id + "/eliminar", "");
                    activity.runOnUiThread(new TaskRunnable(19, this));
                    break;
                case 3:
                    PrinterUtils.httpPostForm(activity, "/admin/api/documentos/" + this.id + "/eliminar", "");
                    // TaskRunnable has no case 29; its default branch reloads the documents.
                    activity.runOnUiThread(new TaskRunnable(29, this));
                    break;
                case 6:
                    PrinterUtils.httpPostForm(activity, "/admin/api/reservaciones/" + this.id + "/eliminar", "");
                    activity.runOnUiThread(new ApiTask(16, this));
                    break;
                default:
                    PrinterUtils.httpPostForm(activity, "/admin/api/staff/bloqueo/" + this.id + "/eliminar", "");
                    activity.runOnUiThread(new ApiTask(19, this));
                    break;
            }
        } catch (Exception e) {
            if (this.kind == 0) {
                activity.runOnUiThread(new UiTask(this, e, 0));
            }
        }
    }
}
