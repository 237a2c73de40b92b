/*
 * Completes a guest login request. A code of 1 with parsable user data makes that user current on
 * PaySdk.instance and saves it in UserDao. When a listener exists, it also starts the float
 * ball, logs analytics and reports login success. Every other outcome goes through failedOnError,
 * which reports the error and calls onLoginFailure when a listener is set.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.os.Bundle;

import com.zenvono.pay.utils.LogUtil;
import com.zenvono.stats.AdjustStats;

import api.ApiUrls;
import callback.BaseRequestCallback;
import app.model.UserInfo;
import app.userdb.UserDao;
import app.analytics.AnalyticsUtil;

public final class GuestLoginCallback extends BaseRequestCallback {
    public final PaySdk sdk;
    /**
     * Activity used for error reports and for UserDao; it is the third constructor argument.
     */
    public final Activity activity;

    public GuestLoginCallback(PaySdk sdk, Activity activity, Activity currentActivity) {
        super(activity);
        this.sdk = sdk;
        this.activity = currentActivity;
    }

    @Override
    public final void beginOnNetWork() {
        LogUtil.i(TAG, "touristLogin---开始登录");
    }

    @Override
    public final void failedOnError(int errCode, String errMsg) {
        LogUtil.i(TAG, "touristLogin---failedOnError:" + errMsg + ";errCode:" + errCode);
        AnalyticsUtil.reportError(activity, errCode, ApiUrls.getUrl("api/account/guest/login"), errMsg);
        if (sdk.listener != null) {
            sdk.listener.listener.onLoginFailure(errMsg);
        }
    }

    @Override
    public final void succeedOnResponse(int resultCode, String response) {
        LogUtil.i(TAG, "touristLogin---登录成功");
        if (resultCode == 1) {
            UserInfo userInfo = UserInfo.parse(response);
            // Assigned before the null check, so a failed parse leaves sdk.userInfo null.
            sdk.userInfo = userInfo;
            if (userInfo != null) {
                PaySdk instance = PaySdk.instance;
                userInfo.status = 1;
                // Status 1 is set on the object before it is stored on the instance and saved.
                instance.userInfo = userInfo;
                AnalyticsUtil.trackRemovalLogin(sdk.userInfo);
                UserDao.getInstance(activity).saveUser(sdk.userInfo);
                // Without a listener the user is still saved, but the float ball, analytics and
                // success callback are skipped.
                if (sdk.listener != null) {
                    instance.startFloatBall();
                    // Only actionType 1 triggers the "a6" event, and the same bundle carrying
                    // openid and username goes to both AnalyticsUtil loggers and then to
                    // AdjustStats.onekeyRegis.
                    if (sdk.userInfo.actionType == 1) {
                        // 发送GA；一键注册
                        Bundle bundle = AnalyticsUtil.buildBaseBundle();
                        bundle.putString("item_id", sdk.userInfo.openid);
                        bundle.putString("item_name", sdk.userInfo.username);
                        LogUtil.e("StatisticaUtil", "a6");
                        AnalyticsUtil.getFirebaseAnalytics().logEvent("a6", bundle);
                        AnalyticsUtil.getFacebookLogger().logEvent("a6", bundle);
                        AdjustStats.getInstance().onekeyRegis(sdk.userInfo);
                    }
                    AnalyticsUtil.trackLoginSuccess(activity, sdk.userInfo);
                    sdk.listener.listener.onLoginSuccess(sdk.userInfo.openid, sdk.userInfo.token, sdk.userInfo.country2Code);
                    FloatMenu.getInstance().showTip("GarriMex");
                }
            } else {
                // A parse failure reports resultCode 1 as the code and the raw response as the
                // message, which also reaches onLoginFailure.
                failedOnError(resultCode, response);
            }
        } else {
            failedOnError(resultCode, response);
        }
    }
}
