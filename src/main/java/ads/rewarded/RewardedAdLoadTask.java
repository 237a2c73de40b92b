/*
 * Runnable that asks the shared RewardedAdManager to load an ad for the stored activity, subject
 * to loadAd's guards.
 */
package ads.rewarded;

import android.app.Activity;

public final class RewardedAdLoadTask implements Runnable {
    public final Activity activity;

    public RewardedAdLoadTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        RewardedAdManager.getInstance().loadAd(activity);
    }
}
