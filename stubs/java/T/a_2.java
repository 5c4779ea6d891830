/*
 * Stands for the Play-services Continuation as Firebase's R8 build names it: maps a finished task
 * to a value.
 */
package T;

public interface a_2 {
    Object c(i task) throws Exception;
}
