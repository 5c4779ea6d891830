/*
 * One listener is created per ad row; the mode chooses the action and the JSON item supplies the
 * data. Copying runs directly on the UI thread. Video generation and deletion read the ad's
 * integer id and run an AnuncioRunnable on a new thread, mode 0 for video and 1 for delete, so the
 * request stays off the UI thread.
 */
package app.handlers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.nordatra.print.AnunciosActivity;

import org.json.JSONObject;

// AnuncioClickListener — handles clicks on an ad row in AnunciosActivity (copy ad copy, generate video, delete).
public final class AnuncioClickListener implements View.OnClickListener {
    public final int mode;
    public final AnunciosActivity activity;
    public final JSONObject item;
    public AnuncioClickListener(AnunciosActivity activity, JSONObject item, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.item = item;
    }
    @Override
    public final void onClick(View view) {
        AnunciosActivity owner = this.activity;
        switch (mode) {
            case 0:
                JSONObject o = this.item.optJSONObject("copy");
                // A missing copy object yields an empty clip. Otherwise the title and the text are
                // joined by a newline, and optString gives "" for a missing key, so an ad with
                // only titulo copies the title plus a trailing newline.
                String copyText = o == null ? "" : o.optString("titulo") + "\n" + o.optString("texto");
                ((ClipboardManager) owner.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("anuncio", copyText));
                // 0 is Toast.LENGTH_SHORT.
                Toast.makeText(owner, "Copiado", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                // optInt returns 0 when id is absent, and that 0 goes into the request path.
                int id1 = this.item.optInt("id");
                // The progress text is set before the thread starts, so it shows while the request
                // runs.
                owner.listCountText.setText("Generando video... (puede tardar)");
                (new Thread(new AnuncioRunnable(owner, id1, 0))).start();
                break;
            default:
                int id2 = this.item.optInt("id");
                (new Thread(new AnuncioRunnable(owner, id2, 1))).start();
        }
    }
}
