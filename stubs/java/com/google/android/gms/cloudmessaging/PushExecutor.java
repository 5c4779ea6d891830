/*
 * Stands for the cloud-messaging executor holder: direct runs each job at once on the calling
 * thread.
 */
package com.google.android.gms.cloudmessaging;

import java.util.concurrent.Executor;

public final class PushExecutor {
    public static final Executor direct = Runnable::run;
}
