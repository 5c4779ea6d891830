/*
 * Stands for the cloud-messaging Request: an id, the message code (what) and data sent to the
 * messaging service; result completes with its reply, or with the exception that ended it.
 */
package app.messaging;

import android.os.Bundle;

import app.common.EncodingException;
import com.google.android.gms.tasks.PushTaskResult;

public final class IpcRequest {
    public final int id;
    public final int what;
    public final Bundle data;
    public final PushTaskResult result = new PushTaskResult();

    public IpcRequest(int id, int what, Bundle data) {
        this.id = id;
        this.what = what;
        this.data = data;
    }

    public void complete(EncodingException e) {
        result.setException(e);
    }
}
