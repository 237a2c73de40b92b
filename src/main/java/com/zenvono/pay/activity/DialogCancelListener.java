/*
 * When the register screen's loading dialog is cancelled, makes the register button clickable
 * again, since RegisterCallback disables it while a request runs.
 */
package com.zenvono.pay.activity;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final RegisterActivity activity;

    public DialogCancelListener(RegisterActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.registerButton.setClickable(true);
    }
}
