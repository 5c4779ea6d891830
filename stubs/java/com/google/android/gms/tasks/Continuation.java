/*
 * Stands for the Play-services Continuation: maps a finished task to a value (continueWith) or to
 * another Task (continueWithTask).
 */
package com.google.android.gms.tasks;

public interface Continuation {
    Object then(Task task) throws Exception;
}
