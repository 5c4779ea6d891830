/*
 * Click handler for the channels screen. Mode 0 opens CanalesActivity's platform dialog, passing
 * null as its second argument, and any other mode opens the channel credentials screen.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import com.nordatra.print.CanalesActivity;
import com.nordatra.print.CredencialesCanalesActivity;

public final class ChannelClickListener implements View.OnClickListener {
    public final int mode;
    public final CanalesActivity activity;

    public ChannelClickListener(CanalesActivity canalesActivity, int i) {
        this.mode = i;
        this.activity = canalesActivity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                CanalesActivity.showPlatformDialog(this.activity, null);
                return;
            default:
                CanalesActivity activity = this.activity;
                activity.startActivity(new Intent(activity, CredencialesCanalesActivity.class));
        }
    }
}
