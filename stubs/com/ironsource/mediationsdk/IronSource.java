// Stand-in for the IronSource mediation SDK's IronSource: init completes, a rewarded video is then
// available and, when shown, opens, pays an impression, rewards once and closes.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IronSource {
    /** Revenue of one stand-in impression, in USD. */
    private static final double REVENUE = 0.001;

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final List<ImpressionDataListener> impressionListeners = new ArrayList<>();
    private static LevelPlayRewardedVideoListener rewardedVideoListener;
    private static boolean rewardedVideoAvailable;

    public static void init(Activity activity, String appKey, InitializationListener listener) {
        System.out.println("[stand-in IronSource] init " + appKey);
        // Init completes on a later main-looper turn, and a rewarded video then becomes available
        // without any ad request. In the SDK, availability depends on an ad actually loading.
        main.post(() -> {
            if (listener != null) {
                listener.onInitializationComplete();
            }
            loadRewardedVideo();
        });
    }

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        System.out.println("[stand-in IronSource] setLevelPlayRewardedVideoListener");
        rewardedVideoListener = listener;
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        System.out.println("[stand-in IronSource] addImpressionDataListener");
        impressionListeners.add(listener);
    }

    public static boolean isRewardedVideoAvailable() {
        System.out.println("[stand-in IronSource] isRewardedVideoAvailable " + rewardedVideoAvailable);
        return rewardedVideoAvailable;
    }

    /** Each step is posted to the main looper: opened, impression, rewarded, closed; then the next video loads. */
    public static void showRewardedVideo() {
        System.out.println("[stand-in IronSource] showRewardedVideo available=" + rewardedVideoAvailable);
        LevelPlayRewardedVideoListener listener = rewardedVideoListener;
        AdInfo adInfo = new AdInfo();
        if (!rewardedVideoAvailable) {
            if (listener != null) {
                main.post(() -> listener.onAdShowFailed(new IronSourceError(1, "no rewarded video available"), adInfo));
            }
            return;
        }
        rewardedVideoAvailable = false;
        if (listener != null) {
            main.post(() -> listener.onAdOpened(adInfo));
        }
        main.post(() -> {
            ImpressionData data = new ImpressionData("stand-in", "rewarded_video", "stand-in instance",
                    "DefaultRewardedVideo", Locale.getDefault().getCountry(), REVENUE);
            for (ImpressionDataListener l : new ArrayList<>(impressionListeners)) {
                l.onImpressionSuccess(data);
            }
        });
        // Here onAdRewarded always comes before onAdClosed, and onAdClicked and onAdUnavailable
        // are never sent. In the SDK, the reward and close events come in no fixed order.
        if (listener != null) {
            main.post(() -> {
                System.out.println("[stand-in IronSource] reward 1 DefaultRewardedVideo");
                listener.onAdRewarded(new Placement("DefaultRewardedVideo", "reward", 1), adInfo);
            });
            main.post(() -> listener.onAdClosed(adInfo));
        }
        main.post(IronSource::loadRewardedVideo);
    }

    private static void loadRewardedVideo() {
        rewardedVideoAvailable = true;
        if (rewardedVideoListener != null) {
            rewardedVideoListener.onAdAvailable(new AdInfo());
        }
    }

    /** Nothing in the code loads an interstitial, so none is ever ready. */
    public static boolean isInterstitialReady() {
        System.out.println("[stand-in IronSource] isInterstitialReady false");
        return false;
    }

    public static void showInterstitial() {
        System.out.println("[stand-in IronSource] showInterstitial: none loaded");
    }

    /**
     * This stub only logs, whereas the SDK destroys the banner.
     */
    public static void destroyBanner(IronSourceBannerLayout banner) {
        System.out.println("[stand-in IronSource] destroyBanner");
    }

    /**
     * This stub only logs, whereas the SDK acts on this lifecycle call.
     */
    public static void onPause(Activity activity) {
        System.out.println("[stand-in IronSource] onPause " + activity.getClass().getSimpleName());
    }

    public static void onResume(Activity activity) {
        System.out.println("[stand-in IronSource] onResume " + activity.getClass().getSimpleName());
    }
}
