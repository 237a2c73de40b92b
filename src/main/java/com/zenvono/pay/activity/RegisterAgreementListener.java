/*
 * When the confirm dialog it is attached to is confirmed, ticks the register screen's agreement
 * checkbox for the user.
 */
package com.zenvono.pay.activity;

import app.dialog.ConfirmCallback;

public final class RegisterAgreementListener implements ConfirmCallback {
    public final RegisterActivity activity;

    public RegisterAgreementListener(RegisterActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        activity.agreeCheckBox.setChecked(true);
    }
}
