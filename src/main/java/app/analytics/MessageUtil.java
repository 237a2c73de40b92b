/*
 * Short toasts of string resources.
 */
package app.analytics;

import android.app.Activity;
import android.widget.Toast;

public final class MessageUtil {

    /**
     * Shows the resource text for Toast.LENGTH_SHORT, using the activity as the toast's context.
     */
    public static void showToast(Activity activity, int stringResId) {
        Toast.makeText(activity, stringResId, Toast.LENGTH_SHORT).show();
    }
}
