/*
 * Forwards each stage of the bind-list request to AnalyticsUtil.requestCallback, and does nothing
 * at any stage while that field is null. BaseRequestCallback has already parsed the server reply
 * before succeedOnResponse runs, so code and msg arrive unwrapped.
 */
package app.sdk.support;

import android.app.Activity;

import app.analytics.AnalyticsUtil;
import callback.BaseRequestCallback;

/**
 * Answer of api/user/bind_list for the game: relays to AnalyticsUtil.requestCallback, which
 * ZenvoNoSDK.showBindInviteRequest sets. Code 1 passes the data on as text.
 */
public class BindListCallback extends BaseRequestCallback {

    public BindListCallback(Activity activity) {
        super(activity);
    }

    @Override
    public void beginOnNetWork() {
        if (AnalyticsUtil.requestCallback != null) {
            AnalyticsUtil.requestCallback.beginOnNetWork();
        }
    }

    @Override
    public void failedOnError(int errCode, String msg) {
        if (AnalyticsUtil.requestCallback != null) {
            AnalyticsUtil.requestCallback.failedOnError(errCode, msg);
        }
    }

    @Override
    public void succeedOnResponse(int code, String msg) {
        if (AnalyticsUtil.requestCallback == null) {
            return;
        }
        // Any other code fails with the server's own code and message; e.g. code 0 gives
        // failedOnError(0, msg).
        if (code == 1) {
            AnalyticsUtil.requestCallback.succeedOnResult(msg);
        } else {
            AnalyticsUtil.requestCallback.failedOnError(code, msg);
        }
    }
}
