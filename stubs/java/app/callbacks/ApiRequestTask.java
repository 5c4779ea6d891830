/*
 * Stands for the Play-services GoogleApiManager's service-binding report for one client (not
 * app.handlers.ApiRequestTask): the manager with its clients by key, the client, its account and
 * scopes, and whether it connected. onReportServiceBinding posts ResponseTask type 0 on the
 * manager's handler, which acts on the result.
 */
package app.callbacks;

import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.util.HashMap;
import java.util.Set;

public final class ApiRequestTask {
    /** The GoogleApiManager: its handler and the request holders by client key. */
    public static final class Manager {
        public final Handler handler;
        public final HashMap<Object, RequestHolder> clients = new HashMap<>();

        public Manager(Handler handler) {
            this.handler = handler;
        }
    }

    public final Manager manager;
    public final Object key;
    public final Api.Client client;
    public boolean connected;
    public IAccountAccessor accountAccessor;
    public Set<String> scopes;

    public ApiRequestTask(Manager manager, Object key, Api.Client client) {
        this.manager = manager;
        this.key = key;
        this.client = client;
    }

    public void onReportServiceBinding(ConnectionResult status) {
        manager.handler.post(new ResponseTask(this, status, 0));
    }
}
