/*
 * Watches pages loaded in the login WebView and, once one lands in an admin panel of an accepted
 * host, saves that host as the server, marks the session as logged in, flushes cookies and closes
 * the activity with RESULT_OK. Nothing happens unless the activity's loginMode flag is set. Links
 * with a scheme other than http or https are handed to other apps instead of being loaded.
 */
package app.handlers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.printer.PrinterUtils;

import com.nordatra.print.WebViewActivity;

// Cierra el login cuando la webview llega al panel (login interno exitoso).
public final class AdminWebViewClient extends WebViewClient {
    public final WebViewActivity activity;

    public AdminWebViewClient(WebViewActivity activityRef) {
        this.activity = activityRef;
    }

    @Override public void onPageFinished(WebView view, String url) {
        if (url == null) return;
        WebViewActivity act = this.activity;
        if (!act.loginMode) return;
        Uri u = Uri.parse(url);
        // The host is lower-cased so the comparisons below ignore case; a missing host becomes
        // empty and can never match.
        String host = u.getHost() == null ? "" : u.getHost().toLowerCase();
        String path = u.getPath() == null ? "" : u.getPath();
        // Estar en /admin/* y NO en las pantallas de login (/admin/login, /admin/google) = logueado.
        boolean enPanel = path.indexOf("/admin") == 0
                && path.indexOf("/admin/login") != 0
                && path.indexOf("/admin/google") != 0;
        // El sitio principal no cuenta como panel del negocio.
        boolean esSitioPrincipal = host.equals("mainsite.example") || host.equals("www.mainsite.example");
        // With a host_permitido extra, only that exact host counts. Without one, any subdomain of
        // mainsite.example counts: shop.mainsite.example passes, while mainsite.example itself
        // fails the suffix test.
        String esperado = act.getIntent().getStringExtra("host_permitido");
        String esperadoLower = esperado == null ? "" : esperado.trim().toLowerCase();
        boolean hostOk = !esperadoLower.isEmpty() ? host.equals(esperadoLower)
                                                  : host.endsWith(".mainsite.example");
        if (enPanel && !esSitioPrincipal && hostOk) {
            PrinterUtils.saveServer(act, u.getScheme() + "://" + host);
            PrinterUtils.setLoggedIn(act, true);
            // Cookies are written to storage before the activity finishes; a failure here is
            // ignored so the login still completes.
            try { CookieManager.getInstance().flush(); } catch (Exception ignored) {}
            act.setResult(Activity.RESULT_OK);
            act.finish();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false keeps http and https pages in the WebView. Any other scheme, such as
        // tel: or mailto:, goes to an ACTION_VIEW intent and the load is cancelled, even when no
        // app can open it.
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) return false;
        try { this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); } catch (Exception ignored) {}
        return true;
    }
}
