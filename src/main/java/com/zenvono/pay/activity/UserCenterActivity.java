/*
 * Account center screen. It offers linking the account, switching account behind a confirm dialog,
 * setting a password, opening customer service and closing. It also shows underlined links to the
 * user agreement, the privacy policy, an account page and an EEA consent entry, and the EEA entry
 * is visible only when PaySdk reports an EU country. onCreate binds every view to this activity as
 * click listener, and onMyClick decides the action by comparing the clicked view against the
 * fields.
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.pay.PayConfig;
import com.zenvono.pay.PaySdk;
import com.zenvono.pay.R;
import com.zenvono.pay.utils.LogUtil;

import app.dialog.ConfirmDialog;
import app.sdk.support.PrivacyNavigator;

/**
 * 用户中心页面
 */
public class UserCenterActivity extends BaseActivity {

    public ImageView closeImage;
    public TextView linkText;
    public TextView switchText;
    public TextView setPasswordText;
    public TextView supportText;

    public TextView agreementText;
    public TextView privacyText;
    public TextView accountText;
    public TextView eeaAgreeText;

    @Override
    public final String getAnfanTitle() {
        return null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("UserCenterActivity", "onCreate");
        setContentView(R.layout.activity_user_center);

        // Initialize UI components
        closeImage = (ImageView) findViewById(R.id.close_img);
        closeImage.setOnClickListener(this);
        linkText = (TextView) findViewById(R.id.link_tv);
        linkText.setOnClickListener(this);
        switchText = (TextView) findViewById(R.id.switch_tv);
        switchText.setOnClickListener(this);
        setPasswordText = (TextView) findViewById(R.id.set_password_tv);
        setPasswordText.setOnClickListener(this);
        supportText = (TextView) findViewById(R.id.support_tv);

        // Underlined links
        agreementText = (TextView) findViewById(R.id.af_tv_user_agreement);
        // Adds the underline by OR-ing it into the existing paint flags, so flags already set,
        // such as anti-aliasing, are kept.
        agreementText.getPaint().setFlags(agreementText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

        privacyText = (TextView) findViewById(R.id.af_privacy_policy);
        privacyText.getPaint().setFlags(privacyText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

        accountText = (TextView) findViewById(R.id.tv_account);
        accountText.getPaint().setFlags(accountText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);


        eeaAgreeText = (TextView) findViewById(R.id.tv_eea_agree);
        eeaAgreeText.getPaint().setFlags(eeaAgreeText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);


        // GONE rather than INVISIBLE, so the hidden entry takes no space in the layout.
        if (PaySdk.isEuCountry()) {
            eeaAgreeText.setVisibility(View.VISIBLE);
        } else {
            eeaAgreeText.setVisibility(View.GONE);
        }

        // Set click listeners

        supportText.setOnClickListener(this);

        agreementText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        accountText.setOnClickListener(this);
        eeaAgreeText.setOnClickListener(this);
    }

    @Override
    public final View onCreateView() {
        return null;
    }

    @Override
    public final void onMyClick(View view) {
        // Views are matched by reference, so a click from any view not listed here does nothing.
        if (linkText == view) {
            final Intent intent = new Intent(this, LinkAccountActivity.class);
            startActivity(intent);
        } else if (switchText == view) {
            String cancel=PaySdk.getStringByName("af_cancel");
            String confirm=PaySdk.getStringByName("af_affirm");
            // Both button labels are looked up from string resources by name. The logout listener
            // receives both the activity and the dialog it belongs to.
            final ConfirmDialog dialog = new ConfirmDialog(getActivity(), cancel, confirm);
            dialog.setMessage(getString("son_account_exit"));
            dialog.listener = new UserCenterLogoutListener(this, dialog);
            // The dialog is shown only while the activity is still usable, which avoids attaching
            // a window to a finishing activity.
            if (getActivity().activityIsAvailable()) {
                dialog.show();
            }
        } else if (setPasswordText == view) {
            final Intent intent = new Intent(this, SetPwdActivity.class);
            startActivity(intent);
        } else if (supportText == view) {
            // The customer-service chat is opened through the SDK rather than started directly.
            PaySdk.instance.openRisingService(this);
        } else if (closeImage == view) {
            finish();
        }
        else if (agreementText == view) {
            /** Calls the WebActivity and opens the agreement URL. **/
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra(WebActivity.TITLE, PaySdk.getStringByName("af_agreement"));
            // The configured protocol URL is used when it is non-empty. Otherwise a fixed
            // agreement page is used.
            String agreementUrl = TextUtils.isEmpty(PayConfig.protocolUrl) ? "https://www.agreement.example/yszc.html" : PayConfig.protocolUrl;
            intent.putExtra(WebActivity.URL, agreementUrl);
            // FINISH_ONE makes WebActivity's close icon finish only that page.
            intent.putExtra(WebActivity.FINISH_ONE, true);
            intent.putExtra(WebActivity.INVITE, true);
            startActivity(intent);
        } else if (privacyText == view) {
            /** Opens privacy policy URL. **/
            PrivacyNavigator.openPolicy(this);
        } else if (accountText == view) {
            /** Launches AccountWebActivity. **/
            Intent intent = new Intent(this, AccountWebActivity.class);
            startActivity(intent);
        } else if (eeaAgreeText == view) {
            PaySdk.showPrivacyPolicy(this, false);
        }
    }

}
