/*
 * Stands for the Play-services SuccessContinuation: maps a successful result to a new Task.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;

public interface ResultContinuation {
    Task then(Object result) throws Exception;
}
