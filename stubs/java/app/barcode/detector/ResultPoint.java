/*
 * Stands for zxing's ResultPoint: a point of interest in an image, x across and y down.
 */
package app.barcode.detector;

public class ResultPoint {
    public final float x;
    public final float y;

    public ResultPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
