/*
 * Makes any deletion in a login field reset password login: beforeTextChanged records whether the
 * edit removes characters, and afterTextChanged then clears the password field and selects the
 * password login type.
 */
package com.zenvono.pay.activity;

import android.text.Editable;
import android.text.TextWatcher;

public final class LoginPasswordWatcher implements TextWatcher {
    public final LoginActivity activity;

    public LoginPasswordWatcher(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (activity.deleting) {
            activity.loginType = activity.loginTypePwd;
            activity.passwordEdit.getText().clear();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // count is the number of characters being replaced and after the number added; deleting
        // two characters gives count=2, after=0 and sets deleting true, while typing or replacing
        // sets it false.
        if (after == 0 && count > 0) {
            activity.deleting = true;
        } else {
            activity.deleting = false;
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // do nothing
    }
}
