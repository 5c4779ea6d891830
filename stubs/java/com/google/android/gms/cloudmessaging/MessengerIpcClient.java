/*
 * Stands for the cloud-messaging MessengerIpcClient, which sends requests to the Play-services
 * messaging service: the singleton with its context, the executor its jobs run on and the request
 * counter, and its Connection to the service. That service is not on this device, so send fails
 * each request at once, as the library fails a request whose service bind is refused (the
 * singleton from getInstance has no executor, since it never binds).
 */
package com.google.android.gms.cloudmessaging;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.SparseArray;

import app.handlers.RequestTask;

import com.google.android.gms.tasks.PushTaskResult;

import java.util.ArrayDeque;
import java.util.concurrent.ScheduledExecutorService;

public final class MessengerIpcClient {
    private static MessengerIpcClient instance;
    public int requestCounter = 1;
    public final Context context;
    public final ScheduledExecutorService executor;

    public MessengerIpcClient(Context context, ScheduledExecutorService executor) {
        this.context = context;
        this.executor = executor;
    }

    public static synchronized MessengerIpcClient getInstance(Context context) {
        if (instance == null) instance = new MessengerIpcClient(context.getApplicationContext(), null);
        return instance;
    }

    public PushTaskResult send(IpcRequest request) {
        request.result.setException(new RequestFailedException("Unable to bind to service", null));
        return request.result;
    }

    /**
     * The connection to the messaging service. state: 0 idle, 1 binding, 2 connected, 3
     * unbinding, 4 dead. Requests wait in queue until the connection is up (RequestTask mode 5
     * then posts IpcQueueTask), are pending while sent, and a timer (RequestTask mode 6) expires a
     * pending one. fail ends the connection and fails every request; cleanup unbinds once nothing
     * is queued or pending.
     */
    public static final class Connection implements ServiceConnection {
        /** The client that owns this connection: its context and the executor its jobs run on. */
        public final MessengerIpcClient executors;
        public int state;
        public IpcMessenger messenger;
        public final ArrayDeque<IpcRequest> queue = new ArrayDeque<>();
        public final SparseArray<IpcRequest> pending = new SparseArray<>();

        public Connection(MessengerIpcClient executors) {
            this.executors = executors;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            executors.executor.execute(new RequestTask(this, binder, 5));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            executors.executor.execute(() -> {
                synchronized (this) {
                    fail("Service disconnected");
                }
            });
        }

        public synchronized void fail(String reason) {
            if (state == 0) throw new IllegalStateException();
            if (state == 1 || state == 2) {
                executors.context.unbindService(this);
                RequestFailedException e = new RequestFailedException(reason, null);
                for (IpcRequest request : queue) request.complete(e);
                queue.clear();
                for (int i = 0; i < pending.size(); i++) pending.valueAt(i).complete(e);
                pending.clear();
            }
            state = 4;
        }

        public synchronized void cleanup() {
            if (state == 2 && queue.isEmpty() && pending.size() == 0) {
                state = 3;
                executors.context.unbindService(this);
            }
        }
    }
}
