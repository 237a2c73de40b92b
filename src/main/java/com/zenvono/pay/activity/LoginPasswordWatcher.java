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
        if (activity.flag) {
            activity.loginType = activity.loginTypePwd;
            activity.passwordEdit.getText().clear();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // i2 is the number of characters being replaced and i3 the number added; deleting two
        // characters gives i2=2, i3=0 and sets flag true, while typing or replacing sets it false.
        if (i3 == 0 && i2 > 0) {
            activity.flag = true;
        } else {
            activity.flag = false;
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // do nothing
    }
}
