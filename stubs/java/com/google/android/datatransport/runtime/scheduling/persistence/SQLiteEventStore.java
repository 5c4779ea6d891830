/*
 * Stands for the Firebase datatransport SQLiteEventStore: only its Function, one step run on the
 * database.
 */
package com.google.android.datatransport.runtime.scheduling.persistence;

public final class SQLiteEventStore {
    public interface Function {
        Object apply(Object input);
    }
}
