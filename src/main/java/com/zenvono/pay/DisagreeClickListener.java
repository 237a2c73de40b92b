/*
 * Handles the disagree button of a ConsentDialog. It stores the first consent flag as false and
 * the second as true, shows the consent form only while RewardedAdManager holds no rewardedAd,
 * reports refusal through AdjustStats and dismisses the dialog.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.view.View;

import com.zenvono.stats.AdjustStats;

import ads.rewarded.RewardedAdManager;
import app.dialog.ConsentDialog;
import app.analytics.AnalyticsUtil;

public final class DisagreeClickListener implements View.OnClickListener {
    public final Activity activity;
    public final ConsentDialog dialog;

    public DisagreeClickListener(Activity activity, ConsentDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Same as AgreeClickListener except for this first flag and the AdjustStats call.
        AnalyticsUtil.updateConsent(activity, false, true);
        if (RewardedAdManager.getInstance().rewardedAd == null) {
            PaySdk.showConsentForm(activity);
        }
        AdjustStats.getInstance().GoogleDMADisagree();
        dialog.dismiss();
    }
}
