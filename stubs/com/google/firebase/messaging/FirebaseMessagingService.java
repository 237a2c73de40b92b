// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: turns a start intent into onMessageReceived or onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Action of a start intent that carries a new token in the extra "token"; any other start is a message. */
    private static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                String token = intent.getStringExtra("token");
                System.out.println("[stand-in FirebaseMessagingService] new token " + token);
                onNewToken(token);
            } else {
                Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
                System.out.println("[stand-in FirebaseMessagingService] message " + extras);
                onMessageReceived(new RemoteMessage(extras));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
