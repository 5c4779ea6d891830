/*
 * Stands for zxing's qrcode.detector.AlignmentPattern, whose constructor, aboutEquals and
 * combineEstimate are package-private: a found alignment pattern centre, a zxing ResultPoint, with
 * the module size estimated from it. aboutEquals and combineEstimate merge repeated sightings.
 */
package app.barcode.detector;

import com.google.zxing.ResultPoint;

public final class AlignmentPattern extends ResultPoint {
    public final float moduleSize;

    public AlignmentPattern(float x, float y, float moduleSize) {
        super(x, y);
        this.moduleSize = moduleSize;
    }

    boolean aboutEquals(float size, float i, float j) {
        if (Math.abs(i - getY()) <= size && Math.abs(j - getX()) <= size) {
            float diff = Math.abs(size - moduleSize);
            return diff <= 1.0f || diff <= moduleSize;
        }
        return false;
    }

    AlignmentPattern combineEstimate(float i, float j, float newSize) {
        return new AlignmentPattern((getX() + j) / 2.0f, (getY() + i) / 2.0f, (moduleSize + newSize) / 2.0f);
    }
}
