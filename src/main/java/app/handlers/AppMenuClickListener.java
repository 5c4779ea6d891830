/*
 * Routes the business menu buttons by mode. Mode 0 shares the online-order link through the system
 * share sheet, mode 1 opens that link with ACTION_VIEW, mode 2 opens MenuQrActivity, and any other
 * mode opens PrinterActivity.
 */
package app.handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.nordatra.print.AppNegocioActivity;
import com.nordatra.print.MenuQrActivity;
import com.nordatra.print.PrinterActivity;

public final class AppMenuClickListener implements View.OnClickListener {
    public final int mode;
    public final AppNegocioActivity activity;

    public AppMenuClickListener(AppNegocioActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppNegocioActivity target = this.activity;
        switch (this.mode) {
            case 0:
                // When shareUrl is empty, modes 0 and 1 do nothing and show no message. shareUrl
                // must be non-null, or isEmpty throws.
                if (!target.shareUrl.isEmpty()) {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.TEXT", "Pide en línea aquí: " + target.shareUrl);
                    // createChooser always shows the app picker rather than falling back on a
                    // default app.
                    target.startActivity(Intent.createChooser(intent, "Compartir"));
                }

                return;
            case 1:
                if (!target.shareUrl.isEmpty()) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(target.shareUrl));
                    target.startActivity(intent);
                }

                return;
            case 2:
                target.startActivity(new Intent(target, MenuQrActivity.class));
                return;
            default:
                target.startActivity(new Intent(target, PrinterActivity.class));
                return;
        }
    }
}
