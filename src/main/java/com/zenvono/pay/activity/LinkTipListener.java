/*
 * Answers the dialog shown when the Facebook account is already linked elsewhere. Both buttons
 * dismiss the dialog first. Confirm binds again with "forced" set to "1"; cancel finishes the
 * FacebookLoginActivity.
 */
package com.zenvono.pay.activity;

import app.dialog.ConfirmDialog;
import app.dialog.listener.ConfirmListener;

public final class LinkTipListener implements ConfirmListener {
    public final FacebookLoginActivity activity;
    public final ConfirmDialog dialog;
    public final String openId;
    public final String email;

    public LinkTipListener(FacebookLoginActivity activity, ConfirmDialog confirmDialog, String openId, String email) {
        this.activity = activity;
        this.dialog = confirmDialog;
        this.openId = openId;
        this.email = email;
    }

    @Override
    public final void OnAffirmListener() {
        dialog.dismiss();
        activity.bindThirdPartyAccount(openId, email, "1");
    }

    @Override
    public final void OnCancelListener() {
        dialog.dismiss();
        activity.finish();
    }
}
