/*
 * Stands for the cloud-messaging request failure (RequestFailedException): a message to the
 * messaging service failed or timed out.
 */
package com.google.android.gms.cloudmessaging;

public final class EncodingException extends Exception {
    public EncodingException(String message, Throwable cause) {
        super(message, cause);
    }
}
