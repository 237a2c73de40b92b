// Stand-in for Google Mobile Ads' AdapterResponseInfo: names the ad source of a loaded ad.
package com.google.android.gms.ads;

public final class AdapterResponseInfo {
    private final String adSourceName;
    private final String adSourceId;
    private final String adSourceInstanceName;
    private final String adSourceInstanceId;

    public AdapterResponseInfo(String adSourceName, String adSourceId, String adSourceInstanceName, String adSourceInstanceId) {
        this.adSourceName = adSourceName;
        this.adSourceId = adSourceId;
        this.adSourceInstanceName = adSourceInstanceName;
        this.adSourceInstanceId = adSourceInstanceId;
    }

    /**
     * Every getter in this stub prints its value to standard output before returning it; the
     * Google Mobile Ads getters only return the value.
     */
    public String getAdSourceName() {
        System.out.println("[stand-in AdapterResponseInfo] getAdSourceName " + adSourceName);
        return adSourceName;
    }

    public String getAdSourceId() {
        System.out.println("[stand-in AdapterResponseInfo] getAdSourceId " + adSourceId);
        return adSourceId;
    }

    public String getAdSourceInstanceName() {
        System.out.println("[stand-in AdapterResponseInfo] getAdSourceInstanceName " + adSourceInstanceName);
        return adSourceInstanceName;
    }

    public String getAdSourceInstanceId() {
        System.out.println("[stand-in AdapterResponseInfo] getAdSourceInstanceId " + adSourceInstanceId);
        return adSourceInstanceId;
    }
}
