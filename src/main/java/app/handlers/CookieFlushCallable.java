/*
 * Writes each cookie string for one URL into the shared WebView CookieManager, then flushes it to
 * persistent storage and returns TRUE; it runs on whatever executor or thread the caller gives it.
 */
package app.handlers;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class CookieFlushCallable implements Callable {
    public final ArrayList cookies;
    public final String url;

    public CookieFlushCallable(ArrayList cookies, String url) {
        this.cookies = cookies;
        this.url = url;
    }

    @Override
    public final Object call() {
        for (String cookie : (ArrayList<String>) this.cookies) {
            CookieManager.getInstance().setCookie(this.url, cookie);
        }

        CookieManager.getInstance().flush();
        return Boolean.TRUE;
    }
}
