/*
 * Shows an image-generation result on the screen reached through owner.activity, which must be an
 * EstudioIaActivity. Mode 0 puts the failure message in the status text. Any other mode treats
 * message as the generated image URL, confirms with a toast and loads the image into the preview.
 * Because it touches views, it has to run on the UI thread.
 */
package app.handlers;

import android.view.View;
import android.widget.Toast;

import com.nordatra.print.EstudioIaActivity;

public final class EstudioIaResultRunnable implements Runnable {
    public final int mode;
    public final ActivityApiTask owner;
    public final String message;

    public EstudioIaResultRunnable(ActivityApiTask activity, String message, int mode) {
        this.mode = mode;
        this.owner = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ((EstudioIaActivity) this.owner.activity).statusText.setText("No se pudo generar: " + this.message);
                return;
            default:
                EstudioIaActivity activity = (EstudioIaActivity) this.owner.activity;
                Toast.makeText(activity, "Foto generada y asignada", Toast.LENGTH_LONG).show();
                if (activity.imagePreview != null) {
                    String imageUrl = this.message;
                    if (imageUrl != null && !imageUrl.isEmpty()) {
                        // setVisibility(0) is View.VISIBLE. The preview is revealed and loaded
                        // only for a non-empty URL; a null or empty URL leaves it as it was.
                        activity.imagePreview.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(activity, imageUrl, activity.imagePreview);
                    }
                }
                return;
        }
    }
}
