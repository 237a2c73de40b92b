/*
 * Handles the reply to "api/user/bind_oauth" for a Line account. A loading indicator is shown when
 * the request begins and dismissed on every outcome. On retCode 1 the boolean "result" decides the
 * next step: true marks Line as bound and tells the login listener "line"; false passes the stored
 * openId and email to showLinkTipDialog. Any other code shows the body as a short toast.
 */
package com.zenvono.pay.activity;

import com.zenvono.pay.utils.LogUtil;

import callback.BaseRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class BindOauthCallback extends BaseRequestCallback {
    public final String openId;
    public final String email;
    public final LinkAccountActivity linkAccountActivity;
    public BindOauthCallback(LinkAccountActivity linkAccountActivity, LinkAccountActivity context,String openId,String email,String forced) {
        super(context);
        this.linkAccountActivity = linkAccountActivity;
        this.openId = openId;
        this.email = email;
    }

    @Override
    public final void beginOnNetWork() {
        linkAccountActivity.showLoading();
    }

    @Override
    public final void failedOnError(int httpStatus, String errMsg) {
        LogUtil.e(TAG,"errMsg:"+errMsg);
        linkAccountActivity.dismissLoading();
    }

    @Override
    public final void succeedOnResponse(int retCode, String json) {
        linkAccountActivity.dismissLoading();
        LogUtil.e(TAG,"response:"+json);
        if(retCode == 1) {
            boolean result;
            try {
                JSONObject root = new JSONObject(json);
                // A reply without "result" goes to failedOnError, with retCode as the status and
                // the body as the message; that only logs and dismisses the loading again.
                if(!root.has("result")){
                    failedOnError(retCode,json);
                    return;
                }
                result = root.getBoolean("result");
                //账号绑定成功
                if(result) {
                    linkAccountActivity.setLineBindState(true);
                    // loginListener can be null, and the listener is notified only when it is set;
                    // the Line state is marked bound either way.
                    if(linkAccountActivity.loginListener != null) {
                        linkAccountActivity.loginListener.listener.onBindAccountSuccess("line");
                    }
                }else {
                    linkAccountActivity.showLinkTipDialog(openId, email);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            linkAccountActivity.showShortToast(json);
        }
    }


}
