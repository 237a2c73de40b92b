/*
 * Handles the reply to a request for account-link status. On retCode 1 it reads the "is_bind" flag
 * from each of the "facebook", "google" and "line" objects and passes them to the
 * LinkAccountActivity's bind-state setters. The failure hook only logs, and the begin hook does
 * nothing.
 */
package com.zenvono.pay.activity;

import com.zenvono.pay.utils.LogUtil;

import callback.BaseRequestCallback;

import org.json.JSONObject;

public final class BindStatusCallback extends BaseRequestCallback {
    public final LinkAccountActivity activity;
    public BindStatusCallback(LinkAccountActivity activity, LinkAccountActivity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void failedOnError(int httpStatus, String errMsg) {
        LogUtil.e(TAG,"请求账号绑定状态失败");
    }

    @Override
    public final void succeedOnResponse(int retCode, String json) {
        LogUtil.e(TAG,"请求账号绑定成功"+json);
        // Only retCode 1 is parsed; any other code is dropped without a message, and the
        // activity's bind states stay as they were.
        if(retCode == 1) {
            try {
                JSONObject root = new JSONObject(json);
                JSONObject facebook = root.getJSONObject("facebook");
                JSONObject google = root.getJSONObject("google");
                JSONObject line = root.getJSONObject("line");
                boolean facebookBind = facebook.getBoolean("is_bind");
                boolean googleBind = google.getBoolean("is_bind");
                // The Line flag is first stored in lineBound and then passed on from
                // there, so that field ends up holding the Line bind status.
                activity.lineBound = line.getBoolean("is_bind");
                activity.setFacebookBindState(facebookBind);
                activity.setGoogleBindState(googleBind);
                activity.setLineBindState(activity.lineBound);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(TAG,"请求账号绑定状态失败");
            }
        }
    }

    @Override
    public final void beginOnNetWork () {

    }
}
