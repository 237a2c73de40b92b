/*
 * Runs when the user earns the reward: it notifies the optional listener and, if a user is set,
 * reports a type "3" click carrying the latest ad revenue info.
 */
package ads.rewarded;

import app.model.UserInfo;

import android.app.Activity;

import com.zenvono.pay.help.NRewardedVideoAdListener;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.PaySdk;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public final class RewardEarnedListener implements OnUserEarnedRewardListener {
    public final RewardedAdManager manager;
    public final NRewardedVideoAdListener listener;
    public final Activity activity;

    public RewardEarnedListener(RewardedAdManager manager, NRewardedVideoAdListener listener, Activity activity) {
        this.manager = manager;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void onUserEarnedReward(RewardItem item) {
        LogUtil.e("AdmobUtil", "\u6fc0\u52b1\u5e7f\u544a--\u53d1\u653e\u5956\u52b1--");
        if (listener != null) {
            listener.onRewardedVideoAdRewarded();
        }
        UserInfo userInfo = PaySdk.instance.userInfo;
        if (userInfo != null) {
            // manager.adInfo is filled by PaidEventTracker; while it is still null,
            // reportUserClick sends only the user id and type.
            AdsUtils.reportUserClick(activity, userInfo.uid, manager.adInfo, "3");
        }
    }
}
