/*
 * Runs a two-step password reset behind one screen. In step 0 the user enters a username and
 * current password, and "next" sends them to the login endpoint through LoginCallback. The confirm
 * button then sends the password held in oldPwdInput together with the new password to the reset
 * endpoint. Confirm only passes validation after "next" has stored the username, so the two
 * buttons must be used in that order.
 */
package com.zenvono.pay.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import api.ApiClient;
import com.zenvono.pay.ParamMaps;
import com.zenvono.pay.PaySdk;
import com.zenvono.pay.view.LoadingDialog2;

public class ForgetPWDActivity extends BaseActivity{

	public LinearLayout verifyAccountLayout;// 验证账号控件
	public LinearLayout resettingPwdLayout;// 重置密码控件
	public LinearLayout accountNameLayout;// 验证用户名控件
	public Button confirmButton;
	public Button nextButton;
	public EditText usernameInput;// 输入用户名控件
	public EditText oldPwdInput;// 输入原始密码
	public EditText pwdInput;// 输入新密码控件
	public EditText againPwdInput;// 再次输入密码控件
	public TextView accountNameText;// 验证用户名控件
	/**
	 * Set only when "next" is tapped; confirm refuses to submit while it is still empty.
	 */
	public String username = "";
	public String initialUserName = "";
	public ImageView backImage;
	public LoadingDialog2 waitingDialog;

	@Override
	public final View onCreateView() {
		return null;
	}
	
	@Override
	public final String getAnfanTitle() {
		return "null";
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAnfanTitleVisibility(false);
		View rootLayout = inflateViewByXML("activity_forget_pwd");
		setContentView(rootLayout);
		// Without extras, initialUserName stays "" and the phone field starts blank.
		if (getIntent().getExtras() != null) {
			initialUserName = getIntent().getExtras().getString("UserName");
		}
		resettingPwdLayout = (LinearLayout) findViewByName(rootLayout, "ll_resetting_pwd");
		verifyAccountLayout = (LinearLayout) findViewByName(rootLayout, "ll_get_code");
		confirmButton = (Button) findViewByName(rootLayout, "anfan_btn_confirm");
		nextButton = (Button) findViewByName(rootLayout, "anfan_btn_next");

		usernameInput = (EditText) findViewByName(rootLayout, "et_phone");
		usernameInput.setText(initialUserName);

		oldPwdInput = (EditText) findViewByName(rootLayout, "et_code");

		pwdInput = (EditText) findViewByName(rootLayout, "et_pwd");
		againPwdInput = (EditText) findViewByName(rootLayout, "et_again_pwd");
		backImage = (ImageView) findViewByName(rootLayout, "back_img");

		accountNameLayout = (LinearLayout) findViewByName(rootLayout, "ll_account_name");
		accountNameText = (TextView) findViewByName(rootLayout, "tv_account_name");
		// The row is forced visible; its text is filled only when "next" passes validation.
		accountNameLayout.setVisibility(View.VISIBLE);
		TextView  findPassHintText= (TextView) findViewByName(rootLayout, "af_tv_find_pass_hint");

		waitingDialog = new LoadingDialog2(this);
		waitingDialog.messageView.setText(PaySdk.getStringByName("af_submission"));
		// Tapping outside the loading dialog dismisses it.
		waitingDialog.setCanceledOnTouchOutside(true);
		// All three views share this listener, and onMyClick tells them apart by reference.
		confirmButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		backImage.setOnClickListener(this);
		// The screen always opens on the account-verification step.
		showStep(0);
	}

	// 0: 验证账号步骤, 1: 设置新密码步骤
	public final void showStep(int step) {
		// Any step other than 0 or 1 leaves both layouts as they were.
		switch (step) {
			case 0:
				verifyAccountLayout.setVisibility(View.VISIBLE);
				resettingPwdLayout.setVisibility(View.GONE);
				break;
			case 1:
				verifyAccountLayout.setVisibility(View.GONE);
				resettingPwdLayout.setVisibility(View.VISIBLE);
				// Only the new-password fields are cleared; oldPwdInput keeps the current password
				// because confirm reads it again.
				pwdInput.setText("");
				againPwdInput.setText("");
				break;
			default:
				break;
		}
	}


	/*
	 *
	 * 确认: 重置密码; 下一步: 验证账号和原始密码; 返回
	 *
	 */
	@Override
	public final void onMyClick(View v) {
		if (v == confirmButton) {

			// This is the same field "next" validated as the current password.
			String oldPassWord = oldPwdInput.getText().toString().trim();
			String newPassWord = pwdInput.getText().toString().trim();
			String againPassWord = againPwdInput.getText().toString().trim();

			// The checks run in order, and only the first failing one shows a toast.
			if (TextUtils.isEmpty(newPassWord)
					|| TextUtils.isEmpty(againPassWord)) {
				showShortToast(PaySdk.getStringByName("af_new_passwd_empty_tip"));
			}else if(!newPassWord.equals(againPassWord)){
				showShortToast(PaySdk.getStringByName("af_new_passwd_diff_tip"));
			} else if (TextUtils.isEmpty(username) || TextUtils.isEmpty(newPassWord)) {
				showShortToast(getString("need_username_and_password"));
			} else if (username.length() < 6 || username.length() > 15) {
				showShortToast(getString("username_len"));
			} else if (newPassWord.length() < 6 || newPassWord.length() > 20) {
				showShortToast(getString("anfan_pwd_len"));
			}else {
				ResetPwdCallback callback = new ResetPwdCallback(
						ForgetPWDActivity.this, this);
				// Only old_password and new_password are sent; the username is used for validation
				// but is not part of this request.
				ApiClient.request(ForgetPWDActivity.this, "api/user/by_oldpassword_reset",
						ParamMaps.createParamMap("old_password", oldPassWord,
								"new_password", newPassWord), callback);
			}
		} else if (nextButton == v) {
			// Unlike the password, the username is not trimmed, so surrounding spaces count toward
			// its 6–15 length.
			username=usernameInput.getText().toString();
			String password = oldPwdInput.getText().toString().trim();
			if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
				showShortToast(getString("need_username_and_password"));
			} else if (username.length() < 6 || username.length() > 15) {
				showShortToast(getString("username_len"));
			} else if (password.length() < 6 || password.length() > 20) {
				showShortToast(getString("anfan_pwd_len"));
			} else {
				// The verified name is shown as soon as validation passes, before the login
				// response arrives.
				accountNameText.setText(username);
				LoginCallback loginCallback = new LoginCallback(ForgetPWDActivity.this, this);
				// The login request checks the credentials, and LoginCallback handles the
				// response.
				ApiClient.request(ForgetPWDActivity.this, "api/account/login", ParamMaps.createParamMap(
								"username", username,
								"password", password),
						loginCallback);
			}
		} else if (backImage == v) {
			onBackPressed();
		}

	}
}
