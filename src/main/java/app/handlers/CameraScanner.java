/*
 * Receives camera preview frames and hands at most one at a time to a background decode handler.
 * Three flags control the work: active while scanning, busy while a frame is being decoded, and
 * found after a successful read. FrameDecodeTask clears busy and sets found. stop resets all three
 * flags, releases the camera and ends the decode thread.
 */
package app.handlers;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import app.callbacks.PrintCallbackAdapter;

public final class CameraScanner implements Camera.PreviewCallback {
    public PrintCallbackAdapter resultListener;
    public Handler uiHandler;
    public Camera camera;
    public boolean active;
    public Handler decodeHandler;
    public int previewWidth;
    public int previewHeight;
    public boolean busy;
    public boolean found;


    public final void stop() {
        this.active = false;
        this.found = false;
        this.busy = false;
        if (this.camera != null) {
            try {
                // Each camera call has its own try block, so a failure in one step does not skip
                // the steps after it, including release.
                this.camera.setPreviewCallback(null);
            } catch (Exception ignored) {
            }
            try {
                this.camera.stopPreview();
            } catch (Exception ignored) {
            }
            try {
                this.camera.release();
            } catch (Exception ignored) {
            }
            this.camera = null;
        }
        if (this.decodeHandler != null && this.decodeHandler.getLooper() != null) {

            Looper looper = this.decodeHandler.getLooper();
            // Quitting the looper ends the decode thread; tasks still waiting in its queue are
            // dropped.
            looper.quit();
            this.decodeHandler = null;
        }
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        // A frame needs at least width × height bytes, for example 307200 for 640×480; shorter
        // buffers are skipped.
        if (this.active && !this.busy && !this.found && data != null && data.length >= this.previewWidth * this.previewHeight) {
            // The copy gives the decode thread its own array to read after this callback returns.
            byte[] buffer = data.clone();
            int width = this.previewWidth;
            int height = this.previewHeight;
            this.busy = true;
            ((Handler) this.decodeHandler).post(new FrameDecodeTask(this, buffer, width, height, 0));
        }
    }
}
