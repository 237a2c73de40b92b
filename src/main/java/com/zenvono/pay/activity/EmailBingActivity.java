/*
 * Binds an email address to the current user. One button asks the server to send a code to the
 * entered email. The other button submits the email and the code. Both requests go through
 * ApiClient with callback objects that are handed this activity. The email is read from emailEdit,
 * and an SmsCountDownTimer is tied to the get-code button.
 */
package com.zenvono.pay.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import app.sdk.support.SmsCountDownTimer;

import api.ApiClient;

import com.zenvono.pay.ParamMaps;
import com.zenvono.pay.R;

import java.util.HashMap;

public class EmailBingActivity extends BaseActivity {
    public EditText emailEdit, codeEdit;
    public Button getCodeButton, bindButton;
    public ImageView backView;
    public SmsCountDownTimer countDownTimer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate set no content because onCreateView returns null, so this layout is
        // the whole screen.
        setContentView(R.layout.activity_email_bing);
        emailEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_code);
        getCodeButton = (Button) findViewById(R.id.anfan_btn_getcode);
        bindButton = (Button) findViewById(R.id.anfan_bound_phone_boundbtn);
        backView = (ImageView) findViewById(R.id.back_img);
        backView.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        // Nothing in this class starts the timer. onDestroy only calls its onFinish.
        countDownTimer = new SmsCountDownTimer(this, getCodeButton);
    }

    @Override
    public final View onCreateView() {
        return null;
    }

    @Override
    public final String getAnfanTitle() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first. Base title views get the base handling, and every other view
        // also passes through onMyClick, which does nothing here, before the branches below.
        super.onClick(v);
        if(v == backView){
            finish();
        }else if(v == getCodeButton){
            String email = emailEdit.getText().toString();
            // An empty email stops the request. All three empty-field checks show the same message
            // resource.
            if (TextUtils.isEmpty(email)) {
                showToast(getString(getResources().getIdentifier("bind_need_email_code", "string", getPackageName())));
                return;
            }
            // 发送邮箱code
            EmailCodeCallback emailCodeCallback = new EmailCodeCallback(this);
            // Only the key "email" is sent to the send-code endpoint.
            HashMap params = new HashMap<>();
            params.put("email", email);
            ApiClient.request(this, "api/user/email/send", params, emailCodeCallback);

        }else if(v == bindButton){
            String email = emailEdit.getText().toString();
            String code = codeEdit.getText().toString();
            if (TextUtils.isEmpty(email)) {
                showToast(getString(getResources().getIdentifier("bind_need_email_code", "string", getPackageName())));
                return;
            }
            if (TextUtils.isEmpty(code)) {
                showToast(getString(getResources().getIdentifier("bind_need_email_code", "string", getPackageName())));
                return;
            }
            // 邮箱绑定
            EmailBindCallback emailBindCallback=new EmailBindCallback(this);
            // createParamMap takes alternating keys and values, here code and then email.
            ApiClient.request(this, "api/user/email/bind", ParamMaps.createParamMap("code", code, "email", email), emailBindCallback);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The timer's onFinish runs when the screen is destroyed.
        countDownTimer.onFinish();
    }
}
