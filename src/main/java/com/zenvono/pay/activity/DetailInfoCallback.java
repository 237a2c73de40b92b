/*
 * Fills the pack detail screen from the api/ball/get_info reply. NoticeResponse.parse reads the
 * whole reply, so this takes the raw body. A parsed notice becomes detailData, its content is
 * loaded into the WebView and gm_entrance 1 shows the human-service row. Loading shows while the
 * request runs; a failure or an unparsable reply is logged.
 */
package com.zenvono.pay.activity;

import android.view.View;

import app.model.NoticeResponse;

import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.utils.LogUtil;

public final class DetailInfoCallback implements RequestCallback {
    public final FloatPackDetailActivity activity;

    public DetailInfoCallback(FloatPackDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void beginOnNetWork() {
        activity.showLoading();
    }

    @Override
    public final void failedOnError(int errCode, String errMsg) {
        activity.dismissLoading();
        LogUtil.e("FloatPackDetailActivity", "get_info 失败:" + errCode + " " + errMsg);
    }

    @Override
    public final void succeedOnResult(Object response) {
        activity.dismissLoading();
        NoticeResponse notice = NoticeResponse.parse((String) response);
        if (notice == null) {
            LogUtil.e("FloatPackDetailActivity", "get_info: " + response);
            return;
        }
        activity.detailData = notice;
        activity.webView.loadDataWithBaseURL(null, notice.notice.content, "text/html", "utf-8", null);
        activity.humanServicesLayout.setVisibility(notice.notice.gmEntrance == 1 ? View.VISIBLE : View.GONE);
    }
}
