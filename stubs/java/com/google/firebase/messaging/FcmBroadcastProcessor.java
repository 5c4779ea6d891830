/*
 * Stands for the two task continuations of Firebase's FcmBroadcastProcessor: once a message was
 * handed to the service by binding, bindResult gives -1 (no start result) and fallbackToBindResult
 * gives 403 (fell back to binding). Both ignore the task.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public final class FcmBroadcastProcessor {
    public static Object bindResult(Task task) {
        return -1;
    }

    public static Object fallbackToBindResult(Task task) {
        return 403;
    }
}
