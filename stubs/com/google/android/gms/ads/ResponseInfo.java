// Stand-in for Google Mobile Ads' ResponseInfo: the adapter that served a loaded ad, and extras.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class ResponseInfo {
    private final AdapterResponseInfo loadedAdapterResponseInfo;
    private final Bundle responseExtras;

    public ResponseInfo(AdapterResponseInfo loadedAdapterResponseInfo, Bundle responseExtras) {
        this.loadedAdapterResponseInfo = loadedAdapterResponseInfo;
        this.responseExtras = responseExtras;
    }

    /**
     * Both getters print to standard output in this stub; the library's ResponseInfo getters only
     * return their values.
     */
    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        System.out.println("[stand-in ResponseInfo] getLoadedAdapterResponseInfo");
        return loadedAdapterResponseInfo;
    }

    public Bundle getResponseExtras() {
        System.out.println("[stand-in ResponseInfo] getResponseExtras " + responseExtras);
        return responseExtras;
    }
}
