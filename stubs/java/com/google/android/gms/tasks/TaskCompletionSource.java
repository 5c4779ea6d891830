/*
 * Stands for the Play-services TaskCompletionSource, here the one behind a pending Rpc call:
 * trySetException completes its task with the exception unless it was already complete, and says
 * whether it did.
 */
package com.google.android.gms.tasks;

public final class TaskCompletionSource {
    private final PushTaskResult task = new PushTaskResult();

    public Task getTask() {
        return task;
    }

    public boolean trySetException(Exception e) {
        return task.setException(e);
    }
}
