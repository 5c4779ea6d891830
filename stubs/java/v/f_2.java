/*
 * Stands for the Firebase datatransport SQLiteEventStore.Function: one step run on the database.
 */
package v;

public interface f_2 {
    Object b(Object input);
}
