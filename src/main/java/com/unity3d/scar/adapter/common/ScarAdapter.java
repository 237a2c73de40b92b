package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import java.util.List;

import ads.AdRequest2;
import ads.AdRequestConfig;
import adloader.AdLoadCallback;

/**
 * Loads ads and shows them for their placements.
 */
public interface ScarAdapter {

  void initialize(Context context, List adUnitIds, AdLoadCallback callback);

  void setConsent(Context context, boolean hasUserConsent, AdLoadCallback callback);

  void loadAd(Context context, String adUnitId, AdRequestConfig request, AdLoadCallback adLoadCallback);

  void loadRewardedAd(Context context, AdRequest2 request, i_2 callback);

  void loadInterstitialAd(Context context, AdRequest2 request, h_2 callback);

  void loadBannerAd(Context context, RelativeLayout adContainer, AdRequest2 request,
                    int width, int height, g_2 callback);

  /**
   * Shows the ad stored for a placement.
   *
   * @param activity    The activity to show the ad within.
   * @param objectId    The ID linked to the ad.
   * @param placementId The placement whose ad is shown.
   */
  void showAd(Activity activity, String objectId, String placementId);
}
