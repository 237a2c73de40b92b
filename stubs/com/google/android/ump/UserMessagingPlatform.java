// Stand-in for Google UMP's UserMessagingPlatform: one consent information per process; no form is required.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    private static ConsentInformation consentInformation;

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        System.out.println("[stand-in UserMessagingPlatform] getConsentInformation " + context.getPackageName());
        if (consentInformation == null) {
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }

    /** No form is required here, so the listener gets a null error on the main looper. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        System.out.println("[stand-in UserMessagingPlatform] loadAndShowConsentFormIfRequired: no form required");
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }
}
