/*
 * Whether a context is an activity that can still show windows.
 */
package app.sdk.support;

import android.app.Activity;
import android.content.Context;

public final class ActivityUtil {

    public static boolean isActivityAlive(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }
}
