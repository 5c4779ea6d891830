/*
 * Stands for Firebase's FirebaseMessagingService: the service the push transport starts with an
 * intent. Action com.google.firebase.MESSAGING_EVENT carries a message in its extras and reaches
 * onMessageReceived; com.google.firebase.messaging.NEW_TOKEN carries the new registration token
 * under "token" and reaches onNewToken. Each intent is handled on the thread that starts it (the
 * library uses a worker thread), then the start is stopped.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if ("com.google.firebase.MESSAGING_EVENT".equals(action)) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        } else if ("com.google.firebase.messaging.NEW_TOKEN".equals(action)) {
            onNewToken(intent.getStringExtra("token"));
        }
        stopSelfResult(startId);
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
