/*
 * Keeps pack detail links inside the WebView and shows the screen's loading dialog from page
 * start to page finish.
 */
package com.zenvono.pay.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class DetailWebViewClient extends WebViewClient {
    public final FloatPackDetailActivity activity;

    public DetailWebViewClient(FloatPackDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.showLoading();
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.dismissLoading();
    }
}
