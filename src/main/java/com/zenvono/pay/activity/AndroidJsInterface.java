/*
 * The "android" object of the customer-service page. formSignData signs the page's parameters
 * with RisingServiceActivity.signParams and hands the signature back through getSignFunction, only
 * while the SDK's own page is shown; goBack closes the screen. Both run on the UI thread.
 */
package com.zenvono.pay.activity;

import android.webkit.JavascriptInterface;

import com.zenvono.pay.utils.LogUtil;

public final class AndroidJsInterface {
    public final RisingServiceActivity activity;

    public AndroidJsInterface(RisingServiceActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void formSignData(final String str) {
        activity.runOnUiThread(() -> {
            if (RisingServiceActivity.webView != null
                    && RisingWebViewClient.isAppPage(RisingServiceActivity.webView.getUrl())) {
                try {
                    String sign = RisingServiceActivity.signParams(str);
                    RisingServiceActivity.webView.evaluateJavascript("getSignFunction('" + sign + "')", null);
                } catch (Exception e) {
                    LogUtil.e("RisingServiceActivity", "formSignData: " + e.getMessage());
                }
            }
        });
    }

    @JavascriptInterface
    public void goBack(String str) {
        activity.runOnUiThread(activity::finish);
    }
}
