/*
 * Decodes one camera preview frame off the UI thread, with one mode for each of two scanners. Mode
 * 0 serves CameraScanner: a non-blank result is posted to its UI handler when a listener is set,
 * found is raised, and a follow-up task is posted three seconds later. busy is cleared in every
 * case so the next frame can be accepted. Other modes serve ScanActivity: they try the same
 * rotation-aware decode and post any result to the UI thread, clearing its decoding flag only when
 * nothing was found.
 */
package app.handlers;

import android.hardware.Camera;

import com.nordatra.print.ScanActivity;

public final class FrameDecodeTask implements Runnable {
    public final int mode;
    public final Camera.PreviewCallback callback;
    public final byte[] data;
    public final int width;
    public final int height;

    public FrameDecodeTask(Camera.PreviewCallback callback, byte[] data, int width, int height, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.data = data;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        String value = null;
        switch (this.mode) {
            case 0: {
                String value2 = null;
                // Any decoder error counts as no result, so one bad frame does not stop the
                // scanning loop.
                try {
                    value2 = BarcodeDecoder.decode(this.data, this.width, this.height);
                } catch (Throwable ignored) {
                }
                CameraScanner scanner = (CameraScanner) callback;

                if (value2 != null && !value2.trim().isEmpty()) {
                    value2 = value2.trim();
                    if (scanner.resultListener != null) {
                        scanner.uiHandler.post(new ActivityTask2(this, value2, 13));
                    }
                    // found is set even when no listener is attached, so onPreviewFrame stops
                    // sending frames after any hit.
                    scanner.found = true;
                    scanner.uiHandler.postDelayed(new ActivityTask3(1, this), 3000);
                }
                scanner.busy = false;
                return;
            }
            default: {
                try {
                    value = BarcodeDecoder.decode(this.data, this.width, this.height);
                } catch (Throwable ignored2) {
                }
                if (value != null) {
                    ((ScanActivity) this.callback).runOnUiThread(new ActivityTask(this, value, 22));
                    return;
                }
                ((ScanActivity) this.callback).decoding = false;
                return;
            }
        }
    }
}
