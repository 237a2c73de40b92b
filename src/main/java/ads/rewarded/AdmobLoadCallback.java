/*
 * Handles the outcome of a rewarded ad load for RewardedAdManager. A failure clears the ad, counts
 * toward a retry limit and schedules another load. A success stores the ad, resets the count and
 * attaches revenue tracking.
 */
package ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.PaySdk;
import com.zenvono.stats.AdjustStats;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public final class AdmobLoadCallback extends RewardedAdLoadCallback {
    public final RewardedAdManager manager;
    public final Activity activity;

    public AdmobLoadCallback(RewardedAdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        // Cleared so a later loadAd is not blocked by a stale ad.
        manager.rewardedAd = null;
        manager.retryCount = manager.retryCount + 1;
        LogUtil.e("AdmobUtil", "\u6fc0\u52b1\u5e7f\u544a--\u52a0\u8f7d\u5931\u8d25--" + error.getCode());
        // Retry after 30 seconds, at most three attempts in a row.
        if (manager.retryCount < 3) {
            // The Handler posts on the calling thread's Looper; once the count reaches 3, loadAd
            // itself also refuses, so no load runs until the count is reset.
            new Handler().postDelayed(() -> manager.loadAd(activity), 30000L);
        }
        AdjustStats.getInstance().admobRequestErrorCode(PaySdk.instance.userInfo, error.getCode() + "");
    }

    @Override
    public final void onAdLoaded(RewardedAd rewardedAd) {
        manager.rewardedAd = rewardedAd;
        manager.retryCount = 0;
        // The same preferences file and its editor are handed to PaidEventTracker, which
        // accumulates revenue in it.
        SharedPreferences sp = activity.getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        rewardedAd.setOnPaidEventListener(new PaidEventTracker(manager, activity, sp, edit, rewardedAd));
        LogUtil.d("AdmobUtil", "\u6fc0\u52b1\u5e7f\u544a--\u52a0\u8f7d\u6210\u529f");
        AdjustStats.getInstance().admobRequestCount(PaySdk.instance.userInfo);
    }
}
