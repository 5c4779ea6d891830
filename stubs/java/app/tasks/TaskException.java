/*
 * Stands for the Play-services RuntimeExecutionException: getResult of a failed task throws it with
 * the failure as cause.
 */
package app.tasks;

public final class TaskException extends RuntimeException {
    public TaskException(Throwable cause) {
        super(cause);
    }
}
