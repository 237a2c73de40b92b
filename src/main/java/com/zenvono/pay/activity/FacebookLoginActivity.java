/*
 * Runs a Facebook login on a blank screen and, through callback classes, binds the result to the
 * user's account. onCreate logs out any earlier Facebook session, starts a login asking for email
 * and public_profile, and registers FacebookLoginCallback. onActivityResult passes the login
 * result to the CallbackManager, which is what makes that callback fire. bindThirdPartyAccount
 * posts the openid and email, and showLinkTipDialog asks for confirmation through LinkTipListener
 * with the same openid and email.
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;

import app.dialog.ConfirmDialog;

import api.ApiClient;

import com.zenvono.pay.ListenerProxy;
import com.zenvono.pay.ParamMaps;
import com.zenvono.pay.PaySdk;
import com.zenvono.pay.utils.LogUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FacebookLoginActivity extends BaseActivity {

    public CallbackManager callbackManager;
    /**
     * This is read from PaySdk.instance when the object is constructed, so PaySdk.instance must be
     * set before this activity starts.
     */
    public final ListenerProxy loginListener = PaySdk.instance.listener;
    public String loginType;


    /**
     * The forced value is sent exactly as given. The map is built from type and forced, and then
     * openid and email are added.
     */
    public final void bindThirdPartyAccount(String openid, String email, String forced) {
        FacebookBindCallback facebookBindCallback=new FacebookBindCallback(this,this,openid,email);
        HashMap params = ParamMaps.createParamMap("type", "facebook", "forced", forced);
        params.put("openid", openid);
        params.put("email", email);
        ApiClient.request(this, "api/user/bind_oauth", params, facebookBindCallback);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result must reach callbackManager, or the registered Facebook callback never runs.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final String getAnfanTitle() {
        return null;
    }

    @Override
    public final View onCreateView() {
        return null;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // loginType stays null when the intent carries no curType extra.
        if (intent.hasExtra("curType")) {
            this.loginType = intent.getStringExtra("curType");
        }

        setContentView(getResources().getIdentifier("activity_noscreen_background", "layout", this.getPackageName()));

        callbackManager = CallbackManager.Factory.create();
        // Logging out first means the login below starts without the previous Facebook session.
        LoginManager.getInstance().logOut();

        List<String> permissionNeeds = Arrays.asList("email", "public_profile");
        LoginManager.getInstance().logInWithReadPermissions(this, permissionNeeds);

        // Registering the callback after the login has started still works, because the result
        // only arrives later through onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(this));
    }

    public final void showLinkTipDialog(final String openid, final String email) {
        LogUtil.d("FacebookLoginActivity", "showLinkTipDialog:--");
        final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), PaySdk.getStringByName("af_cancel"), PaySdk.getStringByName("af_affirm"));
        confirmDialog.setMessage(getString("link_account_tips"));

        // The listener receives the dialog plus the openid and email, so it can carry the bind
        // forward once the user confirms.
        confirmDialog.listener = new LinkTipListener(this, confirmDialog, openid, email);
        if (getActivity().activityIsAvailable()) {
            confirmDialog.show();
        }

    }
}
