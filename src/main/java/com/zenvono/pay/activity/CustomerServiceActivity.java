/*
 * Hosts the SDK's web chat page in a WebView and links it to the native side. onCreate sets up the
 * view and loads the chat URL. When a page with the same scheme, host and port finishes loading,
 * the JSON from buildRequestParams is passed to the page's callH5Function. The page calls back
 * through the "android" interface, either to get an MD5 signature from signParams, which is
 * returned through getSignFunction, or to close the activity. The static webView and
 * messageHandler let notifyNewChat reach the open page from elsewhere, and onDestroy clears both.
 */
package com.zenvono.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zenvono.pay.R;
import com.zenvono.pay.PaySdk;
import com.zenvono.pay.FloatMenu;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import account.AccountApi;
import netutil.DeviceInfo;
import netutil.Md5Util;
import netutil.NetworkHelper;
import app.sdk.support.CountPrefs;
import api.ApiUrls;
import java.net.URLEncoder;

public class CustomerServiceActivity extends AppCompatActivity {
    /**
     * Static so that messageHandler and notifyNewChat can reach it without an instance. It is set
     * in onCreate and nulled in onDestroy, so every user checks it for null first.
     */
    public static WebView webView;

    /**
     * Holds the WebView's pending callback from onShowFileChooser until handleFileResult delivers
     * a result and clears it.
     */
    public ValueCallback fileCallback;

