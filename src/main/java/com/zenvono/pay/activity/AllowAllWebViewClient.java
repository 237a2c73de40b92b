/*
 * Lets the WebView load every URL in place, because the override check always answers false.
 */
package com.zenvono.pay.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class AllowAllWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
