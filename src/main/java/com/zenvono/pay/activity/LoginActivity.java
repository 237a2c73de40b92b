/*
 * Presents the SDK's account login screen and sends each sign-in path to the server. initView
 * inflates the layout, reads the saved accounts and pre-fills the form from the first one.
 * loginType then decides whether the login button posts the saved session token or the typed
 * username and password. Choosing, deleting or emptying entries in the account popup updates
 * accountName, token and loginType through the AccountListView callbacks. Facebook and Google open
 * their own activities, LINE comes back through onActivityResult with request code 1, request
 * codes 10 and 20 carry results from other screens, and back reports a cancel to the SDK's login
 * listener.
 */
package com.zenvono.pay.activity;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.ViewCompat;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.model.UserInfo;
import app.userdb.UserDao;
import app.sdk.support.ResourceLookup;
import api.ApiClient;
import com.linecorp.linesdk.Scope;
import com.zenvono.pay.ListenerProxy;
import com.zenvono.pay.ParamMaps;
import com.zenvono.pay.PaySdk;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.view.AccountListView;
import com.zenvono.pay.view.ClearEditText;
import com.zenvono.pay.view.LoadingDialog2;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Handles its own clicks in onMyClick and also serves as the popup list's listener for choosing an
 * item, deleting one and the list running empty.
 */
