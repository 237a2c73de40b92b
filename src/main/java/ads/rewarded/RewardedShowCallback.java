/*
 * Reacts to a rewarded ad's full-screen lifecycle. On dismissal or show failure it drops the used
 * ad, tells the optional listener and immediately requests a fresh one. On showing it notifies the
 * listener and reports the view. Clicks and impressions are ignored.
 */
package ads.rewarded;

import android.app.Activity;

import com.zenvono.pay.help.NRewardedVideoAdListener;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.PaySdk;
import com.zenvono.stats.AdjustStats;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class RewardedShowCallback extends FullScreenContentCallback {
    public final RewardedAdManager manager;
    public final NRewardedVideoAdListener listener;
    public final Activity activity;

    public RewardedShowCallback(RewardedAdManager manager, NRewardedVideoAdListener listener, Activity activity) {
        this.manager = manager;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void onAdClicked() {
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        LogUtil.e("AdmobUtil", "\u6fc0\u52b1\u5e7f\u544a--\u5173\u95ed\u5e7f\u544a--");
        // Must be cleared before loadAd, which returns early while an ad is still held.
        manager.rewardedAd = null;
        if (listener != null) {
            listener.onRewardedVideoAdClosed();
        }
        manager.loadAd(activity);
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError error) {
        LogUtil.e("AdmobUtil", "\u6fc0\u52b1\u5e7f\u544a--\u5c55\u793a\u5931\u8d25--");
        manager.rewardedAd = null;
        if (listener != null) {
            // The listener gets a fixed code of -1 rather than the AdError's code.
            listener.onRewardedVideoAdShowFailed(-1);
        }
        AdjustStats.getInstance().adfailure(PaySdk.instance.userInfo);
        manager.loadAd(activity);
    }

    @Override
    public final void onAdImpression() {
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        LogUtil.e("AdmobUtil", "\u6fc0\u52b1\u5e7f\u544a--\u5c55\u793a\u5e7f\u544a--");
        if (listener != null) {
            listener.onRewardedVideoAdOpened();
        }
        PaySdk sdk = PaySdk.instance;
        // Stats and the type "2" click report are skipped when no user is set; manager.adInfo may
        // still be null if no paid event has arrived yet.
        if (sdk.userInfo != null) {
            AdjustStats.getInstance().rewardShowTotal(sdk.userInfo);
            AdsUtils.reportUserClick(activity, sdk.userInfo.uid, manager.adInfo, "2");
        }
    }
}
