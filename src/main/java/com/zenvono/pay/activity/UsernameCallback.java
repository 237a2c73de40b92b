/*
 * Fills the register form with the account the server suggests: on code 1 the data's username
 * and password go into the two boxes. Failures and other codes are only logged, so the user
 * types an account instead.
 */
package com.zenvono.pay.activity;

import android.text.TextUtils;

import callback.BaseRequestCallback;

import com.zenvono.pay.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class UsernameCallback extends BaseRequestCallback {
    public final RegisterActivity activity;

    public UsernameCallback(RegisterActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public final void beginOnNetWork() {
        LogUtil.i(TAG, "获取推荐账号");
    }

    @Override
    public final void failedOnError(int httpStatus, String errMsg) {
        LogUtil.e(TAG, "获取推荐账号失败:" + httpStatus + " " + errMsg);
    }

    @Override
    public final void succeedOnResponse(int retCode, String json) {
        if (retCode != 1) {
            LogUtil.e(TAG, "获取推荐账号失败:" + json);
            return;
        }
        try {
            JSONObject data = new JSONObject(json);
            String username = data.optString("username");
            String password = data.optString("password");
            if (!TextUtils.isEmpty(username) && activity.usernameEdit != null) {
                activity.usernameEdit.setText(username);
            }
            if (!TextUtils.isEmpty(password) && activity.passwordEdit != null) {
                activity.passwordEdit.setText(password);
                activity.passwordEdit.setSelection(password.length());
            }
        } catch (JSONException e) {
            failedOnError(retCode, json);
        }
    }
}
