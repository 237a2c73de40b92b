/*
 * Callbacks for an interstitial ad: loaded, failed with an int code, closed, clicked and shown.
 */
package com.zenvono.pay.help;

import com.facebook.ads.Ad;

/**
 * Listener for an interstitial ad.
 */
public interface NAdlistener {
    void onAdLoaded(Ad ad);

    void onAdFailedToLoad(int errorCode);

    void onAdClosed();

    void onAdClicked(Ad ad);

    void onAdImpression(Ad ad);
}
