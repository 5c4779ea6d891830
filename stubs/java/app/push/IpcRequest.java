/*
 * Stands for the cloud-messaging request to the Play-services messaging service: an id, the
 * message code (what), its data, and kind 0 for a one-way request (no reply data expected). result
 * completes when the request is answered or fails.
 */
package app.push;

import android.os.Bundle;

import com.google.android.gms.tasks.PushTaskResult;

public final class IpcRequest {
    public final int id;
    public final int what;
    public final Bundle data;
    public final boolean oneWay;
    public final PushTaskResult result = new PushTaskResult();

    public IpcRequest(int id, int what, Bundle data, int kind) {
        this.id = id;
        this.what = what;
        this.data = data;
        this.oneWay = kind == 0;
    }
}
