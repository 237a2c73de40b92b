/*
 * Watches a login input field, and when its text becomes empty, clears the password field and sets
 * the login type back to the password type.
 */
package com.zenvono.pay.activity;

import android.text.Editable;
import android.text.TextWatcher;

public final class LoginClearTextWatcher implements TextWatcher {
    public final LoginActivity activity;

    public LoginClearTextWatcher(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Only the fully empty case acts: deleting one character of "abc" leaves "ab" and changes
        // nothing.
        if (editable.toString().length() == 0) {
            activity.passwordEdit.setText("");
            activity.loginType = activity.loginTypePwd;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
