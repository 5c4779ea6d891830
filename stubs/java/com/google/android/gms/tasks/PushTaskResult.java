/*
 * Stands for the Play-services Tasks implementation (TaskImpl) together with its completion side
 * (TaskCompletionSource): completes once, with a result, an exception or a cancellation, and then
 * hands itself to every queued TaskContinuation. The set methods answer false when the task was
 * already complete.
 */
package com.google.android.gms.tasks;

import java.util.ArrayDeque;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

public final class PushTaskResult extends Task {
    public final Queue queue = new Queue();
    public boolean cancelled;
    private boolean complete;
    private Object result;
    private Exception failure;

    public boolean setResult(Object value) {
        return complete(value, null, false);
    }

    public boolean setException(Exception e) {
        return complete(null, e, false);
    }

    public boolean cancel() {
        return complete(null, null, true);
    }

    private boolean complete(Object value, Exception e, boolean cancel) {
        synchronized (this) {
            if (complete) return false;
            complete = true;
            result = value;
            failure = e;
            cancelled = cancel;
        }
        notifyListeners();
        return true;
    }

    @Override
    public synchronized Object getResult() {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        if (cancelled) throw new CancellationException("Task is already canceled.");
        if (failure != null) throw new RuntimeExecutionException(failure);
        return result;
    }

    @Override
    public synchronized Exception getException() {
        return failure;
    }

    @Override
    public Task addListener(Executor executor, Object listener) {
        queue.enqueue(new TaskContinuation(executor, listener));
        notifyListeners();
        return this;
    }

    public Task addOnCompleteListener(Executor executor, OnCompleteListener listener) {
        return addListener(executor, listener);
    }

    /** Once complete, hands the task to each queued entry exactly once; before that does nothing. */
    public void notifyListeners() {
        synchronized (this) {
            if (!complete) return;
        }
        for (TaskContinuation entry; (entry = queue.poll()) != null; ) {
            entry.deliver(this);
        }
    }

    public static final class Queue {
        private final ArrayDeque<TaskContinuation> entries = new ArrayDeque<>();

        public synchronized void enqueue(TaskContinuation entry) {
            entries.add(entry);
        }

        synchronized TaskContinuation poll() {
            return entries.poll();
        }
    }
}
