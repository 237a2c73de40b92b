/*
 * Runs Google sign-in through Credential Manager and turns the result into either a server login
 * or an account bind, chosen by the curType extra. onCreate reads the extra, then initGoogleLogin
 * loads the web client ID and calls signIn. The credential callback flows through
 * handleSignInResult and handleGoogleIdToken, which take the account ID and email from the ID
 * token payload, and servicAuthWithGoogle then picks googleLogin or googleBind. The raw token
 * waits in mIdToken so either request can send it, including a forced re-bind after the confirm
 * dialog. Failures before a request is sent finish the activity.
 */
package com.zenvono.pay.activity;

import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import callback.BaseRequestCallback;
import app.dialog.listener.ConfirmListener;
import api.ApiClient;
import app.dialog.ConfirmDialog;
import app.model.UserInfo;
import app.analytics.AnalyticsUtil;
import app.userdb.UserDao;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.zenvono.pay.PaySdk;
import com.zenvono.pay.ParamMaps;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.stats.AdjustStats;

import java.util.HashMap;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google 登录 / 绑定 Activity
 * 流程：Credential Manager -> 获取 Google ID Token 凭据 -> 从 idToken 解析 Google 账号 ID 和 email -> 调用服务端 API
 */
public class GoogleLoginActivity extends BaseActivity
{
	private static final String TAG = "GoogleLoginActivity";
	/**
	 * Only GOOGLE_LOGIN selects the login request; the empty default and any other value, such as
	 * GOOGLE_BIND, lead to a bind.
	 */
	private String curType = "";

	private CredentialManager mCredentialManager;
	/**
	 * Posts Credential Manager callbacks onto the main looper, so their toasts and finish calls
	 * run on the UI thread.
	 */
	private Executor mMainExecutor;
	private String mWebClientId;
	/**
	 * Set in handleGoogleIdToken before either request is built; both requests send it as
	 * access_token.
	 */
	private String mIdToken;

	/**
	 * Read from PaySdk.instance once, when the activity object is constructed.
	 */
	ZenvoNoSDKListener loginCallback = PaySdk.instance.listener;
	/**
	 * Both values double as curType values; GOOGLE_BIND is also the result extra key that is set
	 * to true on bind success.
	 */
	public final static String GOOGLE_BIND = "google_bind";
	public final static String GOOGLE_LOGIN = "google_login";

	/**
	 * 从 AndroidManifest 的 meta-data "GOOGLE_WEB_CLIENT_ID" 读取 Web Client ID。
	 * 未配置或读取失败时返回 null。
	 */
	private String getWebClientIdFromManifest() {
		// An exception, a missing bundle or an empty value all end in null, which initGoogleLogin
		// treats as not configured.
		try {
			Context application = getApplicationContext();
			ApplicationInfo app = application.getPackageManager().getApplicationInfo(application.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle bundle = app.metaData;
			if (bundle != null) {
				String clientId = bundle.getString("GOOGLE_WEB_CLIENT_ID");
				if (!TextUtils.isEmpty(clientId)) {
					return clientId;
				}
			}
			LogUtil.w(TAG, "GOOGLE_WEB_CLIENT_ID not found in AndroidManifest.xml");
		} catch (Exception e) {
			LogUtil.e(TAG, "Failed to read WebClientId from manifest", e);
		}
		return null;
	}

	@Override
	public String getAnfanTitle()
	{
		return null;
	}

	@Override
	public View onCreateView()
	{
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Read before sign-in starts because servicAuthWithGoogle branches on it; without the
		// extra the flow binds.
		if (intent.hasExtra("curType")) {
			curType = intent.getStringExtra("curType");
		}
		initView();
		initGoogleLogin();
	}

	private void initGoogleLogin()
	{
		mMainExecutor = new Handler(getMainLooper())::post;
		mCredentialManager = CredentialManager.create(this);

		mWebClientId = getWebClientIdFromManifest();
		// Without a client ID no sign-in option can be built, so the activity ends before any
		// credential request.
		if (TextUtils.isEmpty(mWebClientId)) {
			LogUtil.e(TAG, "GOOGLE_WEB_CLIENT_ID \u672a\u914d\u7f6e\uff0c\u65e0\u6cd5\u8fdb\u884c Google \u767b\u5f55");
			showShortToast("Google Client ID not configured");
			finish();
			return;
		}
		signIn();
	}

	private void initView()
	{
		// Resolved by name at run time, not through R.
		int layout = getResources().getIdentifier("activity_noscreen_background", "layout", getPackageName());
		setContentView(layout);
	}

	private void signIn() {
		// The Google option is the only one added to the request.
		GetSignInWithGoogleOption googleIdOption = new GetSignInWithGoogleOption.Builder(mWebClientId)
				.build();

		GetCredentialRequest request = new GetCredentialRequest.Builder()
				.addCredentialOption(googleIdOption)
				.build();

		// No cancellation signal is passed; both callbacks arrive through mMainExecutor.
		mCredentialManager.getCredentialAsync(this, request, null, mMainExecutor,
				new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
					@Override
					public void onResult(GetCredentialResponse result) {
						handleSignInResult(result);
					}

					@Override
					public void onError(GetCredentialException e) {
						// Only a missing device account gets a toast; every error finishes the
						// activity.
						if (e instanceof NoCredentialException) {
							LogUtil.e(TAG, "\u8bbe\u5907\u65e0\u53ef\u7528 Google \u8d26\u53f7\uff0c\u8bf7\u5148\u5728\u7cfb\u7edf\u8bbe\u7f6e\u4e2d\u6dfb\u52a0 Google \u8d26\u53f7");
							showShortToast("No Google account on device, please add one in Settings");
						} else {
							LogUtil.e(TAG, "Google sign in failed: " + e.getMessage(), e);
						}
						finish();
					}
				});
	}

