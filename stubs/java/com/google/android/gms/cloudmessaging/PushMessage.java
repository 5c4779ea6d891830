/*
 * Stands for the cloud-messaging CloudMessage: a received push message and the intent it came in.
 */
package com.google.android.gms.cloudmessaging;

import android.content.Intent;

public final class PushMessage {
    public final Intent intent;

    public PushMessage(Intent intent) {
        this.intent = intent;
    }
}
