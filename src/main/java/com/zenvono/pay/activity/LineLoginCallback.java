/*
 * Handles the LINE login request: a loading view covers the request and is hidden on either
 * outcome. With stat 1 and a parsable user, it marks the user logged in, stores it in the PaySdk
 * singleton and UserDao, and, if a login listener is set, finishes all activities, starts the
 * float ball, logs the app instance and reports success.
 */
package com.zenvono.pay.activity;

import app.model.UserInfo;
import callback.BaseRequestCallback;
import app.userdb.UserDao;
import app.analytics.AnalyticsUtil;

import com.zenvono.pay.PaySdk;
import com.zenvono.pay.utils.LogUtil;

public final class LineLoginCallback extends BaseRequestCallback {
    public final LoginActivity activity;

    public LineLoginCallback(LoginActivity activity, LoginActivity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void beginOnNetWork() {
        activity.showLoading();
        LogUtil.i(TAG, "开始使用line login");
    }

    @Override
    public final void failedOnError(int httpStatus, String errMsg) {
        activity.dismissLoading();
        LogUtil.e(TAG, "line login 异常");
    }

    @Override
    public final void succeedOnResponse(int stat, String response) {
        activity.dismissLoading();
        LogUtil.e(activity.getTag(), " line登录成功");
        LogUtil.e(activity.getTag(), response);
        if (stat == 1) {
            UserInfo user = UserInfo.parse(response);
            if (user != null) {
                PaySdk paySdk = PaySdk.instance;
                user.status = 1;
                paySdk.userInfo = user;
                UserDao.getInstance(activity.getActivity()).saveUser(user);
                // Unlike the password login callbacks, there is no loginCancelled check and no
                // removed-account logging here.
                if (activity.loginListener != null) {
                    BaseActivity.finishAll();
                    paySdk.startFloatBall();
                    AnalyticsUtil.trackLoginSuccess(activity, user);
                    activity.loginListener.listener.onLoginSuccess(user.openid, user.token, user.country2Code);
                }
            } else {
                // An unparsable body goes to failedOnError, which here only hides loading and
                // logs, so no failure reaches the listener.
                failedOnError(stat, response);
            }
        } else {
            // Other stats show the reply text as a toast and leave the screen open.
            activity.showShortToast(response);
        }
    }
}
