/*
 * Relays a server response to the callback that PaySdk.pendingCallback held when this request was
 * made (a price query may overwrite the field meanwhile): success with the raw response on code 1,
 * failure otherwise. Every path checks it for null first, so a reply with no pending callback is dropped.
 */
package com.zenvono.pay;

import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class AbTestConfigCallback implements RequestCallback {
    private final RequestCallback pendingCallback = PaySdk.pendingCallback;

    @Override
    public final void beginOnNetWork() {

    }

    @Override
    public final void failedOnError(int errCode, String errMsg) {
        if (pendingCallback != null) {
            // Passes the network error code on, together with a fixed message string.
            pendingCallback.failedOnError(errCode, "errMsg");
        }
    }

    @Override
    public final void succeedOnResult(Object o) {

        String response = (String) o;
        LogUtil.i("ZenvoNoPaySDK", "ABTestConfig" + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            // Only code 1 counts as success, and the whole unparsed response string is handed on,
            // so the pending callback has to parse it itself.
            if (code == 1) {
                if (pendingCallback != null) {
                    pendingCallback.succeedOnResult(response);
                }

            } else {
                if (pendingCallback != null) {
                    // Any other code is passed on as the error code; for example, code 0 arrives
                    // as failedOnError(0, "fail").
                    pendingCallback.failedOnError(code, "fail");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Unparseable JSON or a missing "code" is reported as code 0.
            if (pendingCallback != null) {
                pendingCallback.failedOnError(0, "fail");
            }
        }
    }
}
