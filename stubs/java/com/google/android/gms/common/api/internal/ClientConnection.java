/*
 * Stands for the Play-services GoogleApiManager client holder as its connected callback sees it:
 * its Api.Client, and handleCallback (TaskRunnable id 0), which sends the calls that waited for the
 * connection, in order.
 */
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Api;

import java.util.ArrayDeque;

public final class ClientConnection {
    public final Api.Client client;
    public final ArrayDeque<Runnable> waitingCalls = new ArrayDeque<>();

    public ClientConnection(Api.Client client) {
        this.client = client;
    }

    public void handleCallback() {
        for (Runnable call; (call = waitingCalls.poll()) != null; ) {
            call.run();
        }
    }
}
