/*
 * Stands for zxing's qrcode.detector.AlignmentPattern: a found alignment pattern centre with the
 * module size estimated from it. aboutEquals and combineEstimate merge repeated sightings.
 */
package app.barcode.detector;

public final class DetectedCode extends ResultPoint {
    public final float moduleSize;

    public DetectedCode(float x, float y, float moduleSize) {
        super(x, y);
        this.moduleSize = moduleSize;
    }

    boolean aboutEquals(float size, float i, float j) {
        if (Math.abs(i - y) <= size && Math.abs(j - x) <= size) {
            float diff = Math.abs(size - moduleSize);
            return diff <= 1.0f || diff <= moduleSize;
        }
        return false;
    }

    DetectedCode combineEstimate(float i, float j, float newSize) {
        return new DetectedCode((x + j) / 2.0f, (y + i) / 2.0f, (moduleSize + newSize) / 2.0f);
    }
}
