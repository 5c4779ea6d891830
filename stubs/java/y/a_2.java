/*
 * Stands for the Firebase datatransport Priority together with PriorityMapping.valueOf (b): the
 * stored number of a priority is its ordinal.
 */
package y;

public enum a_2 {
    DEFAULT,
    VERY_LOW,
    HIGHEST;

    public static a_2 b(int value) {
        if (value < 0 || value >= values().length) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return values()[value];
    }
}
