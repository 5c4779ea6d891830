/*
 * Stands for the Play-services Task: the outcome of work that finishes later.
 */
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public abstract class Task {
    /**
     * The result; throws RuntimeExecutionException wrapping the failure, or
     * CancellationException.
     */
    public abstract Object getResult();

    /** The failure, or null. */
    public abstract Exception getException();

    /** Queues a listener that is told on executor once the task is complete. */
    public abstract Task addListener(Executor executor, Object listener);
}
