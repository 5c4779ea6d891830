/*
 * The HTTP reply that PrinterUtils returns. It is the same object that other handlers read as a
 * SegmentOptimizer, so PrinterUtils fills both name sets: body/text, ok/success/useAlphabet and
 * status/code/bitCount. ok means the session is still valid, not that the status is 2xx.
 */
package app.handlers;

public class ApiResponse extends SegmentOptimizer {
    public String body;
    public boolean ok, success;
    public int status, code;
}
