/*
 * Stands for the Play-services Task as Firebase's R8 build names it (only the type is used).
 */
package T;

public abstract class i {
}
