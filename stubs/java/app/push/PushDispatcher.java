/*
 * Stands for the cloud-messaging MessengerIpcClient singleton that sends requests to the
 * Play-services messaging service. That service is not on this device, so each request fails at
 * once, as the library fails a request whose service bind is refused.
 */
package app.push;

import android.content.Context;

import app.common.EncodingException;
import com.google.android.gms.tasks.PushTaskResult;

public final class PushDispatcher {
    private static PushDispatcher instance;
    public int requestCounter = 1;
    public final Context context;

    private PushDispatcher(Context context) {
        this.context = context;
    }

    public static synchronized PushDispatcher getInstance(Context context) {
        if (instance == null) instance = new PushDispatcher(context.getApplicationContext());
        return instance;
    }

    public PushTaskResult send(IpcRequest request) {
        request.result.setException(new EncodingException("Unable to bind to service", null));
        return request.result;
    }
}
