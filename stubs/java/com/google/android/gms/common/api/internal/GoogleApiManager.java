/*
 * Stands for the Play-services GoogleApiManager: the handler its messages go to (background-state
 * changes among them) and the request holders of its clients by key.
 */
package com.google.android.gms.common.api.internal;

import android.os.Handler;

import java.util.HashMap;

public final class GoogleApiManager {
    public final Handler handler;
    public final HashMap<Object, RequestHolder> clients = new HashMap<>();

    public GoogleApiManager(Handler handler) {
        this.handler = handler;
    }
}
