/*
 * Handles the reply to the old-password reset. The waiting dialog shows while the request runs.
 * Code 1 shows the success toast and closes the screen with result 2, which makes LoginActivity
 * clear its password box; other codes show the reply as a toast. A failed request is reported.
 */
package com.zenvono.pay.activity;

import android.content.Context;

import api.ApiUrls;
import app.analytics.AnalyticsUtil;
import callback.BaseRequestCallback;

import com.zenvono.pay.PaySdk;

public final class ResetPwdCallback extends BaseRequestCallback {
    public final ForgetPWDActivity activity;

    public ResetPwdCallback(ForgetPWDActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void beginOnNetWork() {
        activity.confirmButton.setClickable(false);
        if (activity.activityIsAvailable()) {
            activity.waitingDialog.show();
        }
    }

    @Override
    public final void failedOnError(int httpStatus, String errMsg) {
        dismiss();
        AnalyticsUtil.reportError(activity, httpStatus, ApiUrls.getUrl("api/user/by_oldpassword_reset"), errMsg);
    }

    @Override
    public final void succeedOnResponse(int retCode, String json) {
        dismiss();
        if (retCode == 1) {
            activity.showShortToast(PaySdk.getStringByName("af_modify_passwd_success"));
            activity.setResult(2);
            activity.finish();
        } else {
            activity.showShortToast(json);
        }
    }

    private void dismiss() {
        activity.confirmButton.setClickable(true);
        if (activity.activityIsAvailable() && activity.waitingDialog.isShowing()) {
            activity.waitingDialog.dismiss();
        }
    }
}
