/*
 * Runs when a task completes. If task.isSuccessful() is false it logs task.getException() and
 * stops, and if task.getResult() is null it does nothing. Otherwise the string from
 * task.getResult() goes to the listener's onRealNameRegister, then to the server as device_key,
 * and finally "all" and a locale-based topic name are passed to
 * FirebaseMessaging.getInstance().subscribeToTopic, each with its own completion listener.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.content.res.Resources;

import com.zenvono.pay.utils.LogUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Locale;

import api.ApiClient;
import app.sdk.support.FirePushKeyCallback;

public final class TokenRegistrationListener implements OnCompleteListener {
    public final PaySdk sdk;
    public final Activity activity;

    public TokenRegistrationListener(PaySdk sdk, Activity activity) {
        this.sdk = sdk;
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task task) {
        if (!task.isSuccessful()) {
            LogUtil.w("ZenvoNoPaySDK", "getInstanceId failed", task.getException());
            return;
        }
        if (task.getResult() != null) {
            String token = (String) task.getResult();
            // The listener is optional; the server registration and topic calls below run either
            // way.
            if (sdk.listener != null) {
                sdk.listener.listener.onRealNameRegister(token);
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("device_key", token);
            ApiClient.request(activity, "api/user/push/set_key", params, new FirePushKeyCallback());
            LogUtil.d("ZenvoNoPaySDK", "getInstanceId----token--received");
            FirebaseMessaging.getInstance().subscribeToTopic("all").addOnCompleteListener(new AllTopicSubscribeListener());
            // Reads the system locale, not the app's own resources, so an app-level language
            // override does not change the topic.
            Locale locale = Resources.getSystem().getConfiguration().locale;
            String appLang = locale.getLanguage() + "-" + locale.getCountry();
            // Exactly "zh-CN" keeps "zh-cn", any other tag containing "zh" gives "zh-tw", and one
            // containing "en" gives "zh-us"; everything else keeps "zh-cn". For example, "zh-HK"
            // yields "zh-tw", "en-GB" yields "zh-us" and "fr-FR" yields "zh-cn".
            String topic = "zh-cn";
            if (!appLang.equals("zh-CN")) {
                if (appLang.contains("zh")) {
                    topic = "zh-tw";
                } else if (appLang.contains("en")) {
                    topic = "zh-us";
                }
            }
            FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new LanguageTopicSubscribeListener());
        }
    }
}
