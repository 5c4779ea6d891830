/*
 * Handles the share-link buttons of the menu QR screen by action code, each one acting on
 * activity.shareUrl. Action 0 copies the link to the clipboard, action 1 opens a system share
 * chooser with a prepared subject and message, and any other code opens the link in a viewing app.
 */
package app.handlers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.nordatra.print.MenuQrActivity;

public final class MenuQrClickListener implements View.OnClickListener {
    public final int action;
    public final MenuQrActivity activity;

    public MenuQrClickListener(MenuQrActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View _v) {
        MenuQrActivity activity = this.activity;
        switch(action) {
            case 0:
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // If the clipboard service is null, nothing is copied and no toast is shown.
                if (cm != null) { cm.setPrimaryClip(ClipData.newPlainText("menu", activity.shareUrl)); Toast.makeText(activity, "Enlace copiado", Toast.LENGTH_SHORT).show(); }
                return;
            case 1:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "Pide en l\u00ednea");
                share.putExtra(Intent.EXTRA_TEXT, "Haz tu pedido aqu\u00ed: " + activity.shareUrl);
                // createChooser makes the system show its app picker each time, even when the user
                // has set a default app for sharing text.
                activity.startActivity(Intent.createChooser(share, "Compartir"));
                return;
            default:
                // If startActivity throws, for instance when no installed app can handle the
                // parsed URI, the user gets a toast instead of a crash.
                try { activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.shareUrl))); } catch (Exception ex) { Toast.makeText(activity, "No se pudo abrir el enlace", Toast.LENGTH_SHORT).show(); }
                return;

        }
    }
}
