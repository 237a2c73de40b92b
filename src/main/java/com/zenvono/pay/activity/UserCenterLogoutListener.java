/*
 * Both buttons close the dialog this listener was built with; only the affirm button then calls
 * logout on the PaySdk singleton, passing the user center's host activity rather than
 * UserCenterActivity itself.
 */
package com.zenvono.pay.activity;

import app.dialog.ConfirmDialog;
import app.dialog.listener.ConfirmListener;

import com.zenvono.pay.PaySdk;

// Handles the confirm dialog in the user center: confirming logs the user out
public final class UserCenterLogoutListener implements ConfirmListener {
    public final UserCenterActivity activity;
    public final ConfirmDialog dialog;

    public UserCenterLogoutListener(UserCenterActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void OnAffirmListener() {
        dialog.dismiss();
        PaySdk.instance.logout(activity.getActivity());
    }

    @Override
    public final void OnCancelListener() {
        dialog.dismiss();
    }
}
