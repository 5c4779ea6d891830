/*
 * Stands for zxing's NotFoundException: thrown when no barcode or pattern is found. Like zxing it
 * is one shared instance without a stack trace.
 */
package app.barcode;

public final class NotFoundException extends Exception {
    private static final NotFoundException INSTANCE = new NotFoundException();

    private NotFoundException() {
        super(null, null, false, false);
    }

    public static NotFoundException getInstance() {
        return INSTANCE;
    }
}
