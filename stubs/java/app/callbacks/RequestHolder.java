/*
 * Stands for the Play-services GoogleApiManager client holder as the binding report sees it:
 * deliver records a failed connection result (and its exception, if any) for the client's waiting
 * calls.
 */
package app.callbacks;

import app.common.ApiStatus;

public final class RequestHolder {
    public ApiStatus lastFailure;
    public Exception lastException;

    public void deliver(ApiStatus status, Exception e) {
        lastFailure = status;
        lastException = e;
    }
}
