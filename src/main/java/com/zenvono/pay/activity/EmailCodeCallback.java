/*
 * Handles the request that emails a verification code, disabling getCodeButton while it runs. On
 * code 1 it prompts for the code, keeps the button disabled and starts the activity's countdown
 * timer; other codes show the server message and make the button clickable again, as do parse and
 * network failures.
 */
package com.zenvono.pay.activity;

import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.utils.LogUtil;

import api.ApiUrls;
import app.model.ApiResult;
import app.analytics.AnalyticsUtil;

// Callback used for getting authentication code
public final class EmailCodeCallback implements RequestCallback {
    public final EmailBingActivity activity;

    public EmailCodeCallback(EmailBingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void succeedOnResult(Object response) {
        String responseString = (String) response;
        LogUtil.i("..........", "response:" + responseString);
        ApiResult result = ApiResult.parse(responseString);
        if (result != null) {
            int code = result.code;
            if (code == 1) {
                activity.showShortToast(activity.getString("af_msg_input_code"));
                // This is the only outcome that leaves the button disabled and starts the
                // countdown; this class never re-enables it afterwards.
                activity.getCodeButton.setClickable(false);
                activity.countDownTimer.start();
            } else {
                activity.showShortToast(result.msg);
                activity.getCodeButton.setClickable(true);
            }
        } else {
            // 9999 with ApiUrls.getUrl("") marks a JSON parse failure in the stats report.
            AnalyticsUtil.reportError(activity, 9999, ApiUrls.getUrl(""), "Json parsing failed");
            activity.getCodeButton.setClickable(true);
        }
    }

    @Override
    public final void beginOnNetWork() {
        activity.getCodeButton.setClickable(false);
    }

    @Override
    public final void failedOnError(int errCode, String errMsg) {
        activity.showShortToast(activity.getString("code_get_fail"));
        activity.getCodeButton.setClickable(true);
    }
}
