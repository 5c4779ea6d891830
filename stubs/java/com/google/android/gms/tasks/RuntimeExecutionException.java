/*
 * Stands for the Play-services RuntimeExecutionException: getResult of a failed task throws it with
 * the failure as cause.
 */
package com.google.android.gms.tasks;

public final class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
