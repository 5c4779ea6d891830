/*
 * Stands for the Play-services Tasks listener entries (complete, failure, success-continuation and
 * forwarding listeners), in one class. deliver runs when the watched task is
 * complete: an OnCompleteListener and an OnFailureListener (on failure only) are called through
 * ResponseTask types 3 and 4, a SuccessContinuation (on success) through type 5, a TaskRunner not
 * yet started runs its continuation through type 1 or 2, and otherwise the outcome is copied to
 * the listener's own task (a started TaskRunner or a TaskContinuation that chained to this task).
 * For a SuccessContinuation step, executor holds the continuation and completion is the step's
 * task.
 */
package com.google.android.gms.tasks;

import app.callbacks.ResponseTask;

import java.util.concurrent.Executor;

public final class TaskContinuation implements OnSuccessListener, OnCanceledListener {
    /** The lock ResponseTask types 3 and 4 hold, or for a step its SuccessContinuation. */
    public final Object executor;
    public final Object listener;
    public final PushTaskResult completion = new PushTaskResult();
    private final Executor runOn;

    public TaskContinuation(Executor runOn, Object listener) {
        this.runOn = runOn;
        this.listener = listener;
        this.executor = listener instanceof SuccessContinuation ? listener : new Object();
    }

    public void setException(Exception e) {
        completion.setException(e);
    }

    public void setCancelled() {
        completion.cancel();
    }

    void deliver(PushTaskResult task) {
        boolean success = !task.cancelled && task.getException() == null;
        if (listener instanceof OnCompleteListener) {
            runOn.execute(new ResponseTask(this, task, 3));
        } else if (listener instanceof OnFailureListener) {
            if (!task.cancelled && !success) runOn.execute(new ResponseTask(this, task, 4));
        } else if (listener instanceof SuccessContinuation && success) {
            runOn.execute(new ResponseTask(this, task, 5));
        } else if (listener instanceof TaskRunner && !((TaskRunner) listener).started) {
            ((TaskRunner) listener).started = true;
            runOn.execute(new ResponseTask(listener, task, ((TaskRunner) listener).kind));
        } else {
            PushTaskResult target = listener instanceof TaskRunner ? ((TaskRunner) listener).completionSource
                    : listener instanceof TaskContinuation ? ((TaskContinuation) listener).completion : completion;
            if (task.cancelled) target.cancel();
            else if (!success) target.setException(task.getException());
            else target.setResult(task.getResult());
        }
    }
}
