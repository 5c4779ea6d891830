/*
 * Stands for the Play-services SuccessContinuation: maps a successful result to a new Task.
 */
package com.google.android.gms.tasks;

public interface SuccessContinuation {
    Task then(Object result) throws Exception;
}
