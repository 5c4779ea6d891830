/*
 * Relays background-state changes to the owner's Handler, so they are handled through that
 * handler's message queue.
 */
package app.callbacks;

import android.os.Handler;

import com.google.android.gms.common.api.internal.BackgroundStateListener;
import com.google.android.gms.common.api.internal.GoogleApiManager;

public final class BackgroundStateForwarder
    implements BackgroundStateListener {

    public final GoogleApiManager owner;

    public BackgroundStateForwarder(
        GoogleApiManager owner
    ) {
        this.owner = owner;
    }

    @Override
    public final void onBackgroundStateChanged(
        boolean inBackground
    ) {
        Handler handler =
            owner.handler;

        // Message what 1 carries the flag boxed as a Boolean.
        handler.sendMessage(
            handler.obtainMessage(
                1,
                Boolean.valueOf(
                    inBackground
                )
            )
        );
    }
}
