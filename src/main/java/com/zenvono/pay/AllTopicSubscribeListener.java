/*
 * Logs one of two fixed messages, chosen by whether the completed task for the "all" topic returns
 * true from task.isSuccessful(); it changes no state.
 */
package com.zenvono.pay;

import com.zenvono.pay.utils.LogUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class AllTopicSubscribeListener implements OnCompleteListener {
    @Override
    public final void onComplete(Task task) {
        String msg = task.isSuccessful() ? "msg all subscribed" : "msg all subscribe_failed";
        LogUtil.d("ZenvoNoPaySDK", "subscribe all Topic---msg:" + msg);
    }
}
