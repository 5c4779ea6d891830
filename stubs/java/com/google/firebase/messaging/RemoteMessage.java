/*
 * Stands for Firebase's RemoteMessage: a push message read from the extras it arrives with. getData
 * holds the sender's key/value pairs (every string extra except the transport's own: "google.*",
 * "gcm.*", "from", "message_type", "collapse_key"); getNotification is present when the message
 * carries a notification part ("gcm.n.*" or the older "gcm.notification.*" keys), else null.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    public static final class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras == null ? new Bundle() : extras;
    }

    public Map<String, String> getData() {
        HashMap<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public Notification getNotification() {
        boolean present = false;
        for (String key : extras.keySet()) {
            present |= key.startsWith("gcm.n.") || key.startsWith("gcm.notification.");
        }
        return present ? new Notification(param("title"), param("body")) : null;
    }

    private String param(String name) {
        String value = extras.getString("gcm.n." + name);
        return value != null ? value : extras.getString("gcm.notification." + name);
    }
}
