package com.melvovio.zombie;

import android.app.Activity;
import android.app.Application;

import com.zenvono.pay.ZenvoNoSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application. It starts the SDK with the Application before any activity runs, and
 * keeps the activities added to it so that AppExit can close them all.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must run first: PaySdk.getApplication() is read by the SDK from here on.
        ZenvoNoSDK.init(this);
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        synchronized (activities) {
            // Activities already closed are dropped so the list does not keep them.
            for (int i = activities.size() - 1; i >= 0; i--) {
                if (activities.get(i).isFinishing() || activities.get(i).isDestroyed()) {
                    activities.remove(i);
                }
            }
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }
    }

    /**
     * 结束所有Activity. The caller ends the process afterwards.
     */
    public void AppExit() {
        synchronized (activities) {
            for (Activity activity : activities) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
            activities.clear();
        }
    }
}
