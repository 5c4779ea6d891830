/*
 * Relays background-state changes to the owner's Handler, so they are handled through that
 * handler's message queue.
 */
package app.callbacks;

import android.os.Handler;

public final class BackgroundStateForwarder
    implements BackgroundStateListener {

    public final BackgroundOwner owner;

    public BackgroundStateForwarder(
        BackgroundOwner owner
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
