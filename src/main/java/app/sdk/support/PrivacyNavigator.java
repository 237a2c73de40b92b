/*
 * Opens the privacy policy in WebActivity, as the agreement link beside it opens the agreement.
 */
package app.sdk.support;

import android.app.Activity;
import android.content.Intent;

import com.zenvono.pay.PaySdk;
import com.zenvono.pay.SdkConfig;
import com.zenvono.pay.activity.WebActivity;

public final class PrivacyNavigator {

    /**
     * Puts the localized title, the URL from SdkConfig.getProtocolUrl and the FINISH_ONE and
     * INVITE flags, both true, into the intent; WebLinkHandler then reads the URL extra and loads
     * it when it is not empty.
     */
    public static void open(Activity activity) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(WebActivity.TITLE, PaySdk.getStringByName("af_privacy_policy"));
        intent.putExtra(WebActivity.URL, SdkConfig.getProtocolUrl());
        intent.putExtra(WebActivity.FINISH_ONE, true);
        intent.putExtra(WebActivity.INVITE, true);
        activity.startActivity(intent);
    }

    /**
     * Same as open; both names start the one screen.
     */
    public static void openPolicy(Activity activity) {
        open(activity);
    }
}
