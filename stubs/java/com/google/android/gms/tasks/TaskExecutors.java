/*
 * Stands for the Play-services TaskExecutors holder: DIRECT_EXECUTOR runs each job at once on the
 * calling thread.
 */
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    public static final Executor DIRECT_EXECUTOR = Runnable::run;
}
