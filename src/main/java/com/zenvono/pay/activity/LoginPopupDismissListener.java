/*
 * When the popup it is registered on closes, resets the user-select button's icon to the downward
 * arrow drawable, found by name through ResourceLookup.
 */
package com.zenvono.pay.activity;

import android.widget.PopupWindow;

import app.sdk.support.ResourceLookup;

public final class LoginPopupDismissListener implements PopupWindow.OnDismissListener {
    public final LoginActivity activity;

    public LoginPopupDismissListener(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        activity.selectUserButton.setImageResource(
                ResourceLookup.getDrawableId(activity.getActivity(), "ic_arrows_down"));
    }
}
