/*
 * Stands for the cloud-messaging RequestFailedException: a message to the messaging service failed
 * or timed out.
 */
package com.google.android.gms.cloudmessaging;

public final class RequestFailedException extends Exception {
    public RequestFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
