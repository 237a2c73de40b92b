/*
 * Receives push messages and token refreshes from Firebase Cloud Messaging and turns them into SDK
 * actions. onMessageReceived reads a numeric "type" and a "msg" string from the message extras.
 * Depending on the type, it raises the chat notification callback with a float menu tip, shows the
 * floating ball, or posts a message to the float menu handler. onNewToken hands each new token to
 * the SDK listener and to Adjust. Both handlers share listenerProxy, which is read once from
 * PaySdk.instance when the service object is built.
 */
package com.zenvono.pay.service;

import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.zenvono.pay.FloatMenu;
import com.zenvono.pay.ListenerProxy;
import com.zenvono.pay.PaySdk;
import com.zenvono.pay.activity.RisingServiceActivity;
import com.zenvono.pay.utils.LogUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Objects;

import app.sdk.support.CountPrefs;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    public final ListenerProxy listenerProxy;

    {
        // Read once when the service object is built; the field is final, so a proxy set on PaySdk
        // later is never seen here, and a null skips the listener calls in both handlers.
        listenerProxy = PaySdk.instance.listener;
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtil.d(TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage.getNotification() != null) {
            Bundle bundle = remoteMessage.toIntent().getExtras();
            assert bundle != null;
            LogUtil.d(TAG, "data:" + bundle.getString("gcm.notification.data"));
            int type = 0;
            // A missing or empty type leaves 0, which matches no case; a non-numeric value makes
            // parseInt throw NumberFormatException out of this method.
            if (!TextUtils.isEmpty(bundle.getString("type"))) {
                type = Integer.parseInt(Objects.requireNonNull(bundle.getString("type")));
            }
            // msg is only logged at the end and never steers the switch.
            String msg = "";
            if (!TextUtils.isEmpty(bundle.getString("msg"))) {
                msg = bundle.getString("msg");
            }
            switch (type) {
                case 1:
                    break;
                case 2:
                    // Type 2: if the chat activity is not showing, the listener hears of a new
                    // message, a count flag is saved and an GarriMex tip appears; if it is showing,
                    // its handler gets message 1 after 200 ms instead.
                    if (PaySdk.openAiChat) {
                        if (!RisingServiceActivity.visible) {
                            if (listenerProxy != null) {
                                listenerProxy.listener.onGMNotification(true);
                                CountPrefs.saveFlag(getApplicationContext(), "isMsgCount");
                                FloatMenu.getInstance().showTip("GarriMex");
                            }
                        } else {
                            LogUtil.e(TAG, "isCustomerActivitytrue");
                            if (RisingServiceActivity.handler != null) {
                                LogUtil.e("isCustomerActivity", "handlertrue");
                                RisingServiceActivity.handler.sendEmptyMessageDelayed(1, 200);
                            }
                        }
                    }
                    break;
                case 3:
                    LogUtil.e(TAG, "增加浮动球firebase");
                    // Type 3 turns isShowBall from "0" to "1" and asks the float menu handler to
                    // show the ball only on that first change; the Pack tip is shown every time.
                    if (PaySdk.isShowBall.equals("0")) {
                        PaySdk.isShowBall = "1";
                        if (FloatMenu.getInstance().handler != null)
                            FloatMenu.getInstance().handler.sendEmptyMessageDelayed(2, 200);
                    }
                    FloatMenu.getInstance().showTip("Pack");
                    break;
                case 4:
                    // Type 4 only posts message 5 to the float menu handler after 100 ms, and does
                    // nothing when that handler is unset.
                    if (FloatMenu.getInstance().handler != null)
                        FloatMenu.getInstance().handler.sendEmptyMessageDelayed(5, 100);
                    break;
            }
            LogUtil.d(TAG, "From--type:-- " + type);
            LogUtil.d(TAG, "From--msg--: " + msg);
        }
    }

    @Override
    public final void onNewToken(String token) {
        LogUtil.d(TAG, "Refreshed token: " + token);
        if (listenerProxy != null)
            listenerProxy.listener.onRealNameRegister(token);
        // Adjust receives the token even when listenerProxy is null.
        Adjust.setPushToken(token, getApplicationContext());
    }
}
