// Stand-in for Google UMP's ConsentInformation: the update succeeds, and ads may be requested after it.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private volatile boolean updated;

    ConsentInformation() {
    }

    /** The update succeeds on the main looper; canRequestAds() answers true from then on. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        System.out.println("[stand-in ConsentInformation] requestConsentInfoUpdate " + params);
        new Handler(Looper.getMainLooper()).post(() -> {
            updated = true;
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public boolean canRequestAds() {
        System.out.println("[stand-in ConsentInformation] canRequestAds " + updated);
        return updated;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
