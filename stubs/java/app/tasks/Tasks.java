/*
 * Stands for the Play-services TaskExecutors holder: DIRECT_EXECUTOR runs each job at once on the
 * calling thread.
 */
package app.tasks;

public final class Tasks {
    public static final TaskExecutor DIRECT_EXECUTOR = Runnable::run;
}
