/*
 * Receives the Facebook login result: success starts an asynchronous Graph "me" request whose
 * reply goes to FacebookProfileCallback with the login result, cancel finishes the activity, and
 * an error is only reported to stats with code 9999.
 */
package com.zenvono.pay.activity;

import android.os.Bundle;

import api.ApiUrls;
import app.analytics.AnalyticsUtil;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;

public final class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    public final FacebookLoginActivity activity;

    public FacebookLoginCallback(FacebookLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(final LoginResult loginResult) {
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new FacebookProfileCallback(activity, loginResult));
        Bundle parameters = new Bundle();
        // Asking only for the email field keeps the reply to the one value FacebookProfileCallback
        // reads.
        parameters.putString("fields", "email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public final void onCancel() {
        activity.finish();
    }

    @Override
    public final void onError(FacebookException error) {
        AnalyticsUtil.reportError(activity, 9999, ApiUrls.getUrl(""), "Facebook.." + error.toString());
    }
}
