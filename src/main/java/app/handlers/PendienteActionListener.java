/*
 * Button handler on the pending item detail screen. Mode 0 posts a comment and any other mode asks
 * for an AI review, each on a new thread so no network work runs on the UI thread.
 */
package app.handlers;

import android.view.View;

import com.nordatra.print.PendienteDetalleActivity;

public final class PendienteActionListener implements View.OnClickListener {
    public final PendienteDetalleActivity activity;
    public final int mode;
    public PendienteActionListener(PendienteDetalleActivity pendienteDetalleActivity, int i) {
        this.mode = i;
        this.activity = pendienteDetalleActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                PendienteDetalleActivity pendienteDetalleActivity = this.activity;
                String comment = pendienteDetalleActivity.commentInput.getText().toString().trim();
                // An empty value from the comment field sends nothing and gives no feedback.
                if (!comment.isEmpty()) {
                    new Thread(new PendienteUpdater(pendienteDetalleActivity, comment, 1)).start();
                    return;
                }
                return;
            default:
                PendienteDetalleActivity pendienteDetalleActivity2 = this.activity;
                // The placeholder is set before the thread starts, so it is already on screen when
                // PendienteLoader begins the review request.
                pendienteDetalleActivity2.statusText.setText("La IA está revisando...");
                new Thread(new PendienteLoader(pendienteDetalleActivity2, 1)).start();
                return;
        }
    }
}
