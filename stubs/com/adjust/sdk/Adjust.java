// Stand-in for the Adjust SDK's Adjust: starts with a config, prints every event, answers an adid and an organic attribution.
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Adjust {
    private static AdjustConfig config;
    private static String adid;
    private static final List<OnAdidReadListener> adidListeners = new ArrayList<>();

    /** Starts the SDK; the adid (kept per install) and an organic attribution follow on the main looper. */
    public static synchronized void initSdk(AdjustConfig adjustConfig) {
        System.out.println("[stand-in Adjust] initSdk appToken=" + adjustConfig.appToken + " environment="
                + adjustConfig.environment + " fbAppId=" + adjustConfig.fbAppId + " logLevel=" + adjustConfig.logLevel);
        config = adjustConfig;
        SharedPreferences prefs = adjustConfig.context.getSharedPreferences("stand-in.adjust", Context.MODE_PRIVATE);
        // The adid here is a random 32-hex-digit UUID kept in this stub's own preferences file,
        // whereas the real SDK gets the adid from Adjust's servers.
        adid = prefs.getString("adid", null);
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("adid", adid).apply();
        }
        for (OnAdidReadListener listener : adidListeners) {
            postAdid(listener);
        }
        adidListeners.clear();
        final OnAttributionChangedListener attributionListener = adjustConfig.attributionListener;
        if (attributionListener != null) {
            // Attribution is always organic and is posted once per start, whereas the real SDK
            // reports whatever attribution its servers assign.
            final AdjustAttribution attribution = new AdjustAttribution();
            attribution.trackerToken = "organic";
            attribution.trackerName = "Organic";
            attribution.network = "Organic";
            attribution.campaign = "";
            attribution.adgroup = "";
            attribution.creative = "";
            attribution.fbInstallReferrer = "";
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("[stand-in Adjust] attribution -> " + attribution);
                    attributionListener.onAttributionChanged(attribution);
                }
            });
        }
    }

    /** Answers the adid on the main looper; asked before start, it waits for initSdk. */
    public static synchronized void getAdid(OnAdidReadListener listener) {
        System.out.println("[stand-in Adjust] getAdid" + (adid == null ? " (waits for start)" : ""));
        if (adid == null) {
            adidListeners.add(listener);
        } else {
            postAdid(listener);
        }
    }

    private static void postAdid(final OnAdidReadListener listener) {
        final String value = adid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                System.out.println("[stand-in Adjust] adid -> " + value);
                listener.onAdidRead(value);
            }
        });
    }

    /**
     * This method and the two track methods below only print, whereas the real SDK queues the
     * event or report and sends it to Adjust.
     */
    public static void trackEvent(AdjustEvent event) {
        System.out.println("[stand-in Adjust] trackEvent " + event.eventToken + " " + event.callbackParameters
                + (event.revenue != null ? " revenue=" + event.revenue + " " + event.currency : "")
                + (config == null ? " (not started, dropped)" : "")
                + (event.eventToken == null || event.eventToken.isEmpty() ? " (no event token, dropped)" : ""));
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        System.out.println("[stand-in Adjust] trackAdRevenue " + adRevenue.source + " revenue=" + adRevenue.revenue
                + " " + adRevenue.currency + " network=" + adRevenue.adRevenueNetwork + " unit="
                + adRevenue.adRevenueUnit + " placement=" + adRevenue.adRevenuePlacement
                + (config == null ? " (not started, dropped)" : ""));
    }

    public static void trackThirdPartySharing(AdjustThirdPartySharing sharing) {
        System.out.println("[stand-in Adjust] trackThirdPartySharing enabled=" + sharing.isEnabled + " "
                + sharing.granularOptions + (config == null ? " (not started, dropped)" : ""));
    }

    public static void onResume() {
        System.out.println("[stand-in Adjust] onResume");
    }

    public static void onPause() {
        System.out.println("[stand-in Adjust] onPause");
    }

    public static void setPushToken(String token, Context context) {
        System.out.println("[stand-in Adjust] setPushToken " + token);
    }

    public static void appWillOpenUrl(Uri url, Context context) {
        System.out.println("[stand-in Adjust] appWillOpenUrl " + url);
    }
}
