/*
 * As its slider moves, updates one channel of a shared RGB array, repaints the preview and stores
 * the color on the activity as a hex string. index picks the channel, and all three sliders share
 * the same color array.
 */
package app.handlers;

import android.view.View;
import android.widget.SeekBar;

import com.nordatra.print.AjustesAvanzadosActivity;

public final class ColorSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final AjustesAvanzadosActivity activity;
    public final int[] color;
    public final int index;
    public final View preview;

    public ColorSeekListener(AjustesAvanzadosActivity activity, int[] color, int index, View preview) {
        this.activity = activity;
        this.color = color;
        this.index = index;
        this.preview = preview;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        color[index] = progress;
        activity.applyColorBackground(preview, color);
        // Produces #RRGGBB in uppercase; for example, channels 255, 128 and 0 give "#FF8000".
        activity.brandColor = String.format("#%02X%02X%02X", color[0], color[1], color[2]);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {}
}
