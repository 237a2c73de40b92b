/*
 * Shows the registration screen, asks the server for a suggested username, and registers either a
 * typed account or one from Facebook, Google or LINE. onCreate builds the two loading dialogs and
 * the views, then posts the app version and device id to the username endpoint for
 * UsernameCallback to handle. The register, Facebook and Google buttons depend on the agreement
 * checkbox; until it is checked they show a consent dialog whose listener carries on.
 * handleRegisterResult turns a server reply into the SDK's current user, records analytics, saves
 * the account and reports the outcome to the login listener.
 */
package com.zenvono.pay.activity;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.ViewCompat;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.RegisterConsentDialog;
import app.model.UserInfo;
import app.sdk.support.AppHelper;
import app.sdk.support.PrivacyNavigator;
import app.analytics.AnalyticsUtil;
import app.userdb.UserDao;
import api.ApiClient;
import com.linecorp.linesdk.Scope;
import com.zenvono.pay.ListenerProxy;
import com.zenvono.pay.ParamMaps;
import com.zenvono.pay.PayConfig;
import com.zenvono.pay.PaySdk;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.view.LoadingDialog2;
import com.zenvono.stats.AdjustStats;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import netutil.DeviceInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Listens to the agreement checkbox so that isAgree always matches its checked state.
 */