public class LoginActivity extends BaseActivity implements AccountListView.OnItemClickListener,
        AccountListView.OnDataEmptyListener, AccountListView.OnDeleteListener {
    public TextView registerView, resetPasswordView, registerRuView;
    public ImageView loginButton, backButton;
    public ClearEditText usernameEdit;
    public ImageView selectUserButton;
    public EditText passwordEdit;
    public LinearLayout rootLayout;
    public PopupWindow accountPopup;
    public LinearLayout loginLayout;
    public String username;
    public String password;
    public ImageView facebookButton;
    public ImageView googleButton;
    public String accountName;
    /**
     * Saved accounts read once in initView; entry 0 supplies the pre-filled name and token, and
     * the same list is handed to the popup.
     */
    public List accountList;
    public LoadingDialog2 loadingDialog;
    public ImageView lineButton;
    /**
     * Set to true in onBackPressed, just before the cancel is reported.
     */
    public boolean loginCancelled = false;
    /**
     * Read from PaySdk.instance when the activity object is built, so it can be null; every use
     * checks it first.
     */
    public final ListenerProxy loginListener = PaySdk.instance.listener;
    /**
     * Session token of the chosen saved account; the token login path posts only this value, and
     * when it is empty it shows the session time-out toast instead.
     */
    public String token;
    public final String loginTypeToken = "tokenLogin";
    public final String loginTypePwd = "pwdLogin";
    /**
     * Starts as token login; initView switches it to password login when the password box is
     * empty, onDataEmpty does the same, and onItemClick switches it back.
     */
    public String loginType = loginTypeToken;

    public boolean deleting = false;

    public final void initView() {
        View contentView = inflateViewByXML("activity_login");
        setContentView(contentView);
        accountList = UserDao.getInstance(this).loadUsers(true);
        loadingDialog = new LoadingDialog2(this);
        loadingDialog.messageView.setText(PaySdk.getStringByName("af_submission"));
        loadingDialog.setCanceledOnTouchOutside(false);
        // Cancelling is allowed by back press but not by outside touches; a cancel runs the
        // LoginCancelListener set at the end of initView.
        loadingDialog.setCancelable(true);
        rootLayout = findViewByName(contentView, "ll_rootView");
        loginLayout = findViewByName(contentView, "ll_login");
        usernameEdit = findViewByName(contentView, "et_name");
        passwordEdit = findViewByName(contentView, "et_pwd");
        resetPasswordView = findViewByName(contentView, "tv_reset_Pwd");
        loginButton = findViewByName(contentView, "btn_login");
        facebookButton = findViewByName(contentView, "ll_facebook");
        googleButton = findViewByName(contentView, "ll_google");
        lineButton = findViewByName(contentView, "ll_line");
        registerView = findViewByName(contentView, "tv_register");
        registerRuView = findViewByName(contentView, "tv_register_ru");
        backButton = findViewByName(contentView, "back_img");
        selectUserButton = findViewByName(contentView, "iv_select_user");
        LinearLayout normalLoginLayout = findViewByName(contentView, "ll_normal_login");

        loginButton.setOnClickListener(this);
        resetPasswordView.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);
        lineButton.setOnClickListener(this);
        registerView.setOnClickListener(this);
        registerRuView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        selectUserButton.setOnClickListener(this);

        // Shift the layout up while the keyboard is shown
        final View rootView = findViewById(android.R.id.content);
        // Lifts the form by a third of the keyboard height; for a 900 px keyboard the layout moves
        // up 300 px, and it returns to 0 when the keyboard is hidden.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            int keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            if (keyboardHeight > 0) {
                rootLayout.setTranslationY(-keyboardHeight / 3f);
            } else {
                rootLayout.setTranslationY(0);
            }
            return insets;
        });

        if (PaySdk.isRtlLayout) {
            passwordEdit.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            usernameEdit.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }
        // When there is no saved account, the name and password boxes stay empty and token stays
        // null.
        if (!accountList.isEmpty()) {
            accountName = ((UserInfo) accountList.get(0)).username;
            if (!TextUtils.isEmpty(accountName)) {
                usernameEdit.setText(accountName);
                // Filling the password box gives it a non-zero length, so the check below keeps
                // loginType at token login; the token path never sends this text.
                passwordEdit.setText("11111111");
            }
            token = ((UserInfo) accountList.get(0)).token;
        }
        // An empty box here means the first saved account had no name or none exists, so the
        // button must use typed credentials.
        if (passwordEdit.getText().length() == 0) {
            loginType = loginTypePwd;
        }
        // The watchers are added after the pre-fill, so the setText calls above do not reach them.
        usernameEdit.setClearTextListener(new LoginClearListener(this));
        loadingDialog.setOnCancelListener(new LoginCancelListener(this));
        usernameEdit.addTextChangedListener(new LoginClearTextWatcher(this));
        passwordEdit.addTextChangedListener(new LoginPasswordWatcher(this));
    }

    @Override
    public final String getAnfanTitle() {
        return null;
    }

    /**
     * The content view is set directly in initView, so nothing is returned here.
     */
    @Override
    public final View onCreateView() {
        return null;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call in the LINE branch of onMyClick.
        if (requestCode == 1) {
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            switch (result.getResponseCode()) {
                case SUCCESS:
                    // The LINE access token, user id and expiry in milliseconds become the oauth
                    // form fields; LineLoginCallback handles the server reply.
                    String thirdToken = result.getLineCredential().getAccessToken().getTokenString();
                    String userId = result.getLineProfile().getUserId();
                    long tokenExpires = result.getLineCredential().getAccessToken().getExpiresInMillis();
                    // Without an ID token the email is blank, and it is then sent as an empty
                    // field.
                    String email = result.getLineIdToken() != null ? result.getLineIdToken().getEmail() : "";
                    LineLoginCallback lineCall = new LineLoginCallback(this, this);
                    HashMap maps = ParamMaps.createParamMap("type", "line", "forced", "1");
                    maps.put("openid", userId);
                    maps.put("access_token", thirdToken);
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
            // Returns so that LINE results never reach the request-code switch below.
            return;
        }
        switch (requestCode) {
            // Result 5 carries a username and password in the extras; they are shown in the form
            // and posted at once, without the length check onMyClick applies.
            case 10:
                if (resultCode == 5) {
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        username = bundle.getString("username");
                        password = bundle.getString("pwd");
                        if (usernameEdit != null && passwordEdit != null) {
                            usernameEdit.setText(username);
                            passwordEdit.setText(password);
                        }
                        AccountLoginRequestCallback requestCallback = new AccountLoginRequestCallback(this, this);
                        HashMap maps = ParamMaps.createParamMap("username", username, "password", password);
                        ApiClient.post(this, "api/account/login",
                                maps, requestCallback);
                    }
                }
                break;
            // Code 20 is the reset-password screen started from onMyClick; result 2 clears the
            // password box so the old text is not reused.
            case 20:
                if (resultCode == 2) {
                    if (passwordEdit != null) {
                        passwordEdit.getText().clear();
                    }
                }
                break;

        }
    }

    @Override
    public final void onBackPressed() {
        // Calls super first, then marks the login as cancelled and tells the SDK listener.
        super.onBackPressed();
        loginCancelled = true;
        if (loginListener != null) {
            loginListener.listener.onLoginCancel();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("LoginActivity", "onCreate");
        initView();
    }

    @Override
    public void onMyClick(View v) {
        if (v == loginButton) {
            // Token login needs no typed input; password login reads and trims both boxes.
            if (loginType.equals(loginTypeToken)) {
                if (TextUtils.isEmpty(token)) {
                    showShortToast(PaySdk.getStringByName("session_time_out"));
                } else {
                    LoginRequestCallback loginRequestCallback = new LoginRequestCallback(this, this);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("_token", token);
                    ApiClient.post(this, "api/account/token/login", map, loginRequestCallback);
                }
            } else {
                username = usernameEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    // Accepts passwords of 6 to 20 characters inclusive; for example a 5-character
                    // password gets the length toast and no request is made.
                    if (!(password.length() < 6 || password.length() > 20)) {
                        AccountLoginRequestCallback requestCallback = new AccountLoginRequestCallback(this, this);
                        HashMap maps = ParamMaps.createParamMap("username", username, "password", password);
                        ApiClient.post(this, "api/account/login", maps, requestCallback);
                    } else {
                        showShortToast(getString("anfan_pwd_len"));
                    }
                } else {
                    showShortToast(getString("need_username_and_password"));
                }
            }

        } else if (v == resetPasswordView) {
            // Hides this window while the reset screen is open; onResume makes it visible again.
            setVisible(false);
            Intent intent = new Intent(LoginActivity.this, ForgetPWDActivity.class);
            startActivityForResult(intent, 20);
        }
        // This starts a new if chain, but each click matches only one view, so at most one branch
        // of either chain runs.
        if (v == facebookButton) {
            Intent intent = new Intent(this, FacebookLoginActivity.class);
            intent.putExtra("curType", "facebook_login");
            startActivity(intent);
        } else if (v == registerView || v == registerRuView) {
            LogUtil.e(getTag(), "进入注册页面，将随机生成的账号密码并且截屏给用户,不可见");
            setVisible(false);
            startActivity(new Intent(this, RegisterActivity.class));
        } else if (v == googleButton) {
            // Google Play counts as installed only if its package can be looked up; a failed
            // lookup is caught and leaves packageInfo null, which shows the tip toast.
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
        } else if (v == lineButton) {
            try {
                // The LINE channel id comes from the app's manifest meta-data; when it is empty
                // nothing starts.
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
        } else if (v == backButton) {
            onBackPressed();
        } else if (v == selectUserButton) {
            // The popup is built once, on the first tap, and reused afterwards.
            if (accountPopup == null) {
                final AccountListView accountListView = (AccountListView) inflateViewByXML("ppw_account");
                if (PaySdk.isRtlLayout) {
                    // The list is indented by the name box's padding on its start side, right
                    // padding in RTL, so the entries line up with the typed text.
                    accountListView.setAccountData(accountList, usernameEdit.getCompoundPaddingRight());
                } else {
                    accountListView.setAccountData(accountList, usernameEdit.getCompoundPaddingLeft());
                }
                accountListView.setOnItemClickListener(this);
                accountListView.setListener(this);
                accountListView.setOnDeleteListener(this);
                // Width follows the form; height is 110 dp rounded to pixels, for example density
                // 2.0 gives 220.5 and then 220.
                accountPopup = new PopupWindow(accountListView, loginLayout.getWidth(),
                        (int) (getResources().getDisplayMetrics().density * 110 + 0.5f),
                        true);
                accountPopup.setOutsideTouchable(true);
                accountPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Before each showing, drops the account deleted last (the store's token) from the
            // list when one is recorded.
            if (!TextUtils.isEmpty(UserDao.getInstance(this).token)) {
                AccountListView view = (AccountListView) accountPopup.getContentView();
                view.refreshUserData(UserDao.getInstance(this).token);
            }
            // Opens just under the form with a 1 dp gap, rounded the same way as the height.
            accountPopup.showAsDropDown(loginLayout, 0,
                    (int) (getResources().getDisplayMetrics().density * 1 + 0.5f));
            selectUserButton.setImageResource(ResourceLookup.getDrawableId(getActivity(), "ic_arrows_up"));
            accountPopup.setOnDismissListener(new LoginPopupDismissListener(this));
        }
    }

    @Override
    public final void onItemClick(final UserInfo userInfo) {
        // Choosing a saved account switches to token login with that account's token and closes
        // the popup.
        accountName = userInfo.username;
        token = userInfo.token;
        usernameEdit.setText(userInfo.username);
        loginType = loginTypeToken;
        passwordEdit.setText("11111111");
        accountPopup.dismiss();
    }

    @Override
    public final void onResume() {
        super.onResume();
        LogUtil.i(getTag(), "可见");
        // Undoes the setVisible(false) calls made before the reset and register screens were
        // opened.
        setVisible(true);
    }

    @Override
    public final void onDataEmpty() {
        // All saved accounts are gone, so the form is cleared and the button falls back to
        // password login.
        usernameEdit.setText("");
        passwordEdit.setText("");
        loginType = loginTypePwd;
        accountPopup.dismiss();
    }

    @Override
    public final void onDelete(List accountList, UserInfo userInfo) {
        String keyAccount = userInfo.username;
        if (TextUtils.equals(accountName, keyAccount)) {
            if (!accountList.isEmpty()) {
                UserInfo u = (UserInfo) accountList.get(0);
                accountName = u.username;
                token = u.token;
                usernameEdit.setText(accountName);
            }
        }
    }

}
