/*
 * Stands for the Play-services GoogleApiManager client holder as its connected callback sees it:
 * its ApiClient, and handleCallback (TaskRunnable id 0), which sends the calls that waited for the
 * connection, in order.
 */
package app.callbacks;

import app.api.ApiClient;

import java.util.ArrayDeque;

public final class ClientConnection {
    public final ApiClient client;
    public final ArrayDeque<Runnable> waitingCalls = new ArrayDeque<>();

    public ClientConnection(ApiClient client) {
        this.client = client;
    }

    public void handleCallback() {
        for (Runnable call; (call = waitingCalls.poll()) != null; ) {
            call.run();
        }
    }
}
