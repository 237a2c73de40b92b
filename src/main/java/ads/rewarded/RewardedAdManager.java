/*
 * Process-wide holder of the rewarded ad state. It reads the ad unit id from app metadata, starts
 * the Mobile Ads SDK and loads one ad at a time. The load callbacks write rewardedAd, retryCount
 * and adInfo back into it.
 */
package ads.rewarded;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zenvono.pay.utils.LogUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.HashMap;

public final class RewardedAdManager {
    public boolean initialized = false;
    public int retryCount = 0;
    public String adUnitId = "";
    public RewardedAd rewardedAd;
    public HashMap adInfo;
    public static RewardedAdManager instance;

    /**
     * Lazily creates the shared instance on first call, without synchronization.
     */
    public static RewardedAdManager getInstance() {
        if (instance == null) {
            instance = new RewardedAdManager();
        }

        return instance;
    }

    public final void initialize(Activity context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // If the metadata bundle is absent, the exception lands in the catch below and
            // initialized stays false, so loadAd never loads.
            adUnitId = appInfo.metaData.getString("REWARDED_AD_UNIT_ID_1");
            MobileAds.initialize(context, status -> {

            });
            // Set right after starting SDK initialization, without waiting for its completion
            // listener.
            initialized = true;
        } catch (Exception e) {
            LogUtil.e("AdmobUtil", "init error");
        }
    }

        public final void loadAd(Activity activity) {
            // Skip when not initialized, an ad is already loaded, or too many failed attempts.
            if (!initialized || this.rewardedAd != null || this.retryCount >= 3) {
                return;
            }
                    RewardedAd.load(activity, adUnitId, new AdRequest.Builder().build(), new AdmobLoadCallback(this, activity));
            return;
        }
}
