/*
 * Stands for the Play-services continueWith (kind 1) and continueWithTask (kind 2) listeners, in one
 * class: once the source task is complete, ResponseTask type 1 or 2 runs continuation on it and
 * completes completionSource with its value, or with the outcome of the Task it returns.
 */
package com.google.android.gms.tasks;

public final class TaskRunner implements OnSuccessListener, OnCanceledListener {
    public final PushTaskResult completionSource = new PushTaskResult();
    public final Continuation continuation;
    final int kind;
    boolean started;

    public TaskRunner(Continuation continuation, int kind) {
        this.continuation = continuation;
        this.kind = kind;
    }

    public void setException(Exception e) {
        completionSource.setException(e);
    }
}
