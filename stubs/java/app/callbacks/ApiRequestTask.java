/*
 * Stands for the Play-services GoogleApiManager's service-binding report for one client (not
 * app.handlers.ApiRequestTask): the manager with its clients by key, the client, its account and
 * scopes, and whether it connected. onReportServiceBinding posts ResponseTask type 0 on the
 * manager's handler, which acts on the result.
 */
package app.callbacks;

import android.os.Handler;

import app.account.AccountAccessor;
import app.client.BrokerClient;
import app.common.ApiStatus;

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
    public final BrokerClient client;
    public boolean connected;
    public AccountAccessor accountAccessor;
    public Set<String> scopes;

    public ApiRequestTask(Manager manager, Object key, BrokerClient client) {
        this.manager = manager;
        this.key = key;
        this.client = client;
    }

    public void onReportServiceBinding(ApiStatus status) {
        manager.handler.post(new ResponseTask(this, status, 0));
    }
}
