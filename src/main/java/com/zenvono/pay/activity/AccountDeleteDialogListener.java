/*
 * Handles the confirm dialog for deleting an account: cancel only dismisses it, while affirm
 * dismisses it and sends the account-delete request, whose reply AccountDeleteCallback handles.
 */
package com.zenvono.pay.activity;

import java.util.HashMap;

import api.ApiClient;
import app.dialog.ConfirmDialog;
import app.dialog.listener.ConfirmListener;

public final class AccountDeleteDialogListener implements ConfirmListener {
    public final AccountWebActivity activity;
    public final ConfirmDialog dialog;

    public AccountDeleteDialogListener(AccountWebActivity activity, ConfirmDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void OnAffirmListener() {
        dialog.dismiss();
        AccountDeleteCallback callback = new AccountDeleteCallback(activity);
        // The empty map means the request carries no extra fields; the callback keeps the activity
        // so it can show the follow-up dialog.
        ApiClient.request(activity, "api/user/account_delete", new HashMap<String, String>(), callback);
    }

    @Override
    public final void OnCancelListener() {
        dialog.dismiss();
    }
}
