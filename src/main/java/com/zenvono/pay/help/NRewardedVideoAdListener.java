package com.zenvono.pay.help;

/**
 * Listener for a rewarded video ad. The reward is granted only through onRewardedVideoAdRewarded.
 */
public interface NRewardedVideoAdListener {
    void onRewardedVideoAdShowFailed(int error);

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdRewarded();
}
