/*
 * Stands for the Play-services GoogleApiManager client holder as the binding report sees it:
 * deliver records a failed connection result (and its exception, if any) for the client's waiting
 * calls.
 */
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.ConnectionResult;

public final class RequestHolder {
    public ConnectionResult lastFailure;
    public Exception lastException;

    public void deliver(ConnectionResult status, Exception e) {
        lastFailure = status;
        lastException = e;
    }
}
