/*
 * Network callback for the user click report. Only a successful response is acted on, by logging
 * the sent parameters with the raw response; start and error events are ignored.
 */
package ads.rewarded;

import callback.BaseRequestCallback;

import android.app.Activity;

import com.zenvono.pay.utils.LogUtil;

import java.util.Map;

public final class UserClickCallback extends BaseRequestCallback {
    public final Map params;

    public UserClickCallback(Activity activity, Map params) {
        super(activity);
        this.params = params;
    }

    @Override
    public final void beginOnNetWork() {
    }

    @Override
    public final void failedOnError(int errorCode, String errorMsg) {
    }

    @Override
    public final void succeedOnResponse(int code, String response) {
        LogUtil.i(TAG, ".........usersClick:" + this.params + "....." + response);
    }
}
