/*
 * Handles the reply to the account register request. While it runs the register button is locked
 * and the loading dialog shows; every outcome undoes both. Code 1 hands the user data to
 * RegisterActivity.handleRegisterResult, which saves the account and reports the login; other
 * codes show the reply as a toast. A failed request is reported and told to the login listener.
 */
package com.zenvono.pay.activity;

import android.content.Context;

import api.ApiUrls;
import app.analytics.AnalyticsUtil;
import callback.BaseRequestCallback;

import com.zenvono.pay.utils.LogUtil;

public final class RegisterCallback extends BaseRequestCallback {
    public final RegisterActivity activity;

    public RegisterCallback(RegisterActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void beginOnNetWork() {
        activity.registerButton.setClickable(false);
        if (activity.activityIsAvailable()) {
            activity.loadingDialog.show();
        }
        LogUtil.i(activity.getTag(), "开始注册");
    }

    @Override
    public final void failedOnError(int httpStatus, String errMsg) {
        if (activity.activityIsAvailable() && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        activity.registerButton.setClickable(true);
        AnalyticsUtil.reportError(activity, httpStatus, ApiUrls.getUrl("api/account/register"), errMsg);
        if (activity.loginListener != null) {
            activity.loginListener.listener.onLoginFailure(errMsg);
        }
    }

    @Override
    public final void succeedOnResponse(int retCode, String json) {
        if (activity.activityIsAvailable() && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        activity.registerButton.setClickable(true);
        if (retCode == 1) {
            activity.handleRegisterResult(json);
        } else {
            activity.showShortToast(json);
        }
    }
}
