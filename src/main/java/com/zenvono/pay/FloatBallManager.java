/*
 * Owns a daemon Timer and a heartbeat runnable bound to this manager. Stopping cancels and drops
 * the timer and resets the stored "count" to 0.
 */
package com.zenvono.pay;

import com.zenvono.pay.utils.LogUtil;

import java.util.Timer;

import app.sdk.support.CountPrefs;

public final class FloatBallManager {

    public Timer timer = new Timer(true);


    public static FloatBallManager instance;

    public final HeartbeatRunnable handler = new HeartbeatRunnable(this);

    public final void stopTimer() {
        LogUtil.e("FloatBallMgr", "停止timer");
        if (this.timer != null) {
            // cancel stops future tasks and purge clears them. Nulling the field makes later calls
            // skip this block, but the count is still reset.
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
        }
        LogUtil.e("FloatBallMgr", "count--2:--0");
        CountPrefs.putInt(PaySdk.getContext(), "count", 0);
    }
}
