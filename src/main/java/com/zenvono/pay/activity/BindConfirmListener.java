/*
 * Answers the confirm dialog for linking a Line account. Both buttons dismiss the dialog first.
 * Confirm sends the bind again with "forced" set to "1"; cancel finishes the LinkAccountActivity.
 */
package com.zenvono.pay.activity;

import app.dialog.ConfirmDialog;
import app.dialog.listener.ConfirmListener;
import api.ApiClient;

import com.zenvono.pay.ParamMaps;

import java.util.HashMap;

public final class BindConfirmListener implements ConfirmListener {
    public final LinkAccountActivity linkAccountActivity;

    public final String openId;
    public final String email;
    public final ConfirmDialog dialog;

    public BindConfirmListener(LinkAccountActivity linkAccountActivity, ConfirmDialog confirmDialog, String openId, String email) {
        this.linkAccountActivity = linkAccountActivity;
        this.dialog = confirmDialog;
        this.openId =openId;
        this.email = email;
    }

    @Override
    public final void OnAffirmListener() {
        dialog.dismiss();
        // 强制绑定
        // The force binding
        BindOauthCallback callback = new BindOauthCallback(linkAccountActivity, linkAccountActivity, openId, email, "1");
        // The forced request carries type "line", forced "1", openid and email. Its reply goes to
        // BindOauthCallback, which can open the tip dialog again if "result" is false.
        HashMap map = ParamMaps.createParamMap("type", "line", "forced", "1");
        map.put("openid", openId);
        map.put("email", email);
        ApiClient.post(linkAccountActivity, "api/user/bind_oauth", map, callback);
    }

    @Override
    public final void OnCancelListener() {
        dialog.dismiss();
        linkAccountActivity.finish();
    }
}
