/*
 * Handles the Graph "me" reply after Facebook login and branches on the activity's loginType. For
 * "facebook_bind" it binds the Facebook user id and email to the current account through the
 * activity; otherwise it sends an oauth login of type facebook with forced=1, the Facebook user id
 * as openid and the email, answered by FacebookLoginRequestCallback. If reading the email throws
 * JSONException, the same two branches run with an empty email.
 */
package com.zenvono.pay.activity;

import android.text.TextUtils;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;

import com.zenvono.pay.ParamMaps;

public final class FacebookProfileCallback implements GraphRequest.GraphJSONObjectCallback {
    public final FacebookLoginActivity activity;
    public final LoginResult loginResult;

    public FacebookProfileCallback(FacebookLoginActivity activity, LoginResult loginResult) {
        super();
        this.activity = activity;
        this.loginResult = loginResult;
    }

    @Override
    public final void onCompleted(JSONObject object, GraphResponse response) {
        // handle parsing exception
        try {
            // Email starts empty, so a null Graph object still proceeds without an email.
            String email = "";
            // getString throws JSONException when the field is absent, for example when the user
            // withheld email, which sends control to the catch block.
            if (object != null)
                email = object.getString("email");
            // The bind path is chosen only for the exact string "facebook_bind"; any other
            // loginType logs in.
            boolean isBind = activity.loginType.equals("facebook_bind");
            if (isBind)
                activity.bindThirdPartyAccount(loginResult.getAccessToken().getUserId(), email, "0");
            else {
                String fbId = loginResult.getAccessToken().getUserId();
                FacebookLoginRequestCallback callback =
                        new FacebookLoginRequestCallback(activity, activity, fbId);
                HashMap<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("type", "facebook");
                paramsMap.put("forced", "1");
                paramsMap.put("openid", fbId);
                // An empty email is sent as an empty string rather than left out, so the request
                // always carries the email key.
                if (TextUtils.isEmpty(email)) {
                    paramsMap.put("email", "");
                } else {
                    paramsMap.put("email", email);
                }
                ApiClient.request(activity, "api/account/oauth/login", paramsMap, callback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // replicate the two paths without using email data
            boolean isBind = activity.loginType.equals("facebook_bind");
            if (isBind)
                activity.bindThirdPartyAccount(loginResult.getAccessToken().getUserId(), "", "0");
            else {
                String fbId = loginResult.getAccessToken().getUserId();
                FacebookLoginRequestCallback callback =
                        new FacebookLoginRequestCallback(activity, activity, fbId);
                // Builds the map through createParamMap with the same type and forced pairs, then
                // adds openid as the try branch does.
                HashMap<String, String> paramsMap = ParamMaps.createParamMap(
                        "type", "facebook", "forced", "1");
                paramsMap.put("openid", fbId);
                if (TextUtils.isEmpty("")) {
                    paramsMap.put("email", "");
                } else {
                    paramsMap.put("email", "");
                }
                ApiClient.request(activity, "api/account/oauth/login", paramsMap, callback);
            }
        }
    }
}
