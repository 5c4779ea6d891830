/*
 * Stands for the executor type of the Play-services TaskExecutors.
 */
package app.tasks;

import java.util.concurrent.Executor;

public interface TaskExecutor extends Executor {
}
