/*
 * Background session work, and kind picks the job. Kind 0 refreshes the business config, reads the
 * session from yo.json and stores role, staff id and permissions in the nordatra_print
 * preferences, then redirects to the agenda or the orders screen. Any other kind reads
 * onboarding.json and, when the business has no products, posts ActivityTask3 to the UI thread.
 */
package app.handlers;

import android.content.Context;

import app.printer.PrinterUtils;

import com.nordatra.print.LoginActivity;

import org.json.JSONObject;

// Consulta /admin/api/yo.json y entra (0), o revisa el onboarding (resto).
public final class LoginCheckRunnable implements Runnable {
    public final LoginActivity activity;
    public final int kind;
    public LoginCheckRunnable(LoginActivity aRef, int kind) { this.kind = kind; this.activity = aRef; }
    @Override public void run() { switch (this.kind) {
		case 0: {
        String rol = "";
        PrinterUtils.fetchBusinessConfig(activity);
        try {
            // A null body is parsed as an empty object, so optBoolean("ok") is false and nothing
            // gets stored.
            String jsonRaw = PrinterUtils.httpGet(activity, "/admin/api/yo.json").body;
            if (jsonRaw == null) {
                jsonRaw = "{}";
            }
            final JSONObject j = new JSONObject(jsonRaw);
            // Preferences are written only when the response reports ok. After a failure or an
            // exception the values stored earlier stay and still decide the redirect below.
            if (j.optBoolean("ok")) {
                String nullStr = "";
                // Rol de la sesion.
                rol = j.optString("rol", nullStr);
                if (rol == null) rol = "";
                activity.getSharedPreferences("nordatra_print", Context.MODE_PRIVATE).edit()
                        .putString("rol", rol).apply();
                // staff_id de la sesion (0 si no viene).
                int sid = j.optInt("staff_id", 0);
                activity.getSharedPreferences("nordatra_print", Context.MODE_PRIVATE).edit().putInt("staff_id", sid).apply();
                // Permisos de la sesion; deciden a que pantalla se entra.
                org.json.JSONArray p = j.optJSONArray("permisos");
                // Permissions are stored as the array's JSON text, for example
                // ["pedidos","citas"], or as an empty string when the array is absent.
                String permisos = p == null ? nullStr : p.toString();
                if (permisos == null) permisos = nullStr;
                activity.getSharedPreferences("nordatra_print", Context.MODE_PRIVATE).edit().putString("permisos", permisos).apply();
            }
        } catch (Exception ignored) { }
        // Agenda-only means the stored permissions include citas but not pedidos. Every other
        // combination, including neither, opens the orders screen.
        boolean soloAgenda = !PrinterUtils.hasPermission(activity, "pedidos")
                && PrinterUtils.hasPermission(activity, "citas");
        activity.runOnUiThread(new LoginRedirectRunnable(this, soloAgenda));
        return;
    }
		default: {
        try {
            ApiResponse resp = PrinterUtils.httpGet(activity, "/admin/api/onboarding.json");
            // Parses only when resp.ok is set. Network errors and bad JSON are swallowed, so in
            // those cases nothing is shown.
            if (resp.ok) {
                String jsonRaw = resp.body;
                if (jsonRaw == null) jsonRaw = "{}";
                JSONObject j = new JSONObject(jsonRaw);
                if (j.optBoolean("ok") && j.optInt("productos", 0) == 0) {
                    activity.runOnUiThread(new ActivityTask3(13, this));
                }
            }
        } catch (Exception ignored) { }
    }
	}
    }
}
