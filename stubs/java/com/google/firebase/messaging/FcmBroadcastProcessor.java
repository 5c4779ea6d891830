/*
 * Stands for the two task continuations of Firebase's FcmBroadcastProcessor: once a message was
 * handed to the service by binding, c gives -1 (no start result) and d gives 403 (fell back to
 * binding). Both ignore the task.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public final class FcmBroadcastProcessor {
    public static Object c(Task task) {
        return -1;
    }

    public static Object d(Task task) {
        return 403;
    }
}
