/*
 * Tells Adjust and the ad networks that an SDK screen has resumed (AnalyticsUtil.onResume).
 */
package support;

import android.app.Activity;

import app.analytics.AnalyticsUtil;

public final class ResumeTracker {

    public static void track(Activity activity) {
        AnalyticsUtil.onResume(activity);
    }
}
