/*
 * Reports one token login request back to LoginActivity: beginOnNetWork disables the login button
 * and shows the loading dialog, and both outcomes close the dialog and make the button clickable
 * again. With stat 1 and a parsable reply, the user gets status 1, is set on the PaySdk singleton,
 * logged to stats and saved to UserDao; then, unless login was cancelled, every activity is
 * finished, the float ball starts and the listener gets the openid, token and country code. Any
 * other stat shows the reply as a toast and falls back to password login.
 */
package com.zenvono.pay.activity;

import api.ApiUrls;
import app.model.UserInfo;
import callback.BaseRequestCallback;
import app.userdb.UserDao;
import app.analytics.AnalyticsUtil;

import com.zenvono.pay.PaySdk;
import com.zenvono.pay.utils.LogUtil;

public final class LoginRequestCallback extends BaseRequestCallback {
    public final LoginActivity activity;

    public LoginRequestCallback(LoginActivity activity, LoginActivity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void succeedOnResponse(int stat, String response) {
        // Dismissing only while the activity is available and the dialog is showing lets this run
        // after the screen is gone or the dialog was already closed.
        if (activity.activityIsAvailable() && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        LogUtil.i(TAG, "touristLogin---登录成功" + response);
        activity.loginButton.setClickable(true);
        LogUtil.i(activity.getTag(), "登录成功");
        if (stat == 1) {
            UserInfo user = UserInfo.parse(response);
            if (user != null) {
                PaySdk paySdk = PaySdk.instance;
                user.status = 1;
                paySdk.userInfo = user;
                AnalyticsUtil.trackRemovalLogin(user);
                UserDao.getInstance(activity.getActivity()).saveUser(user);
                // Saving happens before this check, so a cancelled login still stores the user;
                // only teardown and the success callback are skipped.
                if (!activity.loginCancelled && activity.loginListener != null) {
                    BaseActivity.finishAll();
                    paySdk.startFloatBall();
                    AnalyticsUtil.trackLoginSuccess(activity, user);
                    activity.loginListener.listener.onLoginSuccess(user.openid, user.token, user.country2Code);
                }
            } else {
                // A stat of 1 with an unparsable body goes to failedOnError, so the listener
                // receives a failure message that starts with "json".
                failedOnError(stat, "json" + PaySdk.getStringByName("af_parse_exception"));
            }
        } else {
            activity.showShortToast(response);
            LogUtil.i(TAG, "密码登录");
            activity.passwordEdit.setText("");
            activity.loginType = activity.loginTypePwd;
        }
    }

    @Override
    public final void beginOnNetWork() {
        activity.loginButton.setClickable(false);
        if (activity.activityIsAvailable()) {
            activity.loadingDialog.show();
        }
        LogUtil.i(activity.getTag(), "开始登录");
    }

    @Override
    public final void failedOnError(int stat, String errMsg) {
        if (activity.activityIsAvailable() && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        // Failures are reported against the token-login URL, and the listener is told only if
        // login was not cancelled.
        AnalyticsUtil.reportError(activity, stat, ApiUrls.getUrl("api/account/token/login"), errMsg);
        activity.loginButton.setClickable(true);
        LogUtil.i(activity.getTag(), "登录失败");
        if (!activity.loginCancelled) {
            if (activity.loginListener != null)
                activity.loginListener.listener.onLoginFailure(errMsg);
        }
    }
}
