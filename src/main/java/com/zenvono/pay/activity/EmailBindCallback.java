/*
 * Handles the email-bind request and uses bindButton as a lock: beginOnNetWork makes it
 * unclickable, and every outcome except success makes it clickable again. Code 1 shows the
 * bind-success text and finishes the activity; other codes show the server message; an unparsable
 * body is reported to stats with code 9999; a network failure shows the code-failure text.
 */
package com.zenvono.pay.activity;

import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.utils.LogUtil;

import api.ApiUrls;
import app.model.ApiResult;
import app.analytics.AnalyticsUtil;

// Callback used for email binding
public final class EmailBindCallback implements RequestCallback {
    public final EmailBingActivity activity;

    public EmailBindCallback(EmailBingActivity activity) {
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
                activity.showShortToast(activity.getString("af_bind_succ"));
                // The button stays disabled on success because the activity finishes right after.
                activity.bindButton.setClickable(false);
                activity.finish();
            } else {
                activity.showShortToast(result.msg);
                activity.bindButton.setClickable(true);
            }
        } else {
            // 9999 and ApiUrls.getUrl("") label a JSON parse failure in the stats report rather
            // than a server code.
            AnalyticsUtil.reportError(activity, 9999, ApiUrls.getUrl(""), "Json parsing failed");
            activity.bindButton.setClickable(true);
        }
    }

    @Override
    public final void beginOnNetWork() {
        activity.bindButton.setClickable(false);
    }

    @Override
    public final void failedOnError(int errCode, String errMsg) {
        activity.showShortToast(activity.getString("code_get_fail"));
        activity.bindButton.setClickable(true);
    }
}
