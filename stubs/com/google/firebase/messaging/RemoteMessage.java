// Stand-in for Firebase Cloud Messaging's RemoteMessage: a push message held as its extras bundle.
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

public final class RemoteMessage {

    /** The notification part: present when the extras carry gcm.notification.* (or gcm.n.*) keys. */
    public static class Notification {
        private Notification() {
        }
    }

    private final Bundle bundle;
    private final Notification notification;

    /** Built from the message's extras, as FCM delivers them (data keys, "from", gcm.* keys). */
    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
        boolean hasNotification = false;
        for (String key : bundle.keySet()) {
            if (key.startsWith("gcm.notification.") || key.startsWith("gcm.n.")) {
                hasNotification = true;
            }
        }
        this.notification = hasNotification ? new Notification() : null;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Notification getNotification() {
        return notification;
    }

    public Intent toIntent() {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        return intent;
    }
}
