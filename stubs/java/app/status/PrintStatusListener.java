/*
 * Stands for a Supplier as R8 renamed it: get returns the held object.
 */
package app.status;

public interface PrintStatusListener {
    Object get();
}
