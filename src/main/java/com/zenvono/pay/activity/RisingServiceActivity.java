/*
 * Hosts the customer-service chat page in a WebView and prepares a signed-request parameter set
 * for it. onCreate configures the WebView and installs an AndroidJsInterface (exposed to page
 * scripts as "android"), a FileChooserClient and a RisingWebViewClient, each built with this
 * activity. It restores role and zone ids from the "config" preferences when they are missing,
 * clears the unread-message flag, tells the SDK listener, and loads the chat URL. It then builds a
 * JSON string of device, user, token, locale and version fields into paramsJson. signParams turns
 * such a JSON string into an MD5 signature. The static webView, visible flag and handler are
 * shared across instances, and onDestroy resets all three.
 */
package com.zenvono.pay.activity;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.zenvono.pay.FloatMenu;
import com.zenvono.pay.ListenerProxy;
import com.zenvono.pay.PaySdk;
import com.zenvono.pay.R;

import app.model.UserInfo;
import account.AccountApi;
import api.ApiUrls;
import java.net.URLEncoder;
import netutil.DeviceInfo;
import netutil.Md5Util;
import netutil.NetworkHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RisingServiceActivity extends BaseActivity {
    /**
     * Static, so code outside this activity can reach the page. It is set in onCreate and nulled
     * in onDestroy, so any other reader must check for null.
     */
    public static WebView webView;
    /**
     * True from onCreate until onDestroy, so other code can tell whether the chat screen is open.
     */
    public static boolean visible;
    /**
     * Bound to the main looper and static, so posted work can outlive one instance. onDestroy
     * removes every pending callback and message from it.
     */
    public static final MainHandler handler = new MainHandler(Looper.getMainLooper());

    /**
     * Registered while the field is initialised because AndroidX requires
     * registerForActivityResult to be called before the activity reaches STARTED.
     */
    public final ActivityResultLauncher filePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::onFilePicked);
    /**
     * Pending callback from the page's file chooser. It is answered exactly once by onFilePicked
     * and then cleared.
     */
    public ValueCallback filePathCallback;
    public String paramsJson;
    public final ListenerProxy notifier = PaySdk.instance.listener;

    /**
     * Returns the picked file to the page. RESULT_OK with a data Uri gives a one-element array. A
     * cancel, or a result without data, gives null, which the WebView treats as no selection. A
     * result that arrives with no pending callback is ignored.
     */
    private void onFilePicked(ActivityResult result) {
        if (filePathCallback == null) return;
        Uri[] results = null;
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Uri data = result.getData().getData();
            if (data != null) results = new Uri[]{data};
        }
        filePathCallback.onReceiveValue(results);
        // Cleared so that a later result cannot answer an already finished chooser a second time.
        filePathCallback = null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        visible = true;
        setContentView(R.layout.activity_customer_service);
        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(true);
        // auto scale
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Both ids are read from preferences only when roleId is empty. Each falls back to "" if
        // it was never saved, and zoneId is never restored on its own.
        if (PaySdk.roleId.isEmpty()) {
            PaySdk.roleId = this.getSharedPreferences("config", Context.MODE_PRIVATE).getString("roleId", "");
            PaySdk.zoneId = this.getSharedPreferences("config", Context.MODE_PRIVATE).getString("zoneId", "");
        }
        // The object appears to page scripts as the global "android".
        webView.addJavascriptInterface(new AndroidJsInterface(this), "android");
        webView.setWebChromeClient(new FileChooserClient(this));

        // Move the web view up by the bottom inset
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (v, insets) -> {
            int bottomInsets = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            if (bottomInsets > 0) {
                webView.setTranslationY(-bottomInsets);
            } else {
                webView.setTranslationY(0);
            }
            return insets;
        });
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        // Marks the unread-message count as seen in the same "config" preferences file used for
        // the role and zone ids.
        sp.edit().putBoolean("isMsgCount", false).apply();
        FloatMenu.getInstance().showTip("GarriMex1");
        // notifier can be null when the SDK has no listener. In that case the notification is
        // skipped.
        if (notifier != null) notifier.listener.onGMNotification(false);
        webView.loadUrl(ApiUrls.buildUrl("ai_chat/#/ChatMain"));

        // Get the current system language and country
        Resources resources = Resources.getSystem();
        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;
        String languageCountry = locale.getLanguage() + "-" + locale.getCountry();

        HashMap<String, String> params = new HashMap<>();
        params.put("_appid", NetworkHelper.platformId);
        params.put("_type", "json");
        params.put("_timestamp", System.currentTimeMillis() + "");
        params.put("_rid", NetworkHelper.requestId);
        params.put("package_id", getApplication().getPackageName());
        params.put("_device_id", DeviceInfo.deviceId);
        // The device id is sent under both the device and the IMEI keys.
        params.put("_imei", DeviceInfo.deviceId);
        params.put("_os", "0");
        final UserInfo user = PaySdk.instance.userInfo;
        // Without a logged-in user, ucid is still sent, but as an empty string.
        if (user != null) {
            params.put("ucid", user.uid);
        } else {
            params.put("ucid", "");
        }
        final AccountApi session = AccountApi.instance;
        // The token key is left out entirely when there is no token, rather than sent empty.
        if (!TextUtils.isEmpty(session.token)) {
            params.put("_token", session.token);
        }
        params.put("role_id", PaySdk.roleId);
        params.put("zone_id", PaySdk.zoneId);
        params.put("_version", "5.9.50");
        params.put("_app_version", DeviceInfo.getAppVersionName(PaySdk.getApplication()));
        // Maps the locale. "zh-CN" becomes "zh-cn". Any other Chinese locale, such as "zh-TW" or
        // "zh-HK", becomes "zh-tw". Everything else sends the bare language, so "en-US" becomes
        // "en".
        if (languageCountry.equals("zh-CN")) {
            params.put("_locale", "zh-cn");
        } else {
            if (languageCountry.contains("zh")) {
                params.put("_locale", "zh-tw");
            } else {
                params.put("_locale", locale.getLanguage());
            }
        }
        // Key order in the JSON follows the HashMap's iteration order and is not sorted. Sorting
        // happens only inside signParams.
        JSONObject jsonObject = new JSONObject(params);
        paramsJson = jsonObject.toString();

        // Installed only after paramsJson has been built.
        webView.setWebViewClient(new RisingWebViewClient(this));
    }

    @Override
    public final String getAnfanTitle() {
        return "";
    }

    @Override
    public final void onBackPressed() {
        // Back first walks the page's own history, and closes the activity only when there is
        // nothing left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Drops pending work on the shared static handler so that nothing runs against a destroyed
        // page.
        handler.removeCallbacksAndMessages(null);
        visible = false;
        if (webView != null) {
            webView.loadUrl("");
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public final View onCreateView() {
        return null;
    }

    /**
     * Generates an MD5 signature for the given parameters.
     * <p>
     * The resulting signature is always in lowercase.
     * <p>
     * <b>Signing Process:</b>
     * <ol>
     *   <li>Sorts all request parameters by key</li>
     *   <li>URL-encodes each parameter value</li>
     *   <li>Concatenates parameters as {@code key=value&key2=value2&...}</li>
     *   <li>Appends the merchant key at the end as {@code key=merchant_key}</li>
     *   <li>Calculates the MD5 hash of the resulting string</li>
     * </ol>
     *
     * @param json The parameters to be signed, as a JSON object string.
     * @return The generated MD5 signature in lowercase.
     *
     * @throws UnsupportedEncodingException If a value cannot be encoded
     * @throws JSONException If the input string is not a valid JSON object
     */
    public static String signParams(String json) throws UnsupportedEncodingException, JSONException {
        JSONObject jsonObject = new JSONObject(json);
        HashMap<String, String> params = new HashMap<>();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // toString() turns numbers, booleans and nested objects into text, so every value is
            // signed in its string form.
            String value = jsonObject.get(key).toString();
            params.put(key, value);
        }
        final List<String> keys = new ArrayList<>(params.keySet());
        // Keys are sorted by String.compareTo, so uppercase letters sort before lowercase ones.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);
            if (TextUtils.isEmpty(value)) {
                value = "";
            }
            URLEncoder.encode(value, "utf-8");
            // Every pair ends with '&', so the merchant key follows directly. For example,
            // {"b":"2","a":"x y"} becomes "a=x+y&b=2&key=" plus the merchant key, because
            // URLEncoder encodes a space as '+'.
            sb.append(key + "=" + URLEncoder.encode(value, "utf-8") + "&");
        }
        String pre = sb.append("key=" + NetworkHelper.merchantKey).toString();
        String md5Hash = Md5Util.md5Hex(pre);
        return md5Hash.toLowerCase();
    }
}
