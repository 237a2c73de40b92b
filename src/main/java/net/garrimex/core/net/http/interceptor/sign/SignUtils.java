/*
 * Builds a request signature as a hash over appId, nonce and timestamp pairs plus either the GET
 * query or the body. A hash of appKey plus timestamp is appended before the final CodecUtils.hash.
 */
package net.garrimex.core.net.http.interceptor.sign;

import android.text.TextUtils;

import net.garrimex.config.SdkConfig;
import net.garrimex.core.net.http.body.BodyHelper;
import net.garrimex.core.net.http.body.codec.CodecUtils;

import okhttp3.Request;

/**
 * Utility class for build signature.
 */
public class SignUtils {

    /**
     * Signed text is "appId=A&nonce=N&timestamp=T&", then the GET query or the body, then
     * hash(appKey + T). The whole string is hashed. Example:
     * "appId=a&nonce=n&timestamp=5&body={...}" followed by the token hash.
     */
    public static String buildSign(Request request, String nonce, long timestamp) {
        StringBuilder sb = new StringBuilder();
        appendKeyValue(sb, "appId", SdkConfig.appId);
        appendKeyValue(sb, "nonce", nonce);
        appendKeyValue(sb, "timestamp", String.valueOf(timestamp));
        // 追加按规则处理的参数
        String method = request.method().toUpperCase();
        // Every method other than GET, such as PUT or DELETE, takes the body branch.
        switch (method) {
            case "GET":
                // The URL value is formatted through QueryParamUtils; an empty result adds
                // nothing.
                appendValue(sb, request.url().z());
                break;

            case "POST":
            default:
                appendBody(sb, request);
                break;
        }
        String unsignedStr = sb.toString();
        // Example: appKey "k" and timestamp 5 hash "k5". The timestamp must equal the one sent in
        // the header, which SignInterceptor ensures by passing one value to both.
        String signToken = CodecUtils.hash(SdkConfig.appKey + timestamp);
        String fullStr = unsignedStr + signToken;
        return CodecUtils.hash(fullStr);
    }

    private static void appendValue(StringBuilder sb, String value) {
        String encodedValue = QueryParamUtils.formatQuery(value);
        if (!TextUtils.isEmpty(encodedValue)) {
            // The trailing "&" is added only for a non-empty query.
            sb.append(encodedValue).append("&");
        }
    }

    private static void appendKeyValue(StringBuilder sb, String key, String value) {
        sb.append(key).append("=").append(value).append("&");
    }

    private static void appendBody(StringBuilder sb, Request request) {
        if (request.body() != null && request.body().contentType() != null &&
                !"multipart/form-data".contains(request.body().contentType().e())) {
            String body = BodyHelper.requestBodyString(request);
            // With an empty body the string ends at "timestamp=T&" before the token hash is
            // appended.
            if (!TextUtils.isEmpty(body)) {
                sb.append("body=").append(body);
            }
        }
    }

}
