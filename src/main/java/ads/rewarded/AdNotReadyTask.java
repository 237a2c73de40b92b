/*
 * Run on the UI thread when a rewarded ad was asked for and none is loaded: tells the user and
 * loads one, as AdsUtil does in the same case.
 */
package ads.rewarded;

import android.app.Activity;

import com.zenvono.pay.R;

import app.analytics.MessageUtil;

public final class AdNotReadyTask implements Runnable {
    public final Activity activity;

    public AdNotReadyTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MessageUtil.showToast(activity, R.string.af_ads_acquisition_failed);
        // The user's request starts a fresh round of load attempts.
        RewardedAdManager.getInstance().retryCount = 0;
        RewardedAdManager.getInstance().loadAd(activity);
    }
}
