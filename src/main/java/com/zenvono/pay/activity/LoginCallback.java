/*
 * Checks the account and current password on the forgot-password screen. Parsing the login reply
 * sets the session token that the password reset is sent with; then the screen moves to the
 * new-password step. The waiting dialog shows while the request runs. Other codes show the reply
 * as a toast; a failed request is reported against the login URL.
 */
package com.zenvono.pay.activity;

import android.content.Context;

import api.ApiUrls;
import app.analytics.AnalyticsUtil;
import app.model.UserInfo;
import callback.BaseRequestCallback;

import com.zenvono.pay.PaySdk;

public final class LoginCallback extends BaseRequestCallback {
    public final ForgetPWDActivity activity;

    public LoginCallback(ForgetPWDActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void beginOnNetWork() {
        activity.nextButton.setClickable(false);
        if (activity.activityIsAvailable()) {
            activity.waitingDialog.show();
        }
    }

    @Override
    public final void failedOnError(int httpStatus, String errMsg) {
        dismiss();
        AnalyticsUtil.reportError(activity, httpStatus, ApiUrls.getUrl("api/account/login"), errMsg);
    }

    @Override
    public final void succeedOnResponse(int retCode, String json) {
        dismiss();
        if (retCode != 1) {
            activity.showShortToast(json);
        } else if (UserInfo.parse(json) != null) {
            activity.showStep(1);
        } else {
            activity.showShortToast(PaySdk.getStringByName("af_parse_exception"));
        }
    }

    private void dismiss() {
        activity.nextButton.setClickable(true);
        if (activity.activityIsAvailable() && activity.waitingDialog.isShowing()) {
            activity.waitingDialog.dismiss();
        }
    }
}
