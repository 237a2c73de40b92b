/*
 * Wraps a call to PaySdk.showPrivacyPolicy for a given activity and flag in a Runnable so it can
 * run later, passing both values unchanged.
 */
package com.zenvono.pay;

import android.app.Activity;

public final class ActivityBoolRunnable implements Runnable {
    public final Activity activity;
    public final Boolean flag;

    public ActivityBoolRunnable(Activity activity, Boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public final void run() {
        PaySdk.showPrivacyPolicy(activity, flag);
    }
}
