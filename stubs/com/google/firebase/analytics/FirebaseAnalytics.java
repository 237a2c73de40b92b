// Stand-in for Firebase Analytics: prints each logged event and consent, answers a per-install app instance id.
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

public final class FirebaseAnalytics {

    public static final class Event {
        public static final String LEVEL_UP = "level_up";
    }

    public static final class Param {
        public static final String AFFILIATION = "affiliation";
        public static final String CHARACTER = "character";
        public static final String CURRENCY = "currency";
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String LEVEL = "level";
        public static final String PRICE = "price";
        public static final String VALUE = "value";
    }

    public enum ConsentType { AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }

    public enum ConsentStatus { GRANTED, DENIED }

    private static FirebaseAnalytics instance;
    private final Context context;

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new FirebaseAnalytics(app != null ? app : context);
        }
        return instance;
    }

    /**
     * Only prints the event; the real SDK checks name and parameter limits, then stores and
     * uploads it.
     */
    public void logEvent(String name, Bundle params) {
        System.out.println("[stand-in FirebaseAnalytics] logEvent " + name + " " + describe(params));
    }

    /**
     * Only prints; the real SDK applies the settings to later collection and upload.
     */
    public void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        System.out.println("[stand-in FirebaseAnalytics] setConsent " + consentSettings);
    }

    /** A random id made on first use and kept in the app's preferences, like a per-install id. */
    public Task<String> getAppInstanceId() {
        SharedPreferences prefs = context.getSharedPreferences("stand-in.firebase.analytics", Context.MODE_PRIVATE);
        String id = prefs.getString("app_instance_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("app_instance_id", id).apply();
        }
        System.out.println("[stand-in FirebaseAnalytics] getAppInstanceId -> " + id);
        return Tasks.forResult(id);
    }

    private static String describe(Bundle bundle) {
        if (bundle == null) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder("{");
        for (String key : new TreeSet<>(bundle.keySet())) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.append('}').toString();
    }
}
