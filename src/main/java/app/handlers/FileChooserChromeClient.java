/*
 * Answers a page's file input by storing the WebView's callback on the activity and launching a
 * system chooser for any openable file type, with request code 1001. Returning true tells the
 * WebView that the callback will be answered later.
 */
package app.handlers;

import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.nordatra.print.WebViewActivity;

// Si una pagina pide elegir archivo (input file), abrimos el selector de Android.
public final class FileChooserChromeClient extends WebChromeClient {
    public final WebViewActivity activity;

    public FileChooserChromeClient(WebViewActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public boolean onShowFileChooser(WebView wv, ValueCallback cb, WebChromeClient.FileChooserParams params) {
        WebViewActivity act = this.activity;
        act.filePathCallback = cb;
        android.content.Intent it = new android.content.Intent(android.content.Intent.ACTION_GET_CONTENT);
        it.addCategory(android.content.Intent.CATEGORY_OPENABLE);
        it.setType("*/*");
        try {
            act.startActivityForResult(android.content.Intent.createChooser(it, "Elegir archivo"), 1001);
            return true;
        } catch (Exception e) {
            // If the chooser cannot start, the stored callback is cleared, and false tells the
            // WebView that no chooser is showing.
            act.filePathCallback = null;
            return false;
        }
    }
}
