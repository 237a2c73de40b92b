/*
 * Ties the account web page's loading indicator to page progress, then passes the event on to the
 * base class.
 */
package com.zenvono.pay.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class AccountWebChromeClient extends WebChromeClient {
    public final AccountWebActivity activity;

    public AccountWebChromeClient(AccountWebActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        // Only exactly 100 hides the indicator; progress 40, say, calls showLoading, so
        // showLoading may run many times per page load.
        if (newProgress == 100) {
            activity.dismissLoading();
        } else {
            activity.showLoading();
        }
        super.onProgressChanged(view, newProgress);
    }
}
