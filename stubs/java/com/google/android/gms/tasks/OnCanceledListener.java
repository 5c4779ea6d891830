/*
 * Stands for the Play-services OnCanceledListener role a chained runner is registered under (a
 * marker here; TaskContinuation.deliver does the dispatch).
 */
package com.google.android.gms.tasks;

public interface OnCanceledListener {
}
