/*
 * Handles the Facebook oauth login reply, as GoogleLoginActivity's login callback does for Google.
 * Loading shows while the request runs. With code 1 and a parsable user, the user is marked logged
 * in, set on PaySdk, a first sign-in records the Facebook register event, the account is saved,
 * and with a listener every SDK screen closes, the float ball starts and the login is reported.
 * A failure hides loading and finishes; other codes show the reply as a toast and finish.
 */
package com.zenvono.pay.activity;

import app.analytics.AnalyticsUtil;
import app.model.UserInfo;
import app.userdb.UserDao;
import callback.BaseRequestCallback;

import com.zenvono.pay.PaySdk;
import com.zenvono.pay.utils.LogUtil;

public final class FacebookLoginRequestCallback extends BaseRequestCallback {
    public final FacebookLoginActivity activity;
    public final String facebookId;

    public FacebookLoginRequestCallback(FacebookLoginActivity activity, FacebookLoginActivity context, String fbId) {
        super(context);
        this.activity = activity;
        this.facebookId = fbId;
    }

    @Override
    public final void beginOnNetWork() {
        activity.showLoading();
        LogUtil.i(TAG, "开始使用facebook login");
    }

    @Override
    public final void failedOnError(int httpStatus, String errMsg) {
        activity.dismissLoading();
        LogUtil.e(TAG, "facebook login 异常:" + errMsg);
        activity.finish();
    }

    @Override
    public final void succeedOnResponse(int retCode, String response) {
        activity.dismissLoading();
        if (retCode == 1) {
            UserInfo user = UserInfo.parse(response);
            if (user != null) {
                PaySdk paySdk = PaySdk.instance;
                user.status = 1;
                paySdk.userInfo = user;
                if (user.actionType == 1) {
                    AnalyticsUtil.trackFacebookRegister(user.openid);
                }
                UserDao.getInstance(activity.getActivity()).saveUser(user);
                if (activity.loginListener != null) {
                    BaseActivity.finishAll();
                    paySdk.startFloatBall();
                    AnalyticsUtil.trackLoginSuccess(activity, user);
                    activity.loginListener.listener.onLoginSuccess(user.openid, user.token, user.country2Code);
                } else {
                    activity.finish();
                }
            } else {
                failedOnError(retCode, response);
            }
        } else {
            activity.showShortToast(response);
            activity.finish();
        }
    }
}
