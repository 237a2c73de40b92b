/*
 * Returns false for every URL, so the WebView loads each link itself instead of handing it
 * elsewhere.
 */
package com.zenvono.pay.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class PassThroughWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
