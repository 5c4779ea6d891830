/*
 * Stands for the TaskCompletionSource behind a pending Rpc call: fail completes it with the
 * exception unless it was already complete, and says whether it did.
 */
package app.rpc;

import com.google.android.gms.tasks.PushTaskResult;

import java.io.IOException;

public final class PendingCall {
    public final PushTaskResult task = new PushTaskResult();

    public boolean fail(IOException e) {
        return task.setException(e);
    }
}
