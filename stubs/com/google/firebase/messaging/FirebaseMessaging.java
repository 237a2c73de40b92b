// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: answers a fixed stand-in token and topic subscriptions.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.regex.Pattern;

public class FirebaseMessaging {

    private static final String TOKEN = "stand-in-fcm-token:APA91bStandInToken0001";
    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static FirebaseMessaging instance;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        System.out.println("[stand-in FirebaseMessaging] getToken -> " + TOKEN);
        return Tasks.forResult(TOKEN);
    }

    /** Succeeds for a valid topic name (letters, digits and -_.~%), fails otherwise. */
    public Task<Void> subscribeToTopic(String topic) {
        System.out.println("[stand-in FirebaseMessaging] subscribeToTopic " + topic);
        if (topic == null || !TOPIC_NAME.matcher(topic).matches()) {
            return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
        }
        return Tasks.forResult(null);
    }
}
