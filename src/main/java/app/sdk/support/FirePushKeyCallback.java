/*
 * Logs the outcome of the push-key request at debug level and nothing more; beginOnNetWork is
 * empty, so no progress is shown.
 */
package app.sdk.support;

import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.utils.LogUtil;

/**
 * Answer of api/user/push/set_key: only logged.
 */
public class FirePushKeyCallback implements RequestCallback {

    @Override
    public void beginOnNetWork() {
    }

    @Override
    public void failedOnError(int errCode, String msg) {
        LogUtil.d("FirePushKeyCallback", "set push key failed " + errCode + " " + msg);
    }

    @Override
    public void succeedOnResult(Object response) {
        // The response is joined into the text, so a null response logs as "null".
        LogUtil.d("FirePushKeyCallback", "set push key succeeded " + response);
    }
}
