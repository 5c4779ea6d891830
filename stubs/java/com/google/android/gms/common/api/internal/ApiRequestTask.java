/*
 * Stands for the Play-services GoogleApiManager's service-binding report for one client (not
 * app.handlers.ApiRequestTask): the manager, the client's key, the client, its account and scopes,
 * and whether it connected. onReportServiceBinding posts ResponseTask type 0 on the manager's
 * handler, which acts on the result.
 */
package com.google.android.gms.common.api.internal;

import app.callbacks.ResponseTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.util.Set;

public final class ApiRequestTask {
    public final GoogleApiManager manager;
    public final Object key;
    public final Api.Client client;
    public boolean connected;
    public IAccountAccessor accountAccessor;
    public Set<String> scopes;

    public ApiRequestTask(GoogleApiManager manager, Object key, Api.Client client) {
        this.manager = manager;
        this.key = key;
        this.client = client;
    }

    public void onReportServiceBinding(ConnectionResult status) {
        manager.handler.post(new ResponseTask(this, status, 0));
    }
}
