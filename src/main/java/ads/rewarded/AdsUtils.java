/*
 * Entry points for rewarded ads: initAds stores the activity and starts the manager, and
 * reportUserClick posts an ad event with user id, type and ad info to the server.
 */
package ads.rewarded;

import android.app.Activity;

import api.ApiClient;

import com.zenvono.pay.utils.LogUtil;

import java.util.HashMap;

public abstract class AdsUtils {
    public static Activity currentActivity;

    public static void initAds(Activity activity) {
        currentActivity = activity;
            LogUtil.e("AdsUtil", "initAdsSdk---facebook: 1;admob:1");
            // Initialization runs on a worker thread, and loading is posted to the UI thread only
            // afterwards, so initialized is already set when loadAd checks it.
            new Thread(() -> {
                RewardedAdManager.getInstance().initialize(activity);
                activity.runOnUiThread(() -> RewardedAdManager.getInstance().loadAd(activity));
            }).start();
    }

    public static void reportUserClick(Activity activity, String uId, HashMap adInfo, String type) {
        UserClickCallback callback = new UserClickCallback(currentActivity, adInfo);
        // Copies adInfo so that adding ucid and type leaves the manager's map unchanged.
        HashMap hashMap = new HashMap();
        if (adInfo != null) {
            hashMap.putAll(adInfo);
        }
        hashMap.put("ucid", uId);
        hashMap.put("type", type);
        ApiClient.request(activity, "api/account/users_click", hashMap, callback);
    }
}