	private void handleSignInResult(GetCredentialResponse result)
	{
		Credential credential = result.getCredential();
		// 只处理 Google ID Token 类型的自定义凭据
		if (credential instanceof CustomCredential) {
			String type = credential.getType();
			// The ID token arrives as a CustomCredential marked by this type string; any other
			// credential is logged and ends the activity.
			if ("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL".equals(type)) {
				CustomCredential customCredential = (CustomCredential) credential;
				GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(customCredential.getData());
				handleGoogleIdToken(googleIdTokenCredential);
				return;
			}
		}

		LogUtil.e(TAG, "\u975e\u9884\u671f\u7684\u51ed\u636e\u7c7b\u578b: " + credential.getType());
		finish();
	}

	private void handleGoogleIdToken(GoogleIdTokenCredential googleIdTokenCredential) {
		String email = googleIdTokenCredential.getId();
		mIdToken = googleIdTokenCredential.getIdToken();
		String googleId;
		// 从 ID Token 的 JWT payload 中解析 sub（Google 用户唯一 ID）和 email
		String[] subAndEmail = parseSubAndEmail(googleIdTokenCredential.getIdToken());
		if (subAndEmail != null) {
			googleId = subAndEmail[0];
			// payload 中没有 email 时沿用凭据返回的值
			if (!TextUtils.isEmpty(subAndEmail[1])) {
				email = subAndEmail[1];
			}
		} else {
			// A null from parseSubAndEmail leaves googleId null, which servicAuthWithGoogle
			// rejects.
			googleId = null;
		}
		servicAuthWithGoogle(googleId, email);
	}

