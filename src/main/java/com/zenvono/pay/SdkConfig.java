/*
 * Holds SDK-wide settings as static fields, which are filled by two asynchronous server calls and
 * fall back to built-in defaults. initialize posts through AccountApi.initApp. On a response code
 * of 1 it parses the login type, service interval, protocol URL and optional Facebook, Google and
 * email flags. Error responses and JSON parse errors are reported to analytics and give the
 * callback false. loadAreas replaces areas with the server list, or with a fixed list on any
 * failure. Code reading these fields before the callbacks run sees the initial values.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import account.AccountApi;
import api.ApiUrls;
import model.AreaCode;
import app.analytics.AnalyticsUtil;

public abstract class SdkConfig {

    public static Boolean bindEmail = false;
    public static boolean google = false;
    public static Boolean getGoogle(){
        return google;
    }
    public static int serviceInterval;
    public static String protocolUrl;
    public static String facebookHomeUrl = "";
    public static String facebookId = "";
    public static int loginType = 1;
    public static boolean isAfLogin=false;
    public static List<AreaCode> areas;

    /**
     * Replaces areas with a new list of six fixed name and dialing-code pairs; loadAreas uses it
     * as its failure fallback.
     */
    public static void initCountryCodes(){
        areas=new ArrayList<>();
        areas.add(new AreaCode("中国","86"));
        areas.add(new AreaCode("澳門","853"));
        areas.add(new AreaCode("香港","852"));
        areas.add(new AreaCode("臺灣","886"));
        areas.add(new AreaCode("Singapore","65"));
        areas.add(new AreaCode("Malaysia","60"));
    }

    /**
     * Returns milliseconds. Debug mode forces 600000. Otherwise the server interval is used only
     * above 2000, so 5000 gives 5000, while 1500, or 0 before initialization, gives 60000.
     */
    public static int getTimeout() {
        if (PaySdk.debugEnabled) {
            return 600 * 1000;
        }
        return serviceInterval > 2000 ? serviceInterval : 60 * 1000;
    }

    /**
     * A null or empty server URL falls back to the built-in privacy policy URL.
     */
    public static String getProtocolUrl() {
        return TextUtils.isEmpty(protocolUrl) ? PrivacyPolicy.url : protocolUrl;
    }

    public static boolean hasFacebookHomeUrl() {
        return !TextUtils.isEmpty(facebookHomeUrl);
    }

    public abstract static class PrivacyPolicy {
        public static String url = "https://www.sdk-vendor.example/yszc.html";
    }

    public static void initialize(Activity activity, InitCallback callback) {
        AccountApi.initApp(activity, new RequestCallback() {
            @Override
            public void beginOnNetWork() {
                LogUtil.e("SDKConfig","init ---start");
            }

            @Override
            public void failedOnError(int code, String errMsg) {
                LogUtil.e("SDKConfig","init ---fail:"+code);
                AnalyticsUtil.reportError(activity, code, ApiUrls.getUrl("api/app/initialize"), errMsg);
                if (callback != null) {
                    callback.onResult(false);
                }
            }

            @Override
            public void succeedOnResult(Object result) {
                // The cast assumes the network layer delivers the body as a String.
                String response = (String) result;
                LogUtil.e("SDKConfig","init --设备信息上传成功--" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    String data = obj.getString("data");
                    if (code == 1) {
                        JSONObject dataObj = new JSONObject(data);
                        // These keys are required: a missing one throws JSONException into the
                        // catch below, and fields assigned before the throw keep their new values.
                        isAfLogin=dataObj.getBoolean("is_af_login");
                        SdkConfig.loginType = dataObj.getInt("login_type");
                        LogUtil.e("SDKConfig","init --设备信息上传成功-loginType-" + loginType);
                        JSONObject serviceObj = dataObj.getJSONObject("service");
                        serviceInterval = serviceObj.getInt("interval");
                        JSONObject protocolObj = dataObj.getJSONObject("protocol");
                        protocolUrl = protocolObj.getString("url");
                        // Optional keys leave the current value untouched when absent, so earlier
                        // or default values survive.
                        if (dataObj.has("facebook_home_url")) {
                            facebookHomeUrl = dataObj.getString("facebook_home_url");
                        }
                        if (dataObj.has("facebook_id")) {
                            facebookId = dataObj.getString("facebook_id");
                        }
                        if (dataObj.has("is_google")) {
                            google = dataObj.getBoolean("is_google");
                        }
                        if (dataObj.has("bind_email")) {
                            bindEmail = dataObj.getBoolean("bind_email");
                        }
                        // The callback receives the server's isAfLogin flag, not a success flag;
                        // when the code is not 1, nothing is assigned and the callback is not
                        // called.
                        if (callback != null) {
                            callback.onResult(isAfLogin);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.e("SDKConfig","json解析失败");
                    // Sends parse errors down the error path with code 0 and an empty message, so
                    // they are also reported to analytics and the callback gets false.
                    failedOnError(0, "");
                }

            }
        });
    }

    public interface InitCallback {
        void onResult(boolean isAfLogin);
    }


    public static void loadAreas(final Activity activity){
        AccountApi.getInstance().getAreas(activity, new RequestCallback() {
            @Override
            public void beginOnNetWork() {

            }

            @Override
            public void failedOnError(int code, String errMsg) {
                AnalyticsUtil.reportError(activity,code, ApiUrls.getUrl("api/app/area"), errMsg);
                initCountryCodes();
            }

            @Override
            public void succeedOnResult(Object responseData) {
                // Entries are collected in a local list so that areas is swapped only after the
                // whole array parses.
                ArrayList<AreaCode> list = new ArrayList<>();
                try {
                    JSONObject object = new JSONObject((String) responseData);
                    if (object.getInt("code") == 1) {
                        JSONArray array = object.getJSONObject("data").getJSONArray("area");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            String name = obj.getString("name");
                            String area = obj.getString("area");
                            list.add(new AreaCode(name, area));
                        }
                        areas=list;
                    } else {
                        // A response code other than 1 takes the failure path and installs the
                        // fixed list.
                        failedOnError(0, "");
                    }
                } catch (Exception e) {
                   e.printStackTrace();
                    failedOnError(0, "");
                }
            }
        });
    }
}
