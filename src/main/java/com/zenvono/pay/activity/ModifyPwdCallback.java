/*
 * Runs the password-change request for SetPwdActivity. When the request starts it disables the
 * confirm button and shows the loading dialog; every outcome restores both. On success it logs in
 * again at once with the account's username and the new password, through NewPasswordLoginCallback, which
 * ends the screen.
 */
package com.zenvono.pay.activity;

import api.ApiClient;

import com.zenvono.pay.ParamMaps;

import callback.BaseRequestCallback;

public final class ModifyPwdCallback extends BaseRequestCallback {
    public final String password;
    public final SetPwdActivity setPwdActivity;

    public ModifyPwdCallback(SetPwdActivity setPwdActivity, SetPwdActivity context, String password) {
        super(context);
        this.setPwdActivity = setPwdActivity;
        this.password = password;
    }

    @Override
    public final void beginOnNetWork() {
        // The dialog is touched only when activityIsAvailable() returns true. The button is
        // disabled regardless, so a second tap cannot send a duplicate request while this one is
        // pending.
        if (setPwdActivity.activityIsAvailable()) {
            setPwdActivity.loadingDialog.show();
        }
        setPwdActivity.confirmButton.setClickable(false);
    }

    @Override
    public final void failedOnError(int httpStatus, String errMsg) {
        setPwdActivity.confirmButton.setClickable(true);
        if (setPwdActivity.activityIsAvailable() && setPwdActivity.loadingDialog.isShowing()) {
            setPwdActivity.loadingDialog.dismiss();
        }
    }

    @Override
    public final void succeedOnResponse(int retCode, String json) {
        setPwdActivity.confirmButton.setClickable(true);
        if (setPwdActivity.activityIsAvailable() && setPwdActivity.loadingDialog.isShowing()) {
            setPwdActivity.loadingDialog.dismiss();
        }
        // On retCode 1 the password held by this callback, the one just sent, is reused for
        // "api/account/login". Any other code shows the raw response body as a toast.
        if (retCode == 1) {
            NewPasswordLoginCallback loginCallback = new NewPasswordLoginCallback(setPwdActivity, setPwdActivity);
            ApiClient.post(setPwdActivity, "api/account/login", ParamMaps.createParamMap("username", setPwdActivity.account.username, "password", password), loginCallback);
        } else {
            setPwdActivity.showToast(json);
        }
    }

}
