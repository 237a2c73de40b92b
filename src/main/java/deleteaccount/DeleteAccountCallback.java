/*
 * Reply to one account-deletion request; the action ("queryStatus" or "apply") tells the handler
 * which request it was.
 */
package deleteaccount;

import android.app.Activity;

import callback.BaseRequestCallback;

import com.zenvono.pay.utils.LogUtil;

/**
 * One DeleteStatusHandler can serve both requests, because each result carries the action that
 * started it.
 */
public final class DeleteAccountCallback extends BaseRequestCallback {
    public final DeleteStatusHandler handler;
    public final String action;

    public DeleteAccountCallback(Activity activity, DeleteStatusHandler handler, String action) {
        super(activity);
        this.handler = handler;
        this.action = action;
    }

    @Override
    public void beginOnNetWork() {
        handler.onStart();
    }

    @Override
    public void failedOnError(int code, String msg) {
        // The error code is only logged; the handler receives just the message.
        LogUtil.e("DeleteAccountFlow", action + " failed " + code + ": " + msg);
        handler.onError(msg);
    }

    @Override
    public void succeedOnResponse(int code, String content) {
        LogUtil.i("DeleteAccountFlow", action + " " + code + ": " + content);
        // The code and body go through unchanged, and the handler decides what counts as success.
        handler.onResult(action, code, content);
    }
}