	/**
	 * 从 Google ID Token 的 JWT payload 中解析 sub 和 email
	 *
	 * @param idToken Google 返回的 ID Token
	 * @return [0] = sub（Google 用户唯一 ID）, [1] = email，解析失败返回 null
	 */
	private String[] parseSubAndEmail(String idToken) {
		// Example: for a token a.b.c, segment b is decoded as base64url without padding; a token
		// with no dot gives one part and returns null, and a bad payload throws into the catch,
		// which also returns null.
		try {
			if (TextUtils.isEmpty(idToken)) return null;
			String[] parts = idToken.split("\\.");
			if (parts.length < 2) return null;
			String payload = parts[1];
			byte[] decodedBytes = android.util.Base64.decode(payload,
					android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
			String json = new String(decodedBytes, java.nio.charset.StandardCharsets.UTF_8);
			org.json.JSONObject jsonObject = new org.json.JSONObject(json);
			// A missing claim stays null through the null fallback, so a payload with sub but no
			// email returns {sub, null}.
			String sub = jsonObject.optString("sub", null);
			String email = jsonObject.optString("email", null);
			return new String[]{sub, email};
		} catch (Exception e) {
			LogUtil.e(TAG, "\u89e3\u6790 ID Token \u5931\u8d25", e);
			return null;
		}
	}

	private void servicAuthWithGoogle(String googleId, String email) {
		LogUtil.e(TAG, "servicAuthWithGoogle googleId:" + googleId);
		LogUtil.e(TAG, "servicAuthWithGoogle email:" + email);
		// Stops on an empty account ID so no login or bind is sent without an openid.
		if (TextUtils.isEmpty(googleId)) {
			LogUtil.e(TAG, "\u65e0\u6cd5\u4ece ID Token \u89e3\u6790\u51fa Google \u8d26\u53f7 ID");
			finish();
			return;
		}
		if (GOOGLE_LOGIN.equals(curType)) {
			googleLogin(googleId, email);
			LogUtil.e(TAG, "\u767b\u5f55bbbbbbbbb");
		} else {
			googleBind(googleId, email, "0");
			LogUtil.e(TAG, "\u7ed1\u5b9abbbbbbbbb");
		}
	}

	/**
	 * forced is "0" on the first attempt and "1" once the user confirms in showLinkTipDialog.
	 */
	private void googleBind(final String uid, final String email, String forced) {
		BaseRequestCallback callback = new BaseRequestCallback(this) {

			@Override
			public void failedOnError(int errCode, String errMsg) {
				LogUtil.e(TAG, "errMsg:" + errMsg);
				GoogleLoginActivity.this.dismissLoading();
				GoogleLoginActivity.this.finish();
				LogUtil.e(TAG, "google\u8d26\u53f7\u7ed1\u5b9a\u5931\u8d25");
			}

			@Override
			public void succeedOnResponse(int statusCode, String response) {
				GoogleLoginActivity.this.dismissLoading();
				LogUtil.e(TAG, "response:" + response);
				// With status 1 the JSON result flag decides: true completes the bind, false opens
				// the link confirmation, and a missing flag goes to failedOnError, which finishes.
				if (statusCode == 1) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.has("result")) {
							 boolean result = jsonObject.getBoolean("result");
							if (result) {
								String openid = uid;
								// Fires a24 with the account ID to Firebase, the Facebook logger
								// and Adjust before the result is set.
								Bundle attachment = AnalyticsUtil.buildBaseBundle();
								attachment.putString("a24", openid);
								LogUtil.e("StatisticaUtil", "a24");
								AnalyticsUtil.getFirebaseAnalytics().logEvent("a24", attachment);
								AnalyticsUtil.getFacebookLogger().logEvent("a24", attachment);
								AdjustStats.getInstance().gpBind(openid);
								// LinkAccountActivity reads this extra under request code 156 to
								// mark the Google row bound.
								Intent data = new Intent();
								data.putExtra(GOOGLE_BIND, true);
								GoogleLoginActivity.this.setResult(RESULT_OK, data);
								if (GoogleLoginActivity.this.loginCallback != null) {
									GoogleLoginActivity.this.loginCallback.onBindAccountSuccess("google");
								}
								GoogleLoginActivity.this.finish();
							} else {
								GoogleLoginActivity.this.showLinkTipDialog(uid,email);
							}
						} else {
							failedOnError(statusCode,response);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// Any other status shows the response text as a toast and ends the activity.
					GoogleLoginActivity.this.showShortToast(response);
					GoogleLoginActivity.this.finish();
				}
			}

			@Override
			public void beginOnNetWork() {
				GoogleLoginActivity.this.showLoading();
				LogUtil.i(TAG, "\u5f00\u59cb\u8bf7\u6c42\u7ed1\u5b9agoogle\u8d26\u53f7");
			}
		};
		// type and forced seed the map; openid, the token and email are added after.
		HashMap<String, String> params = ParamMaps.createParamMap("type", "google", "forced", forced);
		params.put("openid", uid);
		params.put("access_token", mIdToken);
		params.put("email",email);
		ApiClient.request(this, "api/user/bind_oauth", params, callback);
	}


