/*
 * Turns each paid event of a loaded rewarded ad into analytics. It logs the revenue of the single
 * impression and accumulates revenue in shared preferences until a threshold triggers a total
 * event. It also records revenue and ad source details in the manager's adInfo for later click
 * reports. One tracker is created per loaded ad and uses the preferences and editor made in
 * AdmobLoadCallback.
 */
package ads.rewarded;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.zenvono.pay.utils.LogUtil;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

public final class PaidEventTracker implements OnPaidEventListener {
    public final RewardedAdManager manager;
    public final Activity activity;
    public final SharedPreferences preferences;
    public final SharedPreferences.Editor editor;
    public final RewardedAd rewardedAd;

    public PaidEventTracker(RewardedAdManager manager, Activity activity, SharedPreferences prefs, SharedPreferences.Editor editor, RewardedAd rewardedAd) {
        this.manager = manager;
        this.activity = activity;
        this.preferences = prefs;
        this.editor = editor;
        this.rewardedAd = rewardedAd;
    }

    @Override
    public final void onPaidEvent(AdValue adValue) {
        FirebaseAnalytics firebaseanalytics = FirebaseAnalytics.getInstance(activity);
        Bundle params = new Bundle();
        // Micros to dollars, e.g. 2500 micros becomes 0.0025.
        double revenueInDollars = adValue.getValueMicros() / 1000000.0;
        params.putDouble("value", revenueInDollars);
        params.putString("currency", "USD");
        int precType = adValue.getPrecisionType();
        String precisionTypeString;
        // Maps the ad SDK's precision constants to labels; any other value is labelled Invalid.
        switch (precType) {
            case 0:
                precisionTypeString = "UNKNOWN";
                break;
            case 1:
                precisionTypeString = "ESTIMATED";
                break;
            case 2:
                precisionTypeString = "PUBLISHER_PROVIDED";
                break;
            case 3:
                precisionTypeString = "PRECISE";
                break;
            default:
                precisionTypeString = "Invalid";
                break;
        }

        params.putString("precisionType", precisionTypeString);
        firebaseanalytics.logEvent("Ad_Impression_Revenue", params);
        // Revenue is accumulated until it reaches 0.01 USD, then reported and reset.
        float add = (float) (preferences.getFloat("TaichiTroasCache", 0.0f) + revenueInDollars);

        double addDouble = add;
        // Example: a stored 0.008 plus 0.0025 gives about 0.0105, so the total event is logged
        // with that sum and the store resets to 0. A stored 0.004 plus 0.0025 gives 0.0065, which
        // is saved for the next event.
        if (addDouble >= 0.01) {
            Bundle mBundle = new Bundle();
            mBundle.putDouble("value", addDouble);
            mBundle.putString("currency", "USD");
            firebaseanalytics.logEvent("Total_Ads_Revenue_001", mBundle);
            editor.putFloat("TaichiTroasCache", 0f);
        } else {
            editor.putFloat("TaichiTroasCache", add);
        }

        // commit writes synchronously on the calling thread, and both branches rely on this single
        // write.
        editor.commit();

        long revenueMicros = adValue.getValueMicros();
        String currency = adValue.getCurrencyCode();
        int precision = adValue.getPrecisionType();

        // Ad unit and adapter info come from the ad captured when this tracker was created.
        String adUnitId = rewardedAd.getAdUnitId();
        com.google.android.gms.ads.ResponseInfo responseInfo = rewardedAd.getResponseInfo();
        com.google.android.gms.ads.AdapterResponseInfo loadedAdapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();

        assert loadedAdapterResponseInfo != null;

        String adSourceName = loadedAdapterResponseInfo.getAdSourceName();
        loadedAdapterResponseInfo.getAdSourceId();
        loadedAdapterResponseInfo.getAdSourceInstanceName();
        loadedAdapterResponseInfo.getAdSourceInstanceId();
        Bundle bundle = rewardedAd.getResponseInfo().getResponseExtras();
        bundle.getString("mediation_group_name");
        bundle.getString("mediation_ab_test_name");
        bundle.getString("mediation_ab_test_variant");

        LogUtil.e("AdmobUtil", "The admob--valueMicros----" + revenueMicros);
        LogUtil.e("AdmobUtil", "The admob--currencyCode----" + currency);
        LogUtil.e("AdmobUtil", "The admob--precision----" + precision);
        LogUtil.e("AdmobUtil", "The admob--adUnitId----" + adUnitId);
        LogUtil.e("AdmobUtil", "The admob--adSourceName----" + adSourceName);

        // A fresh map replaces the previous one on each paid event, so click reports carry only
        // the latest event's revenue in micros and its ad source.
        manager.adInfo = new HashMap();
        manager.adInfo.put("revenue", revenueMicros+"");
        manager.adInfo.put("currency", currency);
        manager.adInfo.put("ad_platform", "Admob");
        manager.adInfo.put("ad_signal", "rewarded_video");
        manager.adInfo.put("ad_source", adSourceName);
    }
}
