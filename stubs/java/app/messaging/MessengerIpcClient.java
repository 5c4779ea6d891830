/*
 * Stands for the connection of the cloud-messaging MessengerIpcClient to the messaging service.
 * state: 0 idle, 1 binding, 2 connected, 3 unbinding, 4 dead. Requests wait in queue until the
 * connection is up (RequestTask mode 5 then posts IpcQueueTask), are pending while sent, and a
 * timer (RequestTask mode 6) expires a pending one. fail ends the connection and fails every
 * request; cleanup unbinds once nothing is queued or pending.
 */
package app.messaging;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.SparseArray;

import app.common.EncodingException;
import app.common.IpcMessenger;
import app.handlers.RequestTask;

import java.util.ArrayDeque;
import java.util.concurrent.ScheduledExecutorService;

public final class MessengerIpcClient implements ServiceConnection {
    /** The client that owns this connection: its context and the executor its jobs run on. */
    public static final class Owner {
        public final Context context;
        public final ScheduledExecutorService executor;

        public Owner(Context context, ScheduledExecutorService executor) {
            this.context = context;
            this.executor = executor;
        }
    }

    public final Owner executors;
    public int state;
    public IpcMessenger messenger;
    public final ArrayDeque<IpcRequest> queue = new ArrayDeque<>();
    public final SparseArray<IpcRequest> pending = new SparseArray<>();

    public MessengerIpcClient(Owner executors) {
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
            EncodingException e = new EncodingException(reason, null);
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
