/*
 * Listens to the confirm dialog that AccountDeleteCallback shows after a successful delete: both
 * buttons dismiss it, and affirm also logs out through the PaySdk singleton with the host
 * activity.
 */
package com.zenvono.pay.activity;

import app.dialog.ConfirmDialog;
import app.dialog.listener.ConfirmListener;

import com.zenvono.pay.PaySdk;

public final class AccountWebDialogListener implements ConfirmListener {
    public final AccountWebActivity activity;
    public final ConfirmDialog dialog;

    public AccountWebDialogListener(AccountWebActivity activity, ConfirmDialog dialog) {
        super();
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
