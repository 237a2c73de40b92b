/*
 * Completes a token auto-login. On code 1 with parsable user data, it stores the user on
 * PaySdk.instance and in UserDao and, when a listener exists, starts the float ball and
 * reports success. Any failure reports the error, notifies the listener and then opens
 * LoginActivity. Unlike the guest login, it assigns only PaySdk.instance.userInfo and sends no
 * registration event.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.content.Intent;

import com.zenvono.pay.activity.LoginActivity;
import com.zenvono.pay.utils.LogUtil;

import api.ApiUrls;
import callback.BaseRequestCallback;
import app.model.UserInfo;
import app.userdb.UserDao;
import app.analytics.AnalyticsUtil;

public final class AutoLoginCallback extends BaseRequestCallback {
    public final PaySdk sdk;
    public final Activity activity;

    public AutoLoginCallback(PaySdk sdk, Activity activity, Activity currentActivity) {
        super(activity);
        this.sdk = sdk;
        this.activity = currentActivity;
    }

    @Override
    public final void beginOnNetWork() {
        LogUtil.e(TAG, "autoLogin---beginOnNetWork");
    }

    @Override
    public final void failedOnError(int errCode, String errMsg) {
        LogUtil.e(TAG, "autoLogin---登录失败code：" + errCode + ";msg:" + errMsg);
        AnalyticsUtil.reportError(activity, errCode, ApiUrls.getUrl("api/account/token/login"), "登录失败 msg:" + errMsg);
        if (sdk.listener != null) {
            sdk.listener.listener.onLoginFailure(errMsg);
        }
        Activity currentActivity = PaySdk.currentActivity;
        // LoginActivity is started from PaySdk.currentActivity, not from the stored activity, so
        // currentActivity must be non-null when a failure arrives.
        currentActivity.startActivity(new Intent(currentActivity, LoginActivity.class));
    }

    @Override
    public final void succeedOnResponse(int resultCode, String response) {
        LogUtil.e(TAG, "autoLogin---succeedOnResponse");
        if (resultCode == 1) {
            UserInfo userInfo = UserInfo.parse(response);
            if (userInfo != null) {
                PaySdk instance = PaySdk.instance;
                userInfo.status = 1;
                instance.userInfo = userInfo;
                AnalyticsUtil.trackRemovalLogin(userInfo);
                UserDao.getInstance(activity).saveUser(userInfo);
                if (sdk.listener != null) {
                    instance.startFloatBall();
                    AnalyticsUtil.trackLoginSuccess(activity, userInfo);
                    sdk.listener.listener.onLoginSuccess(userInfo.openid, userInfo.token, userInfo.country2Code);
                }
            } else {
                // A parse failure uses code 1, and its message is "json" followed by whatever
                // PaySdk.getStringByName returns for "af_parse_exception".
                failedOnError(resultCode, "json" + PaySdk.getStringByName("af_parse_exception"));
            }
        } else {
            // Codes other than 1 pass the raw response as the message, which also goes to
            // onLoginFailure.
            failedOnError(resultCode, response);
        }
    }
}
