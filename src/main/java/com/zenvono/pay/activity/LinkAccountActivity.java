/*
 * Shows the account-linking screen with Facebook, Google, email and LINE rows and starts a bind
 * flow for the tapped row. onCreate binds the views and hides the email row. Unless
 * facebookHomeUrl is empty and isGoogle is false, it also requests api/user/bind_list when a user
 * exists. Taps launch child activities under request codes 157, 156, 155 and 1, and
 * onActivityResult maps their results onto the rows through the set*BindState methods. Facebook
 * and Google states live on the shared userInfo and LINE state in lineBound; each flag stops its
 * row from starting a second bind.
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.ApiClient;
import app.dialog.ConfirmDialog;
import app.model.UserInfo;

import com.zenvono.pay.ListenerProxy;
import com.zenvono.pay.PayConfig;
import com.zenvono.pay.PaySdk;
import com.zenvono.pay.ParamMaps;
import com.zenvono.pay.R;
import com.zenvono.pay.utils.LogUtil;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.Scope;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 账号绑定页面
 */
public class LinkAccountActivity extends BaseActivity {

    public ImageView backImage;
    public ImageView fbIcon;
    public ImageView gpIcon;
    public TextView fbBindAccountText;
    public TextView gbBindAccountText;
    public TextView fbTipView;
    public TextView gbTipView;
    /**
     * Same object as PaySdk.instance.userInfo, so the Facebook and Google setters change the SDK's
     * current user.
     */
    public final UserInfo userInfo;
    public RelativeLayout fbBindLayout, gbBindLayout, emailBindLayout,lineBindLayout;
    public final ListenerProxy loginListener;
    public TextView lineTipView;
    public TextView lineBindAccountText;
    public ImageView lineIcon;

    /**
     * LINE state lives here, not on userInfo, and gates LINE login in onMyClick.
     */
    public boolean lineBound = false;

    /**
     * userInfo and loginListener are fixed at construction; later changes to those PaySdk.instance
     * fields are not seen here.
     */
    public LinkAccountActivity() {
        userInfo = PaySdk.instance.userInfo;
        loginListener = PaySdk.instance.listener;
    }

    /**
     * Bound shows the tip, the off icon and background, and grey text; unbound reverses them. The
     * state is mirrored into userInfo.isSubAccount, which gates the Facebook row, so this needs
     * the views from onCreate and a non-null user.
     */
    public final void setFacebookBindState(boolean isBind) {
        if (isBind) {
            fbTipView.setVisibility(View.VISIBLE);
            fbIcon.setImageResource(getResources().getIdentifier("fb_off_icon", "drawable", getPackageName()));
            fbBindLayout.setBackground(getResources().getDrawable(getResources().getIdentifier("link_btn_bg_off", "drawable", getPackageName())));
            fbBindAccountText.setTextColor(Color.parseColor("#FF666666"));
            userInfo.isSubAccount = true;
        } else {
            fbTipView.setVisibility(View.GONE);
            fbBindLayout.setBackground(getResources().getDrawable(getResources().getIdentifier("link_btn_bg", "drawable", getPackageName())));
            fbIcon.setImageResource(getResources().getIdentifier("fb_bind", "drawable", getPackageName()));
            fbBindAccountText.setTextColor(Color.parseColor("#FF222222"));
            userInfo.isSubAccount = false;
        }
    }

