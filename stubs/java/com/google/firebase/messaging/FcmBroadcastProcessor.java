/*
 * Stands for the two task continuations of Firebase's FcmBroadcastProcessor: once a message was
 * handed to the service by binding, c gives -1 (no start result) and d gives 403 (fell back to
 * binding). Both ignore the task.
 */
package com.google.firebase.messaging;

import T.i;

public final class FcmBroadcastProcessor {
    public static Object c(i task) {
        return -1;
    }

    public static Object d(i task) {
        return 403;
    }
}
