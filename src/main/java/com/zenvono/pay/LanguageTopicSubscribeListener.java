/*
 * Logs one of two fixed messages, chosen by task.isSuccessful(), for the locale-based topic task started in
 * TokenRegistrationListener; it changes no state.
 */
package com.zenvono.pay;

import com.zenvono.pay.utils.LogUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class LanguageTopicSubscribeListener implements OnCompleteListener {
    @Override
    public final void onComplete(Task task) {
        String msg = task.isSuccessful() ? "msg language subscribed" : "msg language subscribe_failed";
        LogUtil.d("ZenvoNoPaySDK", "subscribe language Topic---msg:" + msg);
    }
}
