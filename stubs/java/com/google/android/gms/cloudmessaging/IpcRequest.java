/*
 * Stands for the cloud-messaging Request to the Play-services messaging service: an id, the
 * message code (what) and its data; a request made with kind 0 is one-way (no reply data
 * expected). result completes with its reply, or with the exception that ended it.
 */
package com.google.android.gms.cloudmessaging;

import android.os.Bundle;

import com.google.android.gms.tasks.PushTaskResult;

public final class IpcRequest {
    public final int id;
    public final int what;
    public final Bundle data;
    public final boolean oneWay;
    public final PushTaskResult result = new PushTaskResult();

    public IpcRequest(int id, int what, Bundle data) {
        this.id = id;
        this.what = what;
        this.data = data;
        this.oneWay = false;
    }

    public IpcRequest(int id, int what, Bundle data, int kind) {
        this.id = id;
        this.what = what;
        this.data = data;
        this.oneWay = kind == 0;
    }

    public void complete(RequestFailedException e) {
        result.setException(e);
    }
}
