/*
 * Turns an image reference into an absolute URL, using the saved server address for relative
 * paths, and shows the image in an ImageView. Bitmaps are kept in one shared LruMap that is read
 * under its own lock; a cache miss is handed to UiTask on a new thread.
 */
package app.handlers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import app.printer.PrinterUtils;

public abstract class ImageLoader {
    public static final LruMap cache;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        cache = new LruMap(80, 0.75f, true);
    }

    /**
     * Trailing slashes are stripped from the base and exactly one slash joins the parts: base
     * "srv/" with "img/a.png" and with "/img/a.png" both give "srv/img/a.png". A null or blank
     * reference, or an empty server base, resolves to an empty URL.
     */
    public static void loadImage(Context context, String rawUrl, ImageView targetView) {
        String resolvedUrl;
        if (rawUrl == null || rawUrl.trim().isEmpty()) {
            resolvedUrl = "";
        } else {
            String cleaned = rawUrl.trim();
            if (cleaned.startsWith("http://") || cleaned.startsWith("https://")) {
                resolvedUrl = cleaned;
            } else {
                String base = PrinterUtils.getServerPref(context).replaceAll("/+$", "");
                if (base.isEmpty()) {
                    resolvedUrl = "";
                } else if (cleaned.startsWith("/")) {
                    resolvedUrl = base.concat(cleaned);
                } else {
                    resolvedUrl = base + "/" + cleaned;
                }
            }
        }
        // The tag is set before any early return, so a cleared view still carries the empty URL it
        // was last asked for.
        targetView.setTag(resolvedUrl);

        // An empty URL clears the image and starts no load.
        if (resolvedUrl.isEmpty()) {
            targetView.setImageDrawable(null);
            return;
        }

        synchronized (cache) {
            Bitmap cached = (Bitmap) cache.get(resolvedUrl);
            if (cached != null) {
                targetView.setImageBitmap(cached);
                return;
            }
        }

        // Only a cache miss reaches this point, so each call for an uncached URL starts its own
        // thread.
        new Thread(new UiTask(resolvedUrl, targetView)).start();
    }
}
