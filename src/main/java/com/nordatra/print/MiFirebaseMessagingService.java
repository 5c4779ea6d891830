/*
 * Push messages. A new registration token is sent to the business server (ResultRunnable2 16,
 * POST /admin/api/dispositivo). A message is shown as a notification on the "avisos" channel with
 * its notification title and body, or else the data keys "titulo" and "mensaje"; tapping it opens
 * PedidosActivity.
 */
package com.nordatra.print;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import app.common.NotificationChannels;
import app.handlers.ResultRunnable2;

public class MiFirebaseMessagingService extends FirebaseMessagingService {
  @Override
  public void onNewToken(String token) {
    new Thread(new ResultRunnable2(this, token)).start();
  }

  @Override
  public void onMessageReceived(RemoteMessage message) {
    NotificationChannel channel = NotificationChannels.createOrderChannel();
    // Vibration only takes effect before the channel is registered.
    NotificationChannels.enableVibration(channel);
    NotificationManager manager = getSystemService(NotificationManager.class);
    manager.createNotificationChannel(channel);
    RemoteMessage.Notification notification = message.getNotification();
    Map<String, String> data = message.getData();
    String title = notification != null && notification.getTitle() != null ? notification.getTitle() : data.getOrDefault("titulo", "Nuevo pedido");
    String text = notification != null && notification.getBody() != null ? notification.getBody() : data.getOrDefault("mensaje", "");
    manager.notify((int) System.currentTimeMillis(), NotificationChannels.newOrderNotificationBuilder(this)
        .setSmallIcon(android.R.drawable.stat_notify_chat)
        .setContentTitle(title)
        .setContentText(text)
        .setAutoCancel(true)
        .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, PedidosActivity.class), PendingIntent.FLAG_IMMUTABLE))
        .build());
  }
}