    /**
     * Registered as a field initializer, so registration happens before the activity is started,
     * as the Activity Result API requires.
     */
    public final ActivityResultLauncher fileChooserLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::handleFileResult);

    /**
     * JSON text built once in onCreate. Its timestamp is fixed at that moment and is reused on
     * every matching page load.
     */
    public String userParams;
    public ZenvoNoSDKListener sdkListener = PaySdk.instance.listener;
    public static boolean active;

    /**
     * Posts message 1 with a 200 ms delay. The page is only called if a WebView exists when the
     * message runs.
     */
    public static void notifyNewChat() {
        Handler handler = CustomerServiceActivity.messageHandler;
        if (handler != null) {
            LogUtil.e("isCustomerActivity", "handlertrue");
            handler.sendEmptyMessageDelayed(1, 200);
        }
    }

    /**
     * Bound to the main looper, so evaluateJavascript runs on the UI thread even when
     * notifyNewChat is called from another thread. Only what == 1 is acted on.
     */
    public static final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                if (webView != null) {
                    LogUtil.e("SHOW_MESSAGE", "SHOW_MESSAGE1");
                    webView.evaluateJavascript("getNewChatFunction('true')", null);
                }
            }
        }
    };

    /**
     * A cancelled pick or a missing Uri delivers null, which tells the WebView no file was chosen.
     * A result must be delivered every time, or the page's file input stays waiting.
     */
    private void handleFileResult(ActivityResult result) {
        if (fileCallback == null) {
            return;
        }
        Uri[] results = null;
        if (result.getResultCode() == Activity.RESULT_OK &&
                result.getData() != null) {
            Uri data = result.getData().getData();
            if (data != null) {
                results = new Uri[]{data};
            }
        }
        fileCallback.onReceiveValue(results);
        fileCallback = null;
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page's own history before leaving the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        active = true;
        Window window = this.getWindow();
        // Coloring the status bar needs the translucent flag cleared and system-bar drawing
        // enabled.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.ku_665748));
        setContentView(R.layout.activity_customer_service);
        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(true);// 默认true 必须由用户手动启动(提高安全性)

        // Exposes JsInterface to page scripts as window.android.
        webView.addJavascriptInterface(new JsInterface(), "android");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true below means this activity owns the callback and must answer it in
                // handleFileResult.
                fileCallback = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                fileChooserLauncher.launch(intent);
                return true;
            }
        });
        // Opening the chat resets the unread-message flag and tells the float menu and the
        // listener that there is no pending notification.
        CountPrefs.putBoolean(this, "isMsgCount", false);
        FloatMenu.getInstance().showTip("GarriMex1");
        if (sdkListener != null) {
            sdkListener.onGMNotification(false);
        }
        // Loading continues after onCreate returns, so the WebViewClient set below still receives
        // onPageFinished for this page.
        webView.loadUrl(ApiUrls.getUrl("ai_chat/#/ChatMain"));

        userParams = new JSONObject(buildRequestParams()).toString();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Every navigation stays inside this WebView, including to other hosts. This is
                // why onPageFinished and evaluateSign gate on isAppPage.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isAppPage(url)) {
                    // The JSON is placed inside single quotes in the script text.
                    webView.evaluateJavascript("callH5Function('" + userParams + "');", null);
                }
            }
        });

    }

    private boolean isAppPage(String url) {
        if (url == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri base = Uri.parse(ApiUrls.getUrl("ai_chat/#/ChatMain"));
        return base.getHost() != null
                && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getScheme() != null
                && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getPort() == page.getPort();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending new-chat messages so none run against a destroyed view.
        messageHandler.removeCallbacksAndMessages(null);
        active = false;
        if (webView != null) {
            // The view is detached from its parent before destroy, then the static is nulled so
            // later handler messages and sign requests see no view.
            webView.loadUrl("");
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Uses the system locale, not the app's. The tag is language-country, for example "zh-TW".
     * Exact "zh-CN" gives zh-cn, and any other tag containing "zh" gives zh-tw. The remaining
     * checks run in order, so "ru-RU" gives ru, and anything unmatched, such as "en-US", gives en.
     * ucid is empty when no user is logged in, and _token is left out entirely when empty.
     */
    public final Map buildRequestParams() {
        Locale locale = Resources.getSystem().getConfiguration().locale;
        String language = locale.getLanguage() + "-" + locale.getCountry(); // zh-CN

        Map params = new HashMap<>();
        params.put("_appid", NetworkHelper.platformId);
        params.put("_type", "json");
        params.put("_timestamp", System.currentTimeMillis() + "");
        params.put("_rid", NetworkHelper.requestId);
        params.put("package_id", getApplication().getPackageName());
        params.put("_device_id", DeviceInfo.deviceId);
        params.put("_imei", DeviceInfo.deviceId);
        params.put("_os", "0");
        if (PaySdk.instance.getCurrentUser() != null) {
            params.put("ucid", PaySdk.instance.getCurrentUser().getUcid());
        } else {
            params.put("ucid", "");
        }
        if (!TextUtils.isEmpty(AccountApi.getInstance().getToken())) {
            params.put("_token", AccountApi.getInstance().getToken());
        }
        params.put("role_id", PaySdk.roleId);
        params.put("_version", "5.8.97");
        params.put("_app_version", DeviceInfo.getAppVersionName(PaySdk.getContext()));
        if (language.equals("zh-CN")) {
            params.put("_locale", "zh-cn");
        } else if (language.contains("zh")) {
            params.put("_locale", "zh-tw");
        } else if (language.contains("ru")) {
            params.put("_locale", "ru");
        } else if (language.contains("es")) {
            params.put("_locale", "es");
        } else if (language.contains("de")) {
            params.put("_locale", "de");
        } else if (language.contains("ko")) {
            params.put("_locale", "ko");
        } else if (language.contains("ja")) {
            params.put("_locale", "ja");
        } else if (language.contains("fr")) {
            params.put("_locale", "fr");
        } else if (language.contains("ar")) {
            params.put("_locale", "ar");
        } else {
            params.put("_locale", "en");
        }
        return params;
    }

    /**
     * Builds the signature string by parsing the JSON, taking each value's toString, sorting keys
     * in case-sensitive natural order and joining key=value& pairs with UTF-8 URL-encoded values.
     * The merchant key is appended last, unsorted. The result is the lowercase MD5 hex of that
     * string. Example: {"b":2,"a":"x y"} becomes a=x+y&b=2&key=<merchantKey> before hashing.
     * Malformed input throws JSONException.
     */
    public final String signParams(String signData) throws UnsupportedEncodingException, JSONException {

        JSONObject jsonObject = new JSONObject(signData);

        Map<String, String> map = new HashMap<String, String>();

        Iterator<String> keys = jsonObject.keys();

        while (keys.hasNext()) {
            String key = keys.next();

            map.put(key, jsonObject.get(key).toString());
        }

        List<String> keyArray = new ArrayList<String>(map.keySet());
        Collections.sort(keyArray);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keyArray.size(); i++) {
            String key = keyArray.get(i);
            String val = map.get(key);
            // An empty string is written as key= so that the key still takes part in the
            // signature.
            if (TextUtils.isEmpty(val)) {
                val = "";
            }
            URLEncoder.encode(val, "utf-8");
            sb.append(key + "=" + URLEncoder.encode(val, "utf-8") + "&");
        }
        sb.append("key=" + NetworkHelper.merchantKey);
        // 计算签名
        return Md5Util.md5Hex(sb.toString()).toLowerCase();
    }

    public class JsInterface {
        /**
         * Last signature computed by evaluateSign.
         */
        public String signData;

        @JavascriptInterface
        public void formSignData(String str) {
            evaluateSign(str);
        }

        /**
         * The argument is ignored, and the call simply finishes the activity.
         */
        @JavascriptInterface
        public void goBack(String str) {
            runOnUiThread(() -> {
                finish();
            });
        }

        public final void evaluateSign(String str) {
            // 在主线程中更新 UI
            runOnUiThread(() -> {
                // Rechecked on the UI thread, because the view may have been destroyed or may have
                // navigated away from the app host since the script call.
                if (webView != null && isAppPage(webView.getUrl())) {
                    try {
                        signData = signParams(str);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    // The signature goes back asynchronously through the page's getSignFunction,
                    // not as the return value of formSignData.
                    webView.evaluateJavascript("getSignFunction('" + signData + "')", null);
                }
            });
        }
    }
}
