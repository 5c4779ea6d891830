/*
 * Stands for the cloud-messaging job that sends a connection's queued requests (mode 0, the only
 * one used): while connected, moves each request to pending, starts its 30-second timeout
 * (RequestTask mode 6) and sends it as a Message (what, arg1 = id, data under "data"); with
 * nothing left it lets the connection clean up. A failed send fails the connection.
 */
package com.google.android.gms.cloudmessaging;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import app.handlers.RequestTask;

import java.util.concurrent.TimeUnit;

public final class IpcQueueTask implements Runnable {
    public final MessengerIpcClient.Connection client;
    public final int mode;

    public IpcQueueTask(MessengerIpcClient.Connection client, int mode) {
        this.client = client;
        this.mode = mode;
    }

    @Override
    public void run() {
        while (true) {
            IpcRequest request;
            synchronized (client) {
                if (client.state != 2) return;
                if (client.queue.isEmpty()) {
                    client.cleanup();
                    return;
                }
                request = client.queue.poll();
                client.pending.put(request.id, request);
                client.executors.executor.schedule(new RequestTask(client, request, 6), 30, TimeUnit.SECONDS);
            }
            Message message = Message.obtain();
            message.what = request.what;
            message.arg1 = request.id;
            Bundle data = new Bundle();
            data.putString("pkg", client.executors.context.getPackageName());
            data.putBundle("data", request.data);
            message.setData(data);
            try {
                client.messenger.send(message);
            } catch (RemoteException e) {
                client.fail(e.getMessage());
            }
        }
    }
}
