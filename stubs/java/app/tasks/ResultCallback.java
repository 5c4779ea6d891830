/*
 * Stands for the Play-services OnSuccessListener/OnFailureListener role a chained runner is
 * registered under (a marker here; TaskContinuation.deliver does the dispatch).
 */
package app.tasks;

public interface ResultCallback {
}
