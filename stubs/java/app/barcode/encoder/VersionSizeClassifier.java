/*
 * Stands for the lookup of zxing's MinimalEncoder.VersionSize, a package-private enum, by ordinal:
 * SMALL (0), MEDIUM (1), LARGE (2) and 3 each map to their own size class, and any other value
 * throws; SegmentOptimizer.getVersionFor picks version 9, 26 or 40 from it.
 */
package app.barcode.encoder;

public final class VersionSizeClassifier {
    public static int ordinalOf(int size) {
        if (size < 0 || size > 3) throw new IllegalArgumentException("VersionSize " + size);
        return size;
    }
}
