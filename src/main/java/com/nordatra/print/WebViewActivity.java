/*
 * Hosts a single full-screen WebView with JavaScript, DOM storage, file access and cookies turned
 * on. It opens either an absolute URL from the intent or a route joined to a base server. File
 * uploads are answered through filePathCallback in onActivityResult, and the back button walks the
 * page history before leaving the screen.
 */
package com.nordatra.print;

import app.handlers.AdminWebViewClient;
import app.handlers.BaseLogoActivity;
import app.handlers.FileChooserChromeClient;
import app.printer.PrinterUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewActivity extends BaseLogoActivity {
    public WebView webView;

    /**
     * Pending upload callback; onActivityResult answers it once and then clears it.
     */
    public ValueCallback filePathCallback;

    private static final int FILE_CHOOSER_REQUEST = 1001;

    public boolean loginMode;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.loginMode = getIntent().getBooleanExtra("modo_login", false);
        String serverParam = getIntent().getStringExtra("servidor");
        // A blank or whitespace-only servidor extra counts as missing, and the saved server
        // preference is used instead.
        String base = serverParam != null && !serverParam.trim().isEmpty() ? serverParam : PrinterUtils.getServerPref(this);
        // Strips all trailing slashes so that joining with a route that starts with "/" yields a
        // single slash; for example, base "srv//" with route "/admin" gives "srv/admin".
        String base2 = base.replaceAll("/+$", "");
        WebView webView = new WebView(this);
        this.webView = webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        this.webView.setWebViewClient(new AdminWebViewClient(this));
        this.webView.setWebChromeClient(new FileChooserChromeClient(this));
        // Any exception here is swallowed so the page still loads.
        try {
            CookieManager.getInstance().setAcceptCookie(true);
        } catch (Exception e) {
        }
        setContentView(this.webView);
        String absoluteUrl = getIntent().getStringExtra("url_absoluta");
        // An absolute URL takes priority and is loaded trimmed; ruta and the base are then
        // ignored.
        if (absoluteUrl != null && !absoluteUrl.trim().isEmpty()) {
            this.webView.loadUrl(absoluteUrl.trim());
            return;
        }
        String route = getIntent().getStringExtra("ruta");
        if (route == null || route.trim().isEmpty()) {
            route = "/admin";
        }
        if (!route.startsWith("/")) {
            route = "/" + route;
        }
        this.webView.loadUrl(base2 + route);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_REQUEST) {
            if (this.filePathCallback != null) {
                Uri[] result = null;
                // -1 is RESULT_OK; a cancelled or empty pick sends null instead of an array.
                if (resultCode == -1 && data != null && data.getData() != null) {
                    result = new Uri[]{data.getData()};
                }
                this.filePathCallback.onReceiveValue(result);
                // Cleared so the same callback is never answered twice.
                this.filePathCallback = null;
                return;
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBackPressed() {
        if (this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