    /**
     * Same pattern for Google through userInfo.isBound; called with true when GoogleLoginActivity
     * returns the GOOGLE_BIND extra.
     */
    public final void setGoogleBindState(boolean isBind) {
        if (isBind) {
            gbTipView.setVisibility(View.VISIBLE);
            gpIcon.setImageResource(getResources().getIdentifier("gp_off_icon", "drawable", getPackageName()));
            gbBindLayout.setBackground(getResources().getDrawable(getResources().getIdentifier("link_btn_bg_off", "drawable", getPackageName())));
            gbBindAccountText.setTextColor(Color.parseColor("#FF666666"));
            userInfo.isBound = true;
        } else {
            gbTipView.setVisibility(View.GONE);
            gbBindLayout.setBackground(getResources().getDrawable(getResources().getIdentifier("link_btn_bg", "drawable", getPackageName())));
            gpIcon.setImageResource(getResources().getIdentifier("gp_bind", "drawable", getPackageName()));
            gbBindAccountText.setTextColor(Color.parseColor("#FF222222"));
            userInfo.isBound = false;
        }
    }
    /**
     * Touches no userInfo field, so it works without a user.
     */
    public final void setLineBindState(boolean isBind) {
        lineBound = isBind;
        if (isBind) {
            lineTipView.setVisibility(View.VISIBLE);
            lineIcon.setImageResource(getResources().getIdentifier("btn_disable", "drawable", getPackageName()));
            lineBindLayout.setBackground(getResources().getDrawable(getResources().getIdentifier("link_btn_bg_off", "drawable", getPackageName())));
            lineBindAccountText.setTextColor(Color.parseColor("#FF666666"));
        } else {
            lineTipView.setVisibility(View.GONE);
            lineBindLayout.setBackground(getResources().getDrawable(getResources().getIdentifier("link_btn_bg", "drawable", getPackageName())));
            lineIcon.setImageResource(getResources().getIdentifier("btn_base", "drawable", getPackageName()));
            lineBindAccountText.setTextColor(Color.parseColor("#FF222222"));
        }
    }
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is checked before resultCode so LINE cancellations and errors are seen; other
        // codes act only on RESULT_OK, so a child finishing without a result changes nothing.
        if (requestCode == 1) {
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            switch (result.getResponseCode()) {
                case SUCCESS:
                    result.getLineCredential().getAccessToken().getTokenString();
                    long expiresUTCMillis = result.getLineCredential().getAccessToken().getExpiresInMillis();
                    // Example: a successful LINE login sends a bind of type line, forced "0", with
                    // the profile user ID and the ID token's email, or an empty email when there
                    // is no ID token.
                    String id = result.getLineProfile().getUserId();
                    String email = "";
                    if (result.getLineIdToken() != null) {
                        email = result.getLineIdToken().getEmail();
                    }
                    // BindOauthCallback receives this activity twice, plus the same ID, email and
                    // "0" used in the request.
                    BindOauthCallback callback = new BindOauthCallback(this, this, id, email, "0");
                    HashMap<String, String> params = ParamMaps.createParamMap("type", "line", "forced", "0");
                    params.put("openid", id);
                    params.put("email", email);
                    ApiClient.request(this, "api/user/bind_oauth", params, callback);
                    LogUtil.i("login", expiresUTCMillis + "...'");
                    return;
                case CANCEL:
                    LogUtil.e("ERROR", "LINE Login Canceled by user.");
                    return;
                default:
                    LogUtil.e("ERROR", "Login FAILED!");
                    LogUtil.e("ERROR", result.getErrorData().toString());
            }

        } else if (resultCode == RESULT_OK) {
            // Codes match onMyClick; only a true extra updates a row, and code 155 has no branch.
            if (requestCode == 156) {
                boolean isBind = data.getBooleanExtra(GoogleLoginActivity.GOOGLE_BIND, false);
                if (isBind) setGoogleBindState(true);

            } else if (requestCode == 157) {
                boolean isBind = data.getBooleanExtra("facebook_bind", false);
                if (isBind) setFacebookBindState(true);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("LinkAccountActivity", "onCreate");
        // Views come from the compiled layout, while the state setters find drawables by name.
        setContentView(R.layout.activity_link_account);
        backImage = (ImageView) findViewById(R.id.back_img);
        fbIcon = (ImageView) findViewById(R.id.fb_img);
        fbBindAccountText = (TextView) findViewById(R.id.fb_bind_account);
        fbTipView = (TextView) findViewById(R.id.fb_tv_bind);
        fbBindLayout = (RelativeLayout) findViewById(R.id.fb_bind);
        gpIcon = (ImageView) findViewById(R.id.gb_img);
        gbBindAccountText = (TextView) findViewById(R.id.gb_bind_account);
        gbTipView = (TextView) findViewById(R.id.gb_tv_bind);
        gbBindLayout = (RelativeLayout) findViewById(R.id.gb_bind);
        ImageView emailIcon = (ImageView) findViewById(R.id.email_img);
        TextView emailBindAccountText = (TextView) findViewById(R.id.email_bind_account);
        TextView emailTipView = (TextView) findViewById(R.id.email_tv_bind);
        emailBindLayout = (RelativeLayout) findViewById(R.id.email_bind);

        lineIcon = (ImageView) findViewById(R.id.line_img);
        lineBindAccountText = (TextView) findViewById(R.id.line_bind_account);
        lineTipView = (TextView) findViewById(R.id.line_tv_bind);
        lineBindLayout = (RelativeLayout) findViewById(R.id.line_bind);

        // The activity is the listener for every row; onMyClick tells them apart by view
        // reference.
        backImage.setOnClickListener(this);

        gbBindLayout.setOnClickListener(this);
        fbBindLayout.setOnClickListener(this);
        emailBindLayout.setOnClickListener(this);
        lineBindLayout.setOnClickListener(this);
        // The email row is hidden right after getting its listener, so it cannot be tapped here.
        emailBindLayout.setVisibility(View.GONE);
        // Example: an empty facebookHomeUrl with isGoogle false skips the request, and the rows
        // keep their layout defaults; otherwise bind_list is requested with an empty map when a
        // user exists.
        if (TextUtils.isEmpty(PayConfig.facebookHomeUrl) && !PayConfig.isGoogle) {

        } else {
            if (userInfo != null) {
                BindStatusCallback callback = new BindStatusCallback(this, this);
                HashMap<String, String> params = new HashMap<String, String>();
                ApiClient.request(this, "api/user/bind_list", params, callback);

            }

        }

    }

    @Override
    public final void onMyClick(View v) {
        // Facebook and Google open their login activities in bind mode only while the matching
        // userInfo flag reads unbound.
        if (fbBindLayout == v) {
            if (userInfo != null && !userInfo.isSubAccount) {
                Intent intent = new Intent(LinkAccountActivity.this, FacebookLoginActivity.class);
                intent.putExtra("curType", "facebook_bind");
                startActivityForResult(intent, 157);
            }
        } else if (gbBindLayout == v) {
            if (userInfo != null && !userInfo.isBound) {
                Intent intent = new Intent(LinkAccountActivity.this, GoogleLoginActivity.class);
                // GOOGLE_BIND sends GoogleLoginActivity down its bind path.
                intent.putExtra("curType", GoogleLoginActivity.GOOGLE_BIND);
                startActivityForResult(intent, 156);
            }
        } else if (backImage == v) {
            finish();
        } else if (emailBindLayout == v) {
            // Email bind starts under code 155 whenever a user exists.
            if (userInfo != null) {
                startActivityForResult(new Intent(LinkAccountActivity.this, EmailBingActivity.class), 155);
            }
        }else if(lineBindLayout == v) {
            // Needs channel_id in the manifest meta-data; when it is empty nothing starts. Only
            // the PROFILE scope is asked for, and code 1 brings the result back to
            // onActivityResult.
            if (userInfo != null && !lineBound) {
                try {
                    String packageName = getPackageName();
                    ApplicationInfo appInfo = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    Bundle bundle = appInfo.metaData;
                    String channelId = bundle.getString("channel_id");
                    if (!TextUtils.isEmpty(channelId)) {
                        LineAuthenticationParams params = new LineAuthenticationParams.Builder()
                                .scopes(Arrays.asList(Scope.PROFILE))
                                .build();
                        final Intent loginIntent = LineLoginApi.getLoginIntent(v.getContext(), channelId, params);
                        startActivityForResult(loginIntent, 1);
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    // A missing package entry or any other error is caught and logged, leaving the
                    // row unchanged.
                    e.printStackTrace();
                } catch (Exception e) {
                    LogUtil.e("ERROR", e.toString());
                }
            }
        }
    }
    /**
     * Same prompt as in GoogleLoginActivity, but the choice goes to BindConfirmListener, which
     * holds this activity, the dialog, openId and email; the dialog shows only while
     * activityIsAvailable is true.
     */
    public final void showLinkTipDialog(String openId,String email){
            LogUtil.d("LinkAccountActivity", "showLinkTipDialog:--");
            final ConfirmDialog changeDialog = new ConfirmDialog(getActivity(), PaySdk.getStringByName("af_cancel"), PaySdk.getStringByName("af_affirm"));

            changeDialog.setMessage(getString("link_account_tips"));
            changeDialog.listener = new BindConfirmListener(this, changeDialog,openId, email);
            if (getActivity().activityIsAvailable()) {
                changeDialog.show();
            }

    }

    /**
     * Neither hook supplies content; onCreate sets the layout itself.
     */
    @Override
    public final String getAnfanTitle() {
        return null;
    }

    @Override
    public final View onCreateView() {
        return null;
    }

}
