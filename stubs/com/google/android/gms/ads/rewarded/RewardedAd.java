// Stand-in for Google Mobile Ads' RewardedAd: loads at once; when shown it opens, rewards once, pays and closes.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd {
    private static final String DOMAIN = "stand-in";
    /** Revenue of one stand-in impression: 1000 micros (0.001 USD), precision 1 (estimated). */
    private static final long VALUE_MICROS = 1000L;

    private final String adUnitId;
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
        this.responseInfo = new ResponseInfo(
                new AdapterResponseInfo("Stand-in", "stand-in-source", "Stand-in instance", "stand-in-instance"), new Bundle());
    }

    /** Loads an ad for any non-empty unit id; the callback runs on the main looper. */
    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        // Context and request are ignored and every non-empty unit id loads, whereas the real SDK
        // fetches an ad over the network and may fail with no fill.
        System.out.println("[stand-in RewardedAd] load " + adUnitId);
        Handler main = new Handler(Looper.getMainLooper());
        if (adUnitId == null || adUnitId.isEmpty()) {
            main.post(() -> loadCallback.onAdFailedToLoad(new LoadAdError(1, "empty ad unit id", DOMAIN)));
            return;
        }
        RewardedAd ad = new RewardedAd(adUnitId);
        main.post(() -> loadCallback.onAdLoaded(ad));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        System.out.println("[stand-in RewardedAd] setFullScreenContentCallback " + adUnitId);
        this.fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        System.out.println("[stand-in RewardedAd] setOnPaidEventListener " + adUnitId);
        this.onPaidEventListener = listener;
    }

    public String getAdUnitId() {
        System.out.println("[stand-in RewardedAd] getAdUnitId " + adUnitId);
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        System.out.println("[stand-in RewardedAd] getResponseInfo " + adUnitId);
        return responseInfo;
    }

    /** Each step is posted to the main looper: showed, impression, reward, paid event, dismissed. An ad shows once. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // The activity is ignored and nothing is shown; the reward is always granted, unlike the
        // real SDK, which rewards only a user who watches enough of the ad.
        System.out.println("[stand-in RewardedAd] show " + adUnitId);
        Handler main = new Handler(Looper.getMainLooper());
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (shown) {
            if (callback != null) {
                main.post(() -> callback.onAdFailedToShowFullScreenContent(new AdError(1, "the ad was already shown", DOMAIN)));
            }
            return;
        }
        shown = true;
        if (callback != null) {
            main.post(callback::onAdShowedFullScreenContent);
            main.post(callback::onAdImpression);
        }
        if (listener != null) {
            main.post(() -> {
                System.out.println("[stand-in RewardedAd] reward 1 " + adUnitId);
                listener.onUserEarnedReward(new RewardItem() {
                });
            });
        }
        main.post(() -> {
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(new AdValue(1, "USD", VALUE_MICROS));
            }
        });
        if (callback != null) {
            main.post(callback::onAdDismissedFullScreenContent);
        }
    }
}
