/*
 * Turns off the window animations of the SDK's screens when they start and finish.
 */
package app.sdk.support;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Bundle;

public final class TransitionUtil {

    /** After startActivity or finish: no animation for this switch. */
    public static void disableTransition(Activity activity) {
        activity.overridePendingTransition(0, 0);
    }

    /** In onCreate: no animation for this activity's entrance. */
    public static void disableActivityTransition(Activity activity) {
        disableTransition(activity);
    }

    /** Launch options with zero enter and exit animations, plus the caller's options. */
    public static Bundle makeActivityOptions(Activity activity, Bundle options) {
        Bundle bundle = ActivityOptions.makeCustomAnimation(activity, 0, 0).toBundle();
        if (options != null) {
            bundle.putAll(options);
        }
        return bundle;
    }
}