	/**
	 * Unlike a bind, login always sends forced "1", and a null or empty email goes out as an empty
	 * string.
	 */
	private void googleLogin(final String uid, final String email) {
		BaseRequestCallback callback = new BaseRequestCallback(this) {

			@Override
			public void failedOnError(int errCode, String errMsg) {
				GoogleLoginActivity.this.dismissLoading();
				GoogleLoginActivity.this.finish();
				LogUtil.e(TAG, "google login \u5f02\u5e38");
			}

			@Override
			public void succeedOnResponse(int statusCode, String response) {
				GoogleLoginActivity.this.dismissLoading();
				LogUtil.e(GoogleLoginActivity.this.getTag(), " google\u767b\u5f55\u6210\u529f");
				if (statusCode == 1) {
					// A null parse is routed to failedOnError, which finishes the activity.
					UserInfo userInfo = UserInfo.parse(response);
					if (userInfo != null) {
						// Status 1 is set and the user becomes the SDK's current user before
						// analytics and storage read it.
						userInfo.status = 1;
						PaySdk.instance.userInfo = userInfo;
						// actionType 1 additionally fires a22 and Adjust's googleRegis.
						if (userInfo.actionType == 1) {
							String openid = userInfo.openid;
							Bundle attachment = AnalyticsUtil.buildBaseBundle();
							attachment.putString("a22", openid);
							LogUtil.e("StatisticaUtil", "a22");
							AnalyticsUtil.getFirebaseAnalytics().logEvent("a22", attachment);
							AnalyticsUtil.getFacebookLogger().logEvent("a22", attachment);
							AdjustStats.getInstance().googleRegis(openid);
						}
						UserDao.getInstance(GoogleLoginActivity.this.getActivity()).saveUser(userInfo);
						// The user is saved either way, but only with a listener does this call
						// BaseActivity.finishAll, start the float ball, track the login and pass
						// openid, token and country code to onLoginSuccess.
						if (GoogleLoginActivity.this.loginCallback != null) {
							BaseActivity.finishAll();
							PaySdk.instance.startFloatBall();
							AnalyticsUtil.trackLoginSuccess(GoogleLoginActivity.this, userInfo);
							GoogleLoginActivity.this.loginCallback.onLoginSuccess(userInfo.openid, userInfo.token, userInfo.country2Code);
						}
					} else {
						failedOnError(statusCode, response);
					}
				} else {
					GoogleLoginActivity.this.showShortToast(response);
					GoogleLoginActivity.this.finish();
				}
			}

			@Override
			public void beginOnNetWork() {
				GoogleLoginActivity.this.showLoading();
				LogUtil.i(TAG, "\u5f00\u59cb\u4f7f\u7528google login");
			}
		};
		HashMap<String, String> params = ParamMaps.createParamMap("type", "google", "forced", "1");
		params.put("openid", uid);
		params.put("access_token", mIdToken);
		if (TextUtils.isEmpty(email)) {
			params.put("email","");
		} else {
			params.put("email", email);
		}
		ApiClient.request(this, "api/account/oauth/login", params, callback);
	}
	/**
	 * Confirming repeats googleBind with the same ID and email and forced "1"; cancelling
	 * finishes. The dialog shows only while activityIsAvailable is true.
	 */
	public void showLinkTipDialog(final String id,final String email){
		{
			LogUtil.d(TAG, "showLinkTipDialog:--");
			final ConfirmDialog changeDialog = new ConfirmDialog(getActivity(), PaySdk.getStringByName("af_cancel"), PaySdk.getStringByName("af_affirm"));

			changeDialog.setMessage(getString("link_account_tips"));
			changeDialog.listener = new ConfirmListener() {
				@Override
				public void OnAffirmListener() {
					changeDialog.dismiss();
					googleBind(id,email,"1");

				}

				@Override
				public void OnCancelListener() {
					changeDialog.dismiss();
					finish();
				}
			};
			if (getActivity().activityIsAvailable()) {
				changeDialog.show();
			}

		}

	}
}
