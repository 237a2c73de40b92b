/*
 * Parses the app initialization response into the static PayConfig fields and then reports to
 * InitResultHandler. Network failures and JSON errors both end in failedOnError, which reports the
 * error and calls handleInitResult(false); a resultCode other than 1 goes there too. Fields are
 * written one by one, so a parse error partway through leaves the earlier PayConfig values already
 * updated.
 */
package com.zenvono.pay;

import android.app.Activity;

import com.zenvono.pay.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiUrls;
import callback.BaseRequestCallback;
import app.analytics.AnalyticsUtil;

public final class InitCallback extends BaseRequestCallback {
    /**
     * Activity used for error reports; it is the third constructor argument, not the one passed to
     * the superclass.
     */
    public final Activity activity;
    public final InitResultHandler initHandler;

    public InitCallback(Activity activity, InitResultHandler initHandler, Activity currentActivity) {
        super(activity);
        this.initHandler = initHandler;
        this.activity = currentActivity;
    }

    @Override
    public final void beginOnNetWork() {
        LogUtil.e(TAG, "init ---start");
    }

    @Override
    public final void failedOnError(int errCode, String errMsg) {
        LogUtil.e(TAG, "init ---fail:" + errCode);
        AnalyticsUtil.reportError(activity, errCode, ApiUrls.getUrl("api/app/initialize"), errMsg);
        // Reached for network failures, parse failures and result codes other than 1.
        initHandler.handleInitResult(false);
    }

    @Override
    public final void succeedOnResponse(int resultCode, String response) {
        LogUtil.e(TAG, "init --设备信息上传成功--" + response);
        if (resultCode == 1) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // is_af_login, login_type, service.interval and protocol.url are required; if any
                // is missing, getX throws and control moves to the catch.
                PayConfig.isAfLogin = jsonObject.getBoolean("is_af_login");
                PayConfig.loginType = jsonObject.getInt("login_type");
                LogUtil.e(TAG, "init --设备信息上传成功-loginType-" + PayConfig.loginType);
                JSONObject serviceObj = jsonObject.getJSONObject("service");
                PayConfig.serviceInterval = serviceObj.getInt("interval");

                JSONObject protocol = jsonObject.getJSONObject("protocol");
                PayConfig.protocolUrl = protocol.getString("url");

                // Optional keys leave the PayConfig defaults in place when absent; for example,
                // facebookHomeUrl stays "" and isGoogle stays false.
                if (jsonObject.has("facebook_home_url")) {
                    PayConfig.facebookHomeUrl = jsonObject.getString("facebook_home_url");
                }
                if (jsonObject.has("facebook_id")) {
                    jsonObject.getString("facebook_id");
                }

                if (jsonObject.has("is_google")) {
                    PayConfig.isGoogle = jsonObject.getBoolean("is_google");
                }

                if (jsonObject.has("bind_email")) {
                    jsonObject.getBoolean("bind_email");
                }

                // Passes isAfLogin as the outcome, so a valid response with is_af_login false
                // still calls handleInitResult(false).
                initHandler.handleInitResult(PayConfig.isAfLogin);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.e(TAG, "json解析失败");
                // Sends parse failures down the same error path, reporting code 0 and an empty
                // message.
                failedOnError(0, "");
            }
        } else {
            failedOnError(resultCode, response);
        }
    }
}
