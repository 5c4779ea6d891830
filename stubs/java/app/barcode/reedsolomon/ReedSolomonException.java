/*
 * Stands for zxing's ReedSolomonException: the received codewords have more errors than the
 * error-correction codewords can repair.
 */
package app.barcode.reedsolomon;

public final class ReedSolomonException extends Exception {
    public ReedSolomonException(String message) {
        super(message);
    }
}
