/*
 * Keeps the customer-service page's links in the WebView and, when a page of the SDK's own server
 * (same scheme, host and port as the chat page) finishes loading, hands it the request parameters
 * through callH5Function.
 */
package com.zenvono.pay.activity;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import api.ApiUrls;

public final class RisingWebViewClient extends WebViewClient {
    public final RisingServiceActivity activity;

    public RisingWebViewClient(RisingServiceActivity activity) {
        super();
        this.activity = activity;
    }

    public static boolean isAppPage(String url) {
        if (url == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri base = Uri.parse(ApiUrls.buildUrl("ai_chat/#/ChatMain"));
        return base.getHost() != null
                && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getScheme() != null
                && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getPort() == page.getPort();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (isAppPage(url)) {
            view.evaluateJavascript("callH5Function('" + activity.paramsJson + "');", null);
        }
    }
}
