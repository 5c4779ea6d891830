/*
 * Background requests for two screens, chosen by mode. Mode 0 stamps an invoice for CfdiActivity,
 * and any other mode adds a schedule block for a staff member in StaffActivity. Both send a form
 * POST and report back through runOnUiThread. The three strings are shared fields whose meaning
 * depends on mode. The activity is cast to the screen that mode expects, so a mismatched pair
 * throws ClassCastException.
 */
package app.handlers;

import android.app.Activity;

import app.printer.PrinterUtils;

import com.nordatra.print.CfdiActivity;
import com.nordatra.print.StaffActivity;

import org.json.JSONObject;

public final class CfdiStaffTask implements Runnable {
    public final int mode;
    public final BaseLogoActivity activity;
    public final int id;
    public final String rfc;
    public final String name;
    public final String usage;

    public CfdiStaffTask(BaseLogoActivity baseLogoActivity, int i, String rfc, String name, String usage, int i2) {
        this.mode = i2;
        this.activity = baseLogoActivity;
        this.id = i;
        this.rfc = rfc;
        this.name = name;
        this.usage = usage;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                Activity activity = (CfdiActivity) this.activity;
                try {
                    String respuestaTexto = PrinterUtils.httpPostForm(activity, "/admin/api/cfdi/" + this.id + "/timbrar", "rfc=" + PrinterUtils.urlEncode(this.rfc) + "&nombre=" + PrinterUtils.urlEncode(this.name) + "&uso=" + PrinterUtils.urlEncode(this.usage)).body;
                    // A null body is treated as an empty JSON object so that parsing does not
                    // throw; a non-JSON body still throws and goes to the failure path.
                    if (respuestaTexto == null) {
                        respuestaTexto = "{}";
                    }
                    JSONObject resultado = new JSONObject(respuestaTexto);
                    // Codes 10 and 11 separate the parsed result from any network or parse
                    // exception.
                    activity.runOnUiThread(new ResultTask(this, resultado, 10));
                    return;
                } catch (Exception e) {
                    activity.runOnUiThread(new ResultTask(this, e, 11));
                    return;
                }
            default:
                Activity activity2 = (StaffActivity) this.activity;
                try {
                    // In this mode rfc, name and usage carry the start, end and reason of the
                    // block.
                    PrinterUtils.httpPostForm(activity2, "/admin/api/staff/" + this.id + "/bloqueo", "starts_at=" + PrinterUtils.urlEncode(this.rfc) + "&ends_at=" + PrinterUtils.urlEncode(this.name) + "&motivo=" + PrinterUtils.urlEncode(this.usage));
                    // Success posts ApiTask kind 23, which shows a toast and reloads staff; a
                    // failure goes to ActivityTask 31.
                    activity2.runOnUiThread(new ApiTask(23, this));
                } catch (Exception e) {
                    activity2.runOnUiThread(new ActivityTask(activity2, e, 31));
                }
        }
    }
}
