/*
 * Reacts to lifecycle events of one tracked Activity and ignores every other activity in the
 * application. Pause hides the FloatMenu window and queues message 3 on its handler. Resume
 * rebuilds the float menu when a user is logged in and isShowBall is "1". Start schedules the
 * FloatBallManager heartbeat, and save-state calls stopTimer. The FloatBallManager singleton is
 * created lazily by whichever of those two callbacks runs first.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zenvono.pay.utils.LogUtil;

import java.util.Timer;

public final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    /**
     * The handled activity, compared by identity, so a recreated instance of the same class does
     * not match.
     */
    public final Activity activity;
    /**
     * Holder used on resume to ask the SDK whether a user is logged in.
     */
    public final SdkHolder sdkHolder;

    public ActivityLifecycleListener(Activity activity, SdkHolder sdkHolder) {
        this.activity = activity;
        this.sdkHolder = sdkHolder;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (this.activity == activity) {
            LogUtil.e("ZenvoNoPaySDK", "cece--activityOnCreate");
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (this.activity == activity) {
            LogUtil.e("ZenvoNoPaySDK", "cece--activityOnDestroy");
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        if (this.activity == activity) {
            LogUtil.e("ZenvoNoPaySDK", "cece--activityOnPause");
            LogUtil.e("ZenvoNoPaySDK", "移除浮动球");
            FloatMenu instance = FloatMenu.getInstance();
            // menuWindow and handler are each checked for null, since either may be unset.
            if (instance.menuWindow != null) {
                instance.menuWindow.dismiss();
            }
            // Clears the tip text with an empty string before the delayed message.
            instance.showTip("");
            if (instance.handler != null) {
                // Message 3 is posted 100 ms later, after the window above has been dismissed.
                instance.handler.sendEmptyMessageDelayed(3, 100L);
            }
        }
    }

    @Override
    public final void onActivityResumed(final Activity activity) {
        if (this.activity == activity) {
            LogUtil.e("ZenvoNoPaySDK", "cece--activityOnResume");
            // isLoggedIn is checked first, so a logged-out user skips the comparison; when the
            // check does run, isShowBall must be non-null because equals is called on it.
            if (sdkHolder.sdk.isLoggedIn() && PaySdk.isShowBall.equals("1")) {
                LogUtil.e("ZenvoNoPaySDK", "增加浮动球1");
                FloatMenu.getInstance().initView(PaySdk.currentActivity, PaySdk.isShowBall);
            }
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (this.activity == activity) {
            LogUtil.e("ZenvoNoPaySDK", "cece--activitySaveInstance");
            // Because creation is lazy here and in onActivityStarted, either callback can be the
            // first to create the singleton.
            if (FloatBallManager.instance == null) {
                FloatBallManager.instance = new FloatBallManager();
            }
            FloatBallManager.instance.stopTimer();
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        if (this.activity == activity) {
            LogUtil.e("ZenvoNoPaySDK", "cece--activityOnStart");
            if (FloatBallManager.instance == null) {
                FloatBallManager.instance = new FloatBallManager();
            }
            FloatBallManager floatBallManager = FloatBallManager.instance;
            LogUtil.e("FloatBallMgr", "开始timer");
            // One daemon Timer is created and then reused, so each start adds another
            // HeartbeatTimerTask to the same timer.
            if (floatBallManager.timer == null) {
                floatBallManager.timer = new Timer(true);
            }
            // Each task runs immediately (delay 0) and then every 60000 ms, which is once a
            // minute.
            floatBallManager.timer.schedule(new HeartbeatTimerTask(floatBallManager), 0L, 60000L);
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        if (this.activity == activity) {
            LogUtil.e("ZenvoNoPaySDK", "cece--activityOnStop");
        }
    }
}
