/*
 * Starts the POS camera preview once the preview surface exists, but only if the activity flagged
 * a pending start. The other surface events do nothing.
 */
package app.handlers;

import android.view.SurfaceHolder;

import com.nordatra.print.PosActivity;

public final class PosSurfaceCallback implements SurfaceHolder.Callback {
    public final PosActivity activity;

    public PosSurfaceCallback(PosActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        PosActivity a = activity;
        if (a.cameraPending) {
            // The flag is cleared before starting, so a later surface re-creation does not start
            // the preview again unless cameraPending is set anew.
            a.cameraPending = false;
            a.startCameraPreview();
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int mode, int width, int height) {
    }
}
