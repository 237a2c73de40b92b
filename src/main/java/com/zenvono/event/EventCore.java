/*
 * All tracking state is static and guarded by the class lock, so it is shared by the whole
 * process. init must run before pushEvent, because pushEvent reads netHelper and eventUrl and
 * quits when either is missing. The public-data methods edit one shared map, and pushEvent
 * serializes that map into each payload while it holds the same lock. The JSON is built under the
 * lock and posted after the lock is released, and the result of the send only reaches the log.
 */
package com.zenvono.event;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.zenvono.event.helper.NetHelper;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Event tracking. init keeps the app's two ids and reads the event URL from the manifest meta-data
 * ZENVONO_EVENT_URL. Public data set at any time is sent with every event. pushEvent posts
 * {"app_id","app_key","event_name","account_id","time","data","public_data"} as JSON through
 * NetHelper; before init, or without a URL, the event is dropped and logged.
 */
public class EventCore {
    private static final String TAG = "AFEvent-Logger:";

    /**
     * Merged into every event's public_data. Setting a key again replaces the earlier value, and
     * the entry stays until it is removed.
     */
    private static final HashMap<String, Object> publicData = new HashMap<String, Object>();
    private static NetHelper netHelper;
    private static String eventUrl;
    private static String appId;
    private static String appKey;

    /**
     * Calling init again replaces both ids. eventUrl is reassigned only when meta-data exists, so
     * a missing key sets it to null, while missing meta-data or an unknown package keeps the
     * earlier URL.
     */
    public static synchronized void init(Context context, String id, String key) {
        appId = id;
        appKey = key;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                eventUrl = appInfo.metaData.getString("ZENVONO_EVENT_URL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The first NetHelper is kept across repeated init calls.
        if (netHelper == null) {
            netHelper = new NetHelper();
        }
        Log.d(TAG, "init " + id + " url:" + eventUrl);
    }

    public static synchronized void addOrUpdatePublicData(HashMap<String, Object> content) {
        if (content != null) {
            publicData.putAll(content);
        }
    }

    public static synchronized void addOrUpdatePublicData(String key, Object value) {
        publicData.put(key, value);
    }

    public static synchronized void removePublicData(String key) {
        publicData.remove(key);
    }

    /**
     * accountId may be null, and is then left out.
     */
    public static void pushEvent(EventName eventName, String accountId, HashMap<String, Object> data) {
        String json;
        NetHelper helper;
        String url;
        // The fields are read and the payload is built under the class lock, so a concurrent init
        // or public-data edit cannot land mid-build; the post itself runs outside the lock.
        synchronized (EventCore.class) {
            helper = netHelper;
            url = eventUrl;
            if (helper == null || TextUtils.isEmpty(url)) {
                Log.w(TAG, "not initialized, event dropped: " + eventName.getName());
                return;
            }
            try {
                JSONObject object = new JSONObject();
                object.put("app_id", appId);
                object.put("app_key", appKey);
                object.put("event_name", eventName.getName());
                if (accountId != null) {
                    object.put("account_id", accountId);
                }
                object.put("time", System.currentTimeMillis());
                // A null data map still yields "data": {}, so the key is always present.
                object.put("data", new JSONObject(data != null ? data : new HashMap<String, Object>()));
                object.put("public_data", new JSONObject(publicData));
                json = object.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        final String name = eventName.getName();
        // Neither outcome retries; the event name captured above only labels the log line.
        helper.post(url, json, NetHelper.RequestDataType.Json, new NetHelper.PlainTextCallback() {
            @Override
            public void onSuccess(String content) {
                Log.d(TAG, "event sent: " + name + " " + content);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                Log.e(TAG, "event failed: " + name + " code:" + errorCode + " msg:" + msg);
            }
        });
    }
}
