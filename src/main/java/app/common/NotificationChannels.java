/*
 * Static helpers that build notification channels and builders, plus thin wrappers around platform
 * calls. The channel-creating methods define fixed ids. The builder methods refer to those same
 * ids: order notifications use "avisos" and print notifications use "impresion". The id strings in
 * both places must therefore stay identical. Once a channel is registered, the app cannot change
 * its importance by recreating it with the same id.
 */
package app.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;

import com.nordatra.print.MiFirebaseMessagingService;
import com.nordatra.print.PrintService;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public abstract class NotificationChannels {
    /**
     * Low importance suits ongoing print-job notifications.
     */
    public static NotificationChannel createPrintChannel() {
        return new NotificationChannel("impresion", "Impresion",
                NotificationManager.IMPORTANCE_LOW);
    }

    /**
     * Looks up an already registered channel by id. The caller still has to create and register
     * the channel when none exists.
     */
    public static NotificationChannel getFallbackChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel(
                "fcm_fallback_notification_channel");
    }

    /**
     * Uses the same id that getFallbackChannel looks up, with the caller supplying the visible
     * name.
     */
    public static NotificationChannel createFallbackChannel(String channelName) {
        return new NotificationChannel("fcm_fallback_notification_channel",
                channelName, NotificationManager.IMPORTANCE_DEFAULT);
    }

    /**
     * Refers to the id defined in createOrderChannel, so that channel must be registered before
     * notifications are posted on it.
     */
    public static Notification.Builder newOrderNotificationBuilder(
            MiFirebaseMessagingService messagingService
    ) {
        return new Notification.Builder(messagingService, "avisos");
    }

    /**
     * Refers to the id defined in createPrintChannel.
     */
    public static Notification.Builder newPrintNotificationBuilder(PrintService printService) {
        return new Notification.Builder(printService, "impresion");
    }

    /**
     * High importance lets new-order alerts interrupt the user, unlike print notifications.
     */
    public static NotificationChannel createOrderChannel() {
        return new NotificationChannel("avisos", "Pedidos nuevos",
                NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * Pairs with createAvailabilityChannel, which uses the same id string.
     */
    public static NotificationChannel getAvailabilityChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel(
                "com.google.android.gms.availability");
    }

    public static NotificationChannel createAvailabilityChannel(String channelName) {
        return new NotificationChannel("com.google.android.gms.availability",
                channelName, NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * Keeps only the date part in year-month-day form and drops the time of day.
     */
    public static String formatIsoDate(LocalDateTime localDateTime) {
        return localDateTime.format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    /**
     * Keeps the same instant and only attaches a zero offset, so the moment itself does not shift.
     */
    public static OffsetDateTime toUtcOffsetDateTime(Instant instant) {
        return instant.atOffset(ZoneOffset.UTC);
    }

    /**
     * Has an effect only if called before the channel is registered.
     */
    public static void enableVibration(NotificationChannel notificationChannel) {
        notificationChannel.enableVibration(true);
    }

    /**
     * The started service must call startForeground soon afterwards, or the system stops it.
     */
    public static void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    /**
     * Only adds the check to the builder. It takes effect once the policy is built and applied to
     * the thread.
     */
    public static void detectUnbufferedIo(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectUnbufferedIo();
    }
}
