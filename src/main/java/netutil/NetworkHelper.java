/*
 * HTTP helpers that return a two-element array of the status code as a string and the body, with
 * the body null unless the status is 200. `getRequest` performs a plain GET. `postSignedRequest`
 * merges the caller's params with fixed fields, the device id from `DeviceInfo` and an optional
 * `AccountApi` token. It sorts the keys, form-encodes them, and signs the result with an MD5 of
 * the encoded pairs plus `merchantKey`. Both calls use 10-second connect and read timeouts, and
 * both read the body through `readResponseBody`.
 */
package netutil;

import java.net.URLEncoder;

import android.content.res.Resources;
import android.text.TextUtils;

import account.AccountApi;
import com.zenvono.pay.PaySdk;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public abstract class NetworkHelper {
    public static String platformId = "2";
    public static String requestId = "1";
    /**
     * Used only inside the signature text and never sent in the body.
     */
    public static String merchantKey = "";


    /**
     * Joins the lines with their terminators dropped, so multi-line bodies arrive as one line. A
     * read error returns null. The reader is closed and the connection disconnected in every case.
     */
    public static String readResponseBody(HttpURLConnection urlConnection) throws IOException {
        BufferedReader buffers = null;
        try {
            buffers = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuffer sb = new StringBuffer();
            String data = null;
            while((data = buffers.readLine()) != null) {
                sb.append(data);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (buffers != null) {
                buffers.close();
            }
            urlConnection.disconnect();
        }
        return null;
    }



    public static String[] getRequest(String url) throws IOException {
        URL u = new URL(url);
        HttpURLConnection httpURLConnection = (HttpURLConnection)FirebasePerfUrlConnection.instrument(u.openConnection());
        httpURLConnection.setRequestMethod("GET");
        httpURLConnection.setReadTimeout(10000);
        httpURLConnection.setConnectTimeout(10000);
        httpURLConnection.setDoOutput(false);
        httpURLConnection.setDoInput(true);

        // This call opens the connection, so redirects and non-200 statuses are resolved here. A
        // 404, for example, returns {"404", null}.
        int code = httpURLConnection.getResponseCode();

        String result = "";

        if (code == HttpURLConnection.HTTP_OK) {
            result = readResponseBody(httpURLConnection);
            return new String[] {String.valueOf(code), result};
        } else {
            return new String[] {String.valueOf(code), null};
        }


    }


    public static String[] postSignedRequest(String url, HashMap<String, String> params, String[] headers) throws IOException {

        URL u = new URL(url);
        HttpURLConnection httpURLConnection = (HttpURLConnection)FirebasePerfUrlConnection.instrument(u.openConnection());
        if (headers != null) {
            // Headers arrive as flat name/value pairs, as in {"A","1","B","2"}. An odd-length
            // array skips all headers.
            if (headers.length % 2 == 0) {
                for (int i = 0; i < headers.length; i+=2) {
                    httpURLConnection.setRequestProperty(headers[i], headers[i+1]);
                }
            }

        }
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setReadTimeout(10000);
        httpURLConnection.setConnectTimeout(10000);
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setDoInput(true);
        httpURLConnection.setInstanceFollowRedirects(true);

        Locale lo = Resources.getSystem().getConfiguration().locale;
        // Built as language plus country. For example, "zh-CN" maps to zh-cn, "zh-TW" or "zh-HK"
        // map to zh-tw, and "en-US" maps to "en".
        String language = lo.getLanguage() + "-" + lo.getCountry();
        if (language.equals("zh-CN")) {
            params.put("_locale", "zh-cn");
        } else if (language.contains("zh")) {
            params.put("_locale", "zh-tw");
        } else {
            params.put("_locale", lo.getLanguage());
        }
        // These puts change the caller's map, which keeps `_locale`, `_version` and `_app_version`
        // after the call.
        params.put("_version", "5.9.50");
        params.put("_app_version", DeviceInfo.getAppVersionName(PaySdk.getApplication()));

        StringBuilder requestBody = new StringBuilder();

        StringBuilder signText = new StringBuilder();


        HashMap<String, String> paramsToBeSigned = new HashMap<>();
        paramsToBeSigned.put("_appid", platformId);
        paramsToBeSigned.put("_type", "json");
        paramsToBeSigned.put("_timestamp", System.currentTimeMillis() + "");
        paramsToBeSigned.put("_rid", requestId);
        paramsToBeSigned.put("_sign_type", "md5");
        paramsToBeSigned.put("package_id", PaySdk.getApplication().getPackageName());
        paramsToBeSigned.put("_device_id", DeviceInfo.deviceId);
        paramsToBeSigned.put("_imei", DeviceInfo.deviceId);
        paramsToBeSigned.put("_os", "0");

        AccountApi sessionHolder = AccountApi.instance;

        if (!TextUtils.isEmpty(sessionHolder.token)) {
            paramsToBeSigned.put("_token", sessionHolder.token);
        }

        // Added after the fixed fields, so a caller key with the same name, such as `_rid`,
        // replaces the default.
        paramsToBeSigned.putAll(params);

        // Parameters are appended in sorted key order for the signature
        ArrayList<String> keys = new ArrayList<>(paramsToBeSigned.keySet());
        // String order compares code units, and '_' (0x5F) sorts before lowercase letters. So
        // `_appid` precedes `package_id` on both sides of the signature.
        Collections.sort(keys);

        for(int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = paramsToBeSigned.get(key);
            // Null or empty values are sent as an empty value so that `URLEncoder` never receives
            // null.
            if (TextUtils.isEmpty(value)) {
                value  = "";
            }
            // Body and signature text receive identical encoded pairs. For example, x="a b"
            // becomes "x=a+b&" in both.
            requestBody.append(key + "=" + URLEncoder.encode(value, "utf-8") + "&");
            signText.append(key + "=" + URLEncoder.encode(value, "utf-8") + "&");
        }

        // The key closes only the signature text, and `_sign` itself is not part of what is
        // hashed.
        signText.append("key=" + merchantKey);
        String sign = Md5Util.md5Hex(signText.toString()).toLowerCase();

        requestBody.append("_sign=" + sign);

        String rb = requestBody.toString();

        // The body is written as default-charset bytes of the already URL-encoded text.
        httpURLConnection.getOutputStream().write(rb.getBytes());
        httpURLConnection.getOutputStream().flush();
        httpURLConnection.getOutputStream().close();

        int code = httpURLConnection.getResponseCode();

        String result = "";

        if (code == HttpURLConnection.HTTP_OK) {
            result = readResponseBody(httpURLConnection);
            return new String[] {String.valueOf(code), result};
        } else {
            return new String[] {String.valueOf(code), null};
        }


    }

}
