/*
 * Handles the login that follows a password change. On success it parses a UserInfo, sets
 * status to 1, stores it on PaySdk.instance, records it with AnalyticsUtil and saves it through
 * UserDao. It then toasts success and finishes the SetPwdActivity. A network failure is
 * reported to AnalyticsUtil together with the login URL.
 */
package com.zenvono.pay.activity;

import android.content.Context;

import api.ApiUrls;
import app.model.UserInfo;
import app.userdb.UserDao;
import com.zenvono.pay.PaySdk;
import app.analytics.AnalyticsUtil;
import callback.BaseRequestCallback;

public final class NewPasswordLoginCallback extends BaseRequestCallback {

    public final SetPwdActivity activity;
	public NewPasswordLoginCallback(SetPwdActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}
	
	@Override
	public final void beginOnNetWork() {
	}

	@Override
	public final void failedOnError(int httpStatus, String errMsg) {
		AnalyticsUtil.reportError(activity, httpStatus, ApiUrls.getUrl("api/account/login"), errMsg);
	}

	@Override
	public final void succeedOnResponse(int retCode, String json) {
        if(retCode == 1) {
            UserInfo userInfo = UserInfo.parse(json);
            // If UserInfo.parse returns null, failedOnError reports it with retCode 1 as the
            // status. The success toast and finish below still run in that case.
            if (userInfo != null) {
                PaySdk paySdk = PaySdk.instance;
                userInfo.status = 1;
                paySdk.userInfo = userInfo;
                AnalyticsUtil.trackRemovalLogin(userInfo);
                UserDao.getInstance(activity.getActivity()).saveUser(userInfo);
            }else {
                failedOnError(retCode,json);
            }
            activity.showShortToast(PaySdk.getStringByName("af_modify_passwd_success"));
            activity.finish();
        } else {
			activity.showShortToast(json);
		}
	}
	
}
