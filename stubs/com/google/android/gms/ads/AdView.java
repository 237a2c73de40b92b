// Stand-in for Google Mobile Ads' AdView: an empty banner view that records its unit and size.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.ViewGroup;

public class AdView extends ViewGroup {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
        System.out.println("[stand-in AdView] new AdView");
    }

    public void setAdUnitId(String adUnitId) {
        System.out.println("[stand-in AdView] setAdUnitId " + adUnitId);
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        System.out.println("[stand-in AdView] setAdSize " + adSize);
        this.adSize = adSize;
    }

    /**
     * Only prints, as do pause and resume; the real AdView tears down its loaded ad.
     */
    public void destroy() {
        System.out.println("[stand-in AdView] destroy " + adUnitId);
    }

    public void pause() {
        System.out.println("[stand-in AdView] pause " + adUnitId);
    }

    public void resume() {
        System.out.println("[stand-in AdView] resume " + adUnitId);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
