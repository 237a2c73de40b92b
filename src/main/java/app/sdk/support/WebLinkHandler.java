/*
 * Loads the page named by WebActivity's url extra, if there is one.
 */
package app.sdk.support;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zenvono.pay.activity.WebActivity;
import com.zenvono.pay.utils.LogUtil;

public final class WebLinkHandler {

    public static void handleWebUrl(Activity activity, WebView webView) {
        String url = activity.getIntent().getStringExtra(WebActivity.URL);
        LogUtil.e(WebActivity.TAG, "url=====>" + url);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
