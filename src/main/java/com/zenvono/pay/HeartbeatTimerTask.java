/*
 * Each timer tick starts the manager's handler on a new thread, so handler work never runs on the
 * timer thread.
 */
package com.zenvono.pay;

import java.util.TimerTask;

/**
 * 心跳定时器
 */
public final class HeartbeatTimerTask extends TimerTask {
    public final FloatBallManager ballMgr;

    public HeartbeatTimerTask(FloatBallManager mgr) {
        ballMgr = mgr;
    }

    @Override
    public final void run() {
        new Thread(ballMgr.handler).start();
    }
}
