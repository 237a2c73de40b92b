/*
 * Adapter base that forwards initialization, consent and ad loading straight to `adManager`, and
 * shows ads it finds in a per-placement map. `adManager` is never assigned in this class, so a
 * subclass must set it before any of the forwarding methods run. `showAd` looks up the placement
 * in `adsByPlacement` and reports a miss through `errorHandler`. When the ad is found, `showAd`
 * stores it in `currentAd` and hands the showing to `l_2.a` as a `Runnable`.
 */
package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ads.AdInstance;
import ads.AdRequestConfig;
import adloader.AdLoadCallback;
import adloader.AdManager;

/**
 * A base class implementation of ScarAdapter that can be used as a foundation for creating other
 * adapters.
 */
public abstract class BaseScarAdapter implements ScarAdapter {

  protected AdManager adManager;
  /**
   * Keyed by placement id. A `ConcurrentHashMap` rejects null keys, so `showAd` needs a non-null
   * `placementId`.
   */
  protected Map adsByPlacement = new ConcurrentHashMap<>();
  protected AdInstance currentAd;
  protected d_2 errorHandler;

  public BaseScarAdapter(d_2 errorHandler) {
    this.errorHandler = errorHandler;
  }

  @Override
  public void initialize(Context context, List adUnitIds, AdLoadCallback callback) {
    adManager.initialize(context, adUnitIds, callback);
  }

  @Override
  public void setConsent(Context context, boolean hasUserConsent, AdLoadCallback callback) {
    adManager.setConsent(context, hasUserConsent, callback);
  }

  @Override
  public void loadAd(Context context, String adUnitId, AdRequestConfig request, AdLoadCallback callback) {
    adManager.loadAd(context, adUnitId, request, callback);
  }


  @Override
  public void showAd(final Activity activity, String adUnitId, String placementId) {

    AdInstance ad = (AdInstance) adsByPlacement.get(placementId);

    // A missing placement builds an error from the placement id, the ad unit id and a message, and
    // returns without touching `currentAd`.
    if (ad == null) {
      errorHandler.handleError(
          b_2.f(
              placementId,
              adUnitId,
              "Could not find ad for placement '" + placementId + "'."));
      return;
    }

    currentAd = ad;

    l_2.a(new Runnable() {
      @Override
      public void run() {
        // Reads the field when the runnable executes, not the local `ad`, so it shows whatever
        // `currentAd` holds at that moment.
        currentAd.show(activity);
      }
    });
  }
}
