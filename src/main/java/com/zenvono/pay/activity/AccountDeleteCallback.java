/*
 * Handles the account-delete reply: on success it logs the reply and builds a confirm dialog
 * showing the cancellation-time message, wired to AccountWebDialogListener so affirming logs the
 * user out; a failure is only logged.
 */
package com.zenvono.pay.activity;

import app.dialog.ConfirmDialog;
import app.dialog.listener.ConfirmListener;

import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.PaySdk;
import com.zenvono.pay.utils.LogUtil;

public final class AccountDeleteCallback implements RequestCallback {
    public final AccountWebActivity activity;

    public AccountDeleteCallback(AccountWebActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void succeedOnResult(Object response) {
        // The reply object is cast to String, so the request must deliver its body as a String.
        LogUtil.i(".........response..:", (String) response);
        final ConfirmDialog dialog = new ConfirmDialog(activity.getActivity(), null,
                PaySdk.getStringByName("af_affirm"));
        dialog.setMessage(activity.getString("af_cancell_time"));
        ConfirmListener listener = new AccountWebDialogListener(activity, dialog);
        dialog.listener = listener;
        // The dialog is shown only while the host activity reports itself available, so a reply
        // arriving after the screen closed shows nothing.
        if (activity.getActivity().activityIsAvailable()) {
            dialog.show();
        }
    }

    @Override
    public final void beginOnNetWork() {

    }

    @Override
    public final void failedOnError(int errCode, String errMsg) {
        LogUtil.i(".........errMsg..:", errMsg);
    }
}
