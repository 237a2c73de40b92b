/*
 * Reports one account login request back to LoginActivity in the same flow as the token login
 * callback: the login button is locked and a loading dialog shown while the request runs, and a
 * stat of 1 with a parsable user stores it in PaySdk and UserDao and, unless cancelled,
 * finishes all activities and calls onLoginSuccess. It differs by null-checking loginButton,
 * forwarding an unparsable body unchanged to failedOnError, leaving the password field alone on
 * other stats, and reporting errors against the account-login URL.
 */
package com.zenvono.pay.activity;

import api.ApiUrls;
import app.model.UserInfo;
import callback.BaseRequestCallback;
import app.userdb.UserDao;
import app.analytics.AnalyticsUtil;

import com.zenvono.pay.PaySdk;
import com.zenvono.pay.utils.LogUtil;

public final class AccountLoginRequestCallback extends BaseRequestCallback {
    public final LoginActivity activity;

    public AccountLoginRequestCallback(LoginActivity activity, LoginActivity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void succeedOnResponse(int stat, String response) {
        if (activity.activityIsAvailable() && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        // loginButton is null-checked in every method, so this callback also runs when the screen
        // has no such button.
        if (activity.loginButton != null) {
            activity.loginButton.setClickable(true);
        }
        LogUtil.e(activity.getTag(), "登录成功" + response);
        if (stat == 1) {
            UserInfo user = UserInfo.parse(response);
            if (user != null) {
                PaySdk paySdk = PaySdk.instance;
                user.status = 1;
                paySdk.userInfo = user;
                AnalyticsUtil.trackRemovalLogin(user);
                UserDao.getInstance(activity.getActivity()).saveUser(user);
                // With loginCancelled true the user is still saved above, but no activities close
                // and no success callback fires.
                if (!activity.loginCancelled && activity.loginListener != null) {
                    BaseActivity.finishAll();
                    paySdk.startFloatBall();
                    AnalyticsUtil.trackLoginSuccess(activity, user);
                    activity.loginListener.listener.onLoginSuccess(user.openid, user.token, user.country2Code);
                }
            } else {
                // The raw reply becomes the failure message, and stat stays 1 in the stats report.
                failedOnError(stat, response);
            }
        } else {
            activity.showShortToast(response);
        }
    }

    @Override
    public final void beginOnNetWork() {
        if (activity.loginButton != null) {
            activity.loginButton.setClickable(false);
        }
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
        AnalyticsUtil.reportError(activity, stat, ApiUrls.getUrl("api/account/login"), errMsg);
        if (activity.loginButton != null) {
            activity.loginButton.setClickable(true);
        }
        LogUtil.i(activity.getTag(), "登录失败");
        if (!activity.loginCancelled) {
            if (activity.loginListener != null)
                activity.loginListener.listener.onLoginFailure(errMsg);
        }
    }
}
