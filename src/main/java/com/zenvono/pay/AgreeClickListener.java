/*
 * Handles the agree button of a ConsentDialog. It stores both consent flags as true, shows the
 * consent form only while RewardedAdManager holds no rewardedAd, reports agreement through
 * AdjustStats and dismisses the dialog.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.view.View;

import com.zenvono.stats.AdjustStats;

import ads.rewarded.RewardedAdManager;
import app.dialog.ConsentDialog;
import app.analytics.AnalyticsUtil;

public final class AgreeClickListener implements View.OnClickListener {
    public final Activity activity;
    public final ConsentDialog dialog;

    public AgreeClickListener(Activity activity, ConsentDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Both flags are true here, whereas DisagreeClickListener passes false for the first one.
        AnalyticsUtil.updateConsent(activity, true, true);
        if (RewardedAdManager.getInstance().rewardedAd == null) {
            PaySdk.showConsentForm(activity);
        }
        AdjustStats.getInstance().GoogleDMAAgree();
        dialog.dismiss();
    }
}
