/*
 * Stands for the cloud-messaging listener that releases a waiting receiver thread: counts the
 * latch down when the acknowledgement task completes, whatever its outcome.
 */
package com.google.android.gms.cloudmessaging;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.CountDownLatch;

public final class PushCompletionListener implements OnCompleteListener {
    private final CountDownLatch latch;

    public PushCompletionListener(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void onComplete(Task task) {
        latch.countDown();
    }
}
