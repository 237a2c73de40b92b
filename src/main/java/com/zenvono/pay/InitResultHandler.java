/*
 * Final step of SDK initialization: it marks PaySdk as initialized and tells the game listener
 * that init succeeded.
 */
package com.zenvono.pay;

import com.zenvono.pay.utils.LogUtil;

public final class InitResultHandler {
    public final PaySdk sdk;

    public InitResultHandler(PaySdk sdk) {
        this.sdk = sdk;
    }

    /**
     * isSuccess is never read. Every call, including those from InitCallback failures, sets
     * sdkInitialized and calls onInitSuccess, and sdk.listener must be non-null or this throws.
     */
    public final void handleInitResult(boolean isSuccess) {
        LogUtil.e(InitResultHandler.class.getSimpleName(), "初始化成功");
        ListenerProxy listenerProxy = sdk.listener;
        PaySdk.sdkInitialized = true;
        listenerProxy.listener.onInitSuccess();
    }
}
