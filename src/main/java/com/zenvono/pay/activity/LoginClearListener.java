/*
 * Connects the clear button of a ClearEditText to the login screen. When the clear callback fires,
 * the password field of the held LoginActivity is emptied.
 */
package com.zenvono.pay.activity;

import com.zenvono.pay.view.ClearEditText;

/**
 * 密码清除按钮的点击监听
 */
public final class LoginClearListener implements ClearEditText.ClearTextListener {

	/**
	 * 登录页面
	 */
	public final LoginActivity loginActivity;
	
	
	public LoginClearListener(LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}


	@Override
	public final void onTextClear() {
		loginActivity.passwordEdit.setText("");
	}

}
