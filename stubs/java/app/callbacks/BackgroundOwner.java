/*
 * Stands for the Play-services GoogleApiManager as a background-state listener sees it: the
 * handler its messages go to.
 */
package app.callbacks;

import android.os.Handler;

public final class BackgroundOwner {
    public final Handler handler;

    public BackgroundOwner(Handler handler) {
        this.handler = handler;
    }
}