public class RegisterActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    public EditText usernameEdit;
    public EditText passwordEdit;
    public ImageView registerButton;
    public TextView agreementView;
    public TextView privacyView;
    public CheckBox agreeCheckBox;
    public AppHelper helper;
    public LinearLayout rootLayout;
    public ImageView facebookButton;
    public ImageView googleButton;
    public LoadingDialog2 initDialog;
    public ImageView lineButton;
    /**
     * Stays false until the checkbox is ticked; onMyClick reads it before the register, Facebook
     * and Google actions.
     */
    public boolean isAgree = false;
    public ImageView backButton;
    public LoadingDialog2 loadingDialog;
    /**
     * Read from PaySdk.instance when the activity object is built; every use checks it for null.
     */
    public final ListenerProxy loginListener = PaySdk.instance.listener;

    public final void initViews(View rootView) {
        rootLayout = findViewByName(rootView, "ll_rootView");

        registerButton = findViewByName(rootView, "btn_register");
        agreeCheckBox = findViewByName(rootView, "af_cb_user_agree");
        agreementView = findViewByName(rootView, "af_tv_user_agreement");
        privacyView = findViewByName(rootView, "af_privacy_policy");

        // These three are found without the root view, which works because onCreate calls
        // setContentView before initViews.
        facebookButton = findViewByName("ll_facebook");
        googleButton = findViewByName("ll_google");
        lineButton = findViewByName("ll_line");
        findViewByName(rootView, "include_get_username");

        usernameEdit = findViewByName(rootView, "et_name");
        passwordEdit = findViewByName(rootView, "et_pwd");
        backButton = findViewByName(rootView, "back_img");

        // Puts focus and the cursor at the end of the password box when the screen opens.
        if (passwordEdit != null) {
            passwordEdit.setFocusable(true);
            passwordEdit.setFocusableInTouchMode(true);
            passwordEdit.requestFocus();
            passwordEdit.setSelection(passwordEdit.getText().length());
        }
        if (PaySdk.isRtlLayout) {
            LogUtil.i("...........", "//////////////");
            passwordEdit.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            usernameEdit.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }

        agreeCheckBox.setOnCheckedChangeListener(this);
        // Underlines the agreement and privacy links.
        agreementView.getPaint().setFlags(agreementView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);//下划线
        privacyView.getPaint().setFlags(privacyView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // These views are handled by onMyClick below.
        bindViewListener(agreementView, privacyView, registerButton, facebookButton,
                googleButton,backButton,lineButton);

        // Shift the layout up while the keyboard is shown
        final View rootView2 = findViewById(android.R.id.content);
        // Raises the form by a third of the keyboard height, for example 300 px for a 900 px
        // keyboard, and resets it to 0 when the keyboard is hidden.
        ViewCompat.setOnApplyWindowInsetsListener(rootView2, (v, insets) -> {
            int keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            if (keyboardHeight > 0) {
                rootLayout.setTranslationY(-keyboardHeight / 3f);
            } else {
                rootLayout.setTranslationY(0);
            }
            return insets;
        });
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
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the LINE request code 1 is handled; the token, user id, expiry and optional email
        // are posted to the oauth login endpoint and LineRegisterCallback takes the reply.
        if (requestCode == 1) {
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            switch (result.getResponseCode()) {
                case SUCCESS:
                    String accessToken = result.getLineCredential().getAccessToken().getTokenString();
                    String userId = result.getLineProfile().getUserId();
                    long tokenExpires = result.getLineCredential().getAccessToken().getExpiresInMillis();
                    String email = result.getLineIdToken() != null ? result.getLineIdToken().getEmail() : "";
                    LineRegisterCallback lineCall = new LineRegisterCallback(this, this);
                    HashMap maps = ParamMaps.createParamMap("type", "line", "forced", "1");
                    maps.put("openid", userId);
                    maps.put("access_token", accessToken);
                    maps.put("token_expires", tokenExpires + "");
                    if (TextUtils.isEmpty(email)) {
                        maps.put("email", "");
                    } else {
                        maps.put("email", email);
                    }
                    ApiClient.post(this, "api/account/oauth/login", maps, lineCall);
                    LogUtil.i("login", tokenExpires + "...'");
                    break;
                case CANCEL:
                    LogUtil.e("ERROR", "LINE Login Canceled by user.");
                    break;
                default:
                    LogUtil.e("ERROR", "Login FAILED!");
                    LogUtil.e("ERROR", result.getErrorData().toString());
            }
            return;
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Closing this screen counts as a cancelled login for the SDK listener.
        if (loginListener != null) {
            loginListener.listener.onLoginCancel();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds a second dialog with the same message and cancel settings as loadingDialog, but
        // without a cancel listener.
        initDialog = new LoadingDialog2(this);
        initDialog.messageView.setText(PaySdk.getStringByName("af_submission"));
        initDialog.setCanceledOnTouchOutside(false);
        initDialog.setCancelable(true);
        setAnfanTitleVisibility(false);
        View contentView = inflateViewByXML("activity_register");
        setContentView(contentView);
        loadingDialog = new LoadingDialog2(this);
        loadingDialog.messageView.setText(PaySdk.getStringByName("af_submission"));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
        // A cancel of the submission dialog runs DialogCancelListener.
        loadingDialog.setOnCancelListener(new DialogCancelListener(this));
        // Must follow setContentView, since initViews looks up some views in the activity's
        // content.
        initViews(contentView);
        UsernameCallback usernameCallback = new UsernameCallback(this);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("app_version", DeviceInfo.appVersion);
        map.put("_imei", DeviceInfo.deviceId);
        // Sends the app version and device id to the username endpoint; UsernameCallback handles
        // the reply.
        ApiClient.post(this, "api/account/username", map, usernameCallback);
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isAgree = isChecked;
    }

    @Override
    public void onMyClick(View v) {
        if (registerButton == v) {
            // Without agreement no request is sent; the consent dialog's RegisterPolicyListener
            // continues once the user agrees.
            if (!isAgree) {
                RegisterConsentDialog proposalDialog = new RegisterConsentDialog(this);
                proposalDialog.agreeListener = new RegisterPolicyListener(this);
                proposalDialog.show();
            } else {
                String username = usernameEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                // Empty input returns early, so the non-empty check just below always passes.
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    showShortToast(getString("need_username_and_password"));
                    return;
                }
                boolean isNumber;
                if (!TextUtils.isEmpty(username)) {
                    try {
                        // Matches digit-only names, so "123456" is refused while "abc123" goes on
                        // to the length checks.
                        isNumber = Pattern.compile("^[0-9]*$").matcher(username).matches();
                    } catch (Exception e) {
                        isNumber = false;
                    }
                } else {
                    isNumber = false;
                }
                if (isNumber) {
                    showShortToast(getString("username_not_all_num"));
                } else if (username.length() < 6 || username.length() > 15) {
                    showShortToast(getString("username_len"));
                } else if (password.length() < 6 || password.length() > 20) {
                    showShortToast(getString("anfan_pwd_len"));
                } else {
                    RegisterCallback callback = new RegisterCallback(this, this);
                    HashMap maps = ParamMaps.createParamMap("username", username, "password", password);
                    // The device id is sent with the new credentials; RegisterCallback handles the
                    // reply.
                    maps.put("_imei", DeviceInfo.deviceId);
                    ApiClient.post(this, "api/account/register", maps, callback);
                }
            }
        } else if (agreementView == v) {
            // Opens the agreement page in WebActivity, using the configured protocol URL when set
            // and a built-in page otherwise.
            if (activityIsAvailable()) {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", PaySdk.getStringByName("af_agreement"));
                String url = TextUtils.isEmpty(PayConfig.protocolUrl) ? "https://www.agreement.example/yszc.html" : PayConfig.protocolUrl;
                intent.putExtra("url", url);
                intent.putExtra("finish_one", true);
                intent.putExtra("INVITE", true);
                startActivity(intent);
            }
        } else if (privacyView == v) {
            if (activityIsAvailable()) {
                PrivacyNavigator.open(this);
            }
        } else if (facebookButton == v) {
            // Facebook and Google sign-in also wait for agreement, each with its own consent
            // listener.
            if (!isAgree) {
                RegisterConsentDialog proposalDialog = new RegisterConsentDialog(this);
                proposalDialog.agreeListener = new RegisterCheckCallback(this);
                proposalDialog.show();
            } else {
                Intent intent = new Intent(this, FacebookLoginActivity.class);
                intent.putExtra("curType", "facebook_login");
                startActivity(intent);
            }
        } else if (googleButton == v) {
            if (!isAgree) {
                RegisterConsentDialog proposalDialog = new RegisterConsentDialog(this);
                proposalDialog.agreeListener = new RegisterAgreementListener(this);
                proposalDialog.show();
            } else {
                // Google sign-in starts only if the Play store package can be found; otherwise the
                // tip toast is shown.
                PackageInfo packageInfo = null;
                try {
                    packageInfo = this.getPackageManager().getPackageInfo("com.android.vending", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (packageInfo == null) {
                    Toast.makeText(this, PaySdk.getStringByName("google_play_not_install_tip"), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, GoogleLoginActivity.class);
                    intent.putExtra("curType", "google_login");
                    startActivity(intent);
                }
            }
        } else if (v == backButton) {
            onBackPressed();
        } else if (lineButton == v) {
            // Unlike Facebook and Google, LINE is not gated on isAgree; it reads the channel id
            // from the manifest meta-data and starts only when that id is not empty.
            try {
                ApplicationInfo mApplicationInfo = getPackageManager()
                        .getApplicationInfo(getPackageName(),
                                PackageManager.GET_META_DATA);
                Bundle bundle = mApplicationInfo.metaData;
                String channelId = bundle.getString("channel_id");
                if (!TextUtils.isEmpty(channelId)) {
                    Intent lineIntent = LineLoginApi.getLoginIntent(
                            v.getContext(),
                            channelId,
                            new LineAuthenticationParams.Builder()
                                    .scopes(Arrays.asList(Scope.PROFILE))
                                    .build()
                    );
                    startActivityForResult(lineIntent, 1);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                LogUtil.e("ERROR", e.toString());
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Makes the window visible again each time the screen returns.
        LogUtil.i(getTag(), "可见");
        setVisible(true);
    }

    public final void handleRegisterResult(String json) {
        // A null result means the reply could not be parsed into a user and goes to the failure
        // branch.
        UserInfo userInfo = UserInfo.parse(json);
        if (userInfo != null) {
            PaySdk paySdk = PaySdk.instance;
            paySdk.userInfo = userInfo;
            // Stores the user on the SDK and marks status 1 before saving it.
            userInfo.status = 1;
            // An actionType of 1 records the registration event "a7" in Firebase and the Facebook
            // logger, plus an Adjust account-register event.
            if (userInfo.actionType == 1) {
                Bundle bundle = AnalyticsUtil.buildBaseBundle();
                bundle.putString("item_id", userInfo.openid);
                bundle.putString("item_name", userInfo.username);
                LogUtil.e("StatisticaUtil", "a7");
                AnalyticsUtil.getFirebaseAnalytics().logEvent("a7", bundle);
                AnalyticsUtil.getFacebookLogger().logEvent("a7", bundle);
                AdjustStats.getInstance().accountRegister(userInfo);
            }
            AnalyticsUtil.trackRemovalLogin(userInfo);
            // The account is saved even when no login listener is set.
            UserDao.getInstance(getActivity()).saveUser(userInfo);
            if (loginListener != null) {
                // Closes the SDK's activities and starts the float ball before reporting success
                // with the openid, token and two-letter country code.
                BaseActivity.finishAll();
                paySdk.startFloatBall();
                AnalyticsUtil.trackLoginSuccess(this, userInfo);
                loginListener.listener.onLoginSuccess(userInfo.openid, userInfo.token, userInfo.country2Code);
            }
        } else {
            // Dismisses the dialog only while the activity is available, and makes the register
            // button clickable again so the user can retry.
            if (activityIsAvailable()) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            registerButton.setClickable(true);
            LogUtil.i(getTag(), "登录失败");
            if (loginListener != null) {
                // The failure message joins a fixed prefix with the localized parse-error string.
                String errorJson = "user:json" + PaySdk.getStringByName("af_parse_exception");
                loginListener.listener.onLoginFailure(errorJson);
            }
        }
    }
}
