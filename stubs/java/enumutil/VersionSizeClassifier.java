/*
 * Stands for the switch map R8 made for zxing's MinimalEncoder.VersionSize: SMALL (0), MEDIUM (1),
 * LARGE (2) and AUTOMATIC (3) each map to their own size class; SegmentOptimizer.getVersionFor
 * picks version 9, 26 or 40 from it.
 */
package enumutil;

public final class VersionSizeClassifier {
    public static int ordinalOf(int size) {
        if (size < 0 || size > 3) throw new IllegalArgumentException("VersionSize " + size);
        return size;
    }
}
