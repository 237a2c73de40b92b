/*
 * Handles the reply to the Facebook bind request, keeping the Facebook id and email it was
 * made with. Loading shows while the request runs and is hidden on every outcome. With stat 1, a
 * true result logs bind events to Firebase, the Facebook logger and Adjust, returns a
 * facebook_bind result, tells the listener and finishes; a false result shows the link tip dialog.
 * Other stats show the reply as a toast and finish.
 */
package com.zenvono.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import callback.BaseRequestCallback;
import app.analytics.AnalyticsUtil;

import com.zenvono.pay.utils.LogUtil;
import com.zenvono.stats.AdjustStats;

import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookBindCallback extends BaseRequestCallback {

    public final FacebookLoginActivity activity;
    public final String facebookId;
    public final String email;

    public FacebookBindCallback(FacebookLoginActivity activity,
                         FacebookLoginActivity context, String fbId, String email) {
        super(context);
        this.activity = activity;
        this.facebookId = fbId;
        this.email = email;
    }

    @Override
    public final void beginOnNetWork() {
        LogUtil.i(TAG, "开始请求绑定facebook账号");
        activity.showLoading();
    }

    @Override
    public final void failedOnError(int httpStatus, String errMsg) {
        activity.dismissLoading();
    }

    @Override
    public final void succeedOnResponse(int stat, String response) {
        activity.dismissLoading();
        LogUtil.i(TAG, "绑定facebook账号成功");
        if (stat == 1) {
            // try block for result json
            boolean result;
            try {
                JSONObject reply = new JSONObject(response);
                // A reply without a result key only hides loading again and leaves the activity
                // open.
                if (!reply.has("result")) {
                    activity.dismissLoading();
                } else {
                    result = reply.getBoolean("result");
                    if (result) {
                        String openId = facebookId;
                        Bundle logBundle = AnalyticsUtil.buildBaseBundle();
                        logBundle.putString("a23", openId);
                        LogUtil.e("StatisticaUtil", "a23");
                        AnalyticsUtil.getFirebaseAnalytics().logEvent("a23", logBundle);
                        AnalyticsUtil.getFacebookLogger().logEvent("a23", logBundle);
                        AdjustStats.getInstance().fbBind(openId);
                        Intent bindIntent = new Intent();
                        bindIntent.putExtra("facebook_bind", true);
                        // The caller sees success with facebook_bind=true in the intent.
                        activity.setResult(Activity.RESULT_OK, bindIntent);
                        // The result is set and the activity finishes even when no listener is
                        // registered.
                        if (activity.loginListener != null) {
                            activity.loginListener.listener.onBindAccountSuccess("facebook");
                        }
                        activity.finish();
                    } else {
                        // A false result keeps the activity open and passes the stored id and
                        // email to the tip dialog.
                        activity.showLinkTipDialog(facebookId, email);
                    }
                }
            } catch (JSONException e) {
                // A malformed body is only printed; loading is already hidden and the activity
                // stays open.
                e.printStackTrace();
            }
        } else {
            activity.showShortToast(response);
            activity.finish();
        }
    }
}
