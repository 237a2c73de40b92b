/*
 * Final step of SDK initialization: on success it marks PaySdk as initialized and tells the game
 * listener that init succeeded; otherwise it tells the listener that init failed.
 */
package com.zenvono.pay;

import com.zenvono.pay.utils.LogUtil;

public final class InitResultHandler {
    public final PaySdk sdk;

    public InitResultHandler(PaySdk sdk) {
        this.sdk = sdk;
    }

    /**
     * A failure, from InitCallback's error path or a reply whose is_af_login is false, leaves
     * sdkInitialized as it was and calls onInitFailure. sdk.listener must be non-null or this throws.
     */
    public final void handleInitResult(boolean isSuccess) {
        ListenerProxy listenerProxy = sdk.listener;
        if (!isSuccess) {
            listenerProxy.listener.onInitFailure("init failed");
            return;
        }
        LogUtil.e(InitResultHandler.class.getSimpleName(), "初始化成功");
        PaySdk.sdkInitialized = true;
        listenerProxy.listener.onInitSuccess();
    }
}
