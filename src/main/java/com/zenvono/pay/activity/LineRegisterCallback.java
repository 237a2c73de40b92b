/*
 * Handles the LINE sign-in started from the register screen, as LineLoginCallback does for the
 * login screen: loading shows while the request runs and is hidden on every outcome. Code 1 hands
 * the user data to RegisterActivity.handleRegisterResult; other codes show the reply as a toast.
 */
package com.zenvono.pay.activity;

import android.content.Context;

import callback.BaseRequestCallback;

import com.zenvono.pay.utils.LogUtil;

public final class LineRegisterCallback extends BaseRequestCallback {
    public final RegisterActivity activity;

    public LineRegisterCallback(RegisterActivity activity, Context context) {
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
    public final void succeedOnResponse(int retCode, String response) {
        activity.dismissLoading();
        if (retCode == 1) {
            activity.handleRegisterResult(response);
        } else {
            activity.showShortToast(response);
        }
    }
}
