/*
 * Handles the action buttons on one reservation row, choosing the action by mode. Modes 1, 2 and 4
 * and the default change the reservation status through ReservacionesActivity.startTask. Mode 0
 * starts a RecordActionTask for the reservation id on a new thread. Mode 3 opens a WhatsApp
 * reminder.
 */
package app.handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.callbacks.RecordActionTask;
import app.printer.PrinterUtils;

import com.nordatra.print.ReservacionesActivity;

import org.json.JSONObject;

public final class ReservationClickListener implements View.OnClickListener {
    public final int mode;
    public final ReservacionesActivity activity;
    public final JSONObject item;

    public ReservationClickListener(ReservacionesActivity activity, JSONObject item, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        ReservacionesActivity target = this.activity;
        switch (this.mode) {
            case 0:
                new Thread(new RecordActionTask(target, this.item.optInt("id"), 6)).start();
                return;
            case 1:
                ReservacionesActivity.startTask(target, this.item.optInt("id"), "confirmada");
                return;
            case 2:
                ReservacionesActivity.startTask(target, this.item.optInt("id"), "sentada");
                return;
            case 3:
                // Every non-digit is stripped. For example, "(55) 1234-5678" becomes "5512345678",
                // which has ten digits and so turns into "525512345678".
                String phone = this.item.optString("phone", "").replaceAll("\\D", "");
                // Ten-digit local numbers get the country prefix
                if (phone.length() == 10) {
                    phone = "52".concat(phone);
                }

                // An empty result means the phone was missing or held no digits, so no link is
                // opened.
                if (phone.isEmpty()) {
                    Toast.makeText(target, "La reservación no tiene teléfono", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The message joins the row's name and hora, the activity's selectedDate and the
                // "nombre" value from saved preferences. Any of these that is missing becomes an
                // empty string.
                String text = "Hola " + this.item.optString("name", "") + ", te recordamos tu reservación el " + target.selectedDate + " a las " + this.item.optString("hora", "") + " en " + PrinterUtils.getPrefs(target).getString("nombre", "") + ". ¡Te esperamos!";

                try {
                    // If no app can handle the wa.me link, startActivity throws and a toast is
                    // shown instead.
                    Uri uri = Uri.parse("https://wa.me/" + phone + "?text=" + PrinterUtils.urlEncode(text));
                    target.startActivity(new Intent("android.intent.action.VIEW", uri));
                } catch (Exception e) {
                    Toast.makeText(target, "No se pudo abrir WhatsApp", Toast.LENGTH_SHORT).show();
                }
                return;
            case 4:
                ReservacionesActivity.startTask(target, this.item.optInt("id"), "no_asistio");
                return;
            default:
                ReservacionesActivity.startTask(target, this.item.optInt("id"), "cancelada");
                return;
        }
    }
}
