/*
 * Stands for zxing's WriterException: the text could not be encoded.
 */
package errors;

public final class EncodingException extends Exception {
    public EncodingException(String message) {
        super(message);
    }
}
