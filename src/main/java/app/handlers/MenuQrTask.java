/*
 * Loader of the menu QR screen, selected by kind. Kind 0 runs off the UI thread: it fetches the
 * business data and posts kind 1 with the response, or kind 2 with the exception. Kind 1 opens
 * LoginActivity when the session is gone, else hands the public "link" to
 * MenuQrActivity.showLink. Kind 2 shows the connection error.
 */
package app.handlers;

import android.content.Intent;

import app.printer.PrinterUtils;


import com.nordatra.print.LoginActivity;
import com.nordatra.print.MenuQrActivity;

import org.json.JSONObject;

public final class MenuQrTask implements Runnable {
    public final MenuQrActivity activity;
    public final Object payload;
    public final int kind;

    public MenuQrTask(MenuQrActivity activity, Object payload, int kind) {
        this.activity = activity;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MenuQrActivity activity = this.activity;
        switch (kind) {
            case 0:
                try {
                    ApiResponse response = PrinterUtils.httpGet(activity, "/admin/api/negocio.json");
                    activity.runOnUiThread(new MenuQrTask(activity, response, 1));
                } catch (Exception e) {
                    activity.runOnUiThread(new MenuQrTask(activity, e, 2));
                }
                return;
            case 1: {
                ApiResponse response = (ApiResponse) payload;
                if (!response.ok) {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }
                try {
                    activity.showLink(new JSONObject(response.body == null ? "{}" : response.body).optString("link", ""));
                } catch (Exception e) {
                    activity.statusText.setText("No se pudo leer: " + e.getMessage());
                }
                return;
            }
            default:
                activity.statusText.setText("Sin conexion: " + ((Exception) payload).getMessage());
                return;
        }
    }
}
