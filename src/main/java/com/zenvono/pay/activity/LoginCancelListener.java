/*
 * When the dialog it is registered on is cancelled, makes the login activity's login button
 * clickable again, since the login callbacks disable it while a request runs.
 */
package com.zenvono.pay.activity;

import android.content.DialogInterface;

public final class LoginCancelListener implements DialogInterface.OnCancelListener {
    public final LoginActivity activity;

    public LoginCancelListener(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // let user click the button again
        activity.loginButton.setClickable(true);
    }
}
