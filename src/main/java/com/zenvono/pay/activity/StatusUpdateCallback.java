/*
 * Answer of an api/ball/update_status report (entry read or help asked). Nothing waits for it,
 * so every outcome is only logged.
 */
package com.zenvono.pay.activity;

import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.utils.LogUtil;

public final class StatusUpdateCallback implements RequestCallback {

    @Override
    public final void beginOnNetWork() {
    }

    @Override
    public final void failedOnError(int errCode, String errMsg) {
        LogUtil.e("FloatPackDetailActivity", "update_status 失败:" + errCode + " " + errMsg);
    }

    @Override
    public final void succeedOnResult(Object response) {
        LogUtil.i("FloatPackDetailActivity", "update_status: " + response);
    }
}
