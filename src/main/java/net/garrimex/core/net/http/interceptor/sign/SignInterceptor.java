/*
 * Signs each request whose URL is not on the unsigned list. A fresh UUID nonce and the
 * server-adjusted time from TimeSync go into SignUtils.buildSign, then the request is rebuilt with
 * X-SV, nonce, timestamp and sign before proceeding. The signed body is whatever the request
 * carries when this interceptor runs.
 */
package net.garrimex.core.net.http.interceptor.sign;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.garrimex.config.ApiUrls;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds a signature to every request that is not excluded.
 */
public class SignInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (isExcludedPath(request)) {
            return chain.proceed(request);
        }
        //Add signature.
        String nonce = UUID.randomUUID().toString();
        // Uses the offset from the last TimeSync.syncTime call; before any sync this is plain
        // local time.
        long currentTimestamp = TimeSync.getCurrentServerTime();
        String sign = SignUtils.buildSign(request, nonce, currentTimestamp);
        //new request with header
        Request.Builder builder = request.newBuilder();
        builder.a("X-SV", "2.0")
                .a("nonce", nonce)
                .a("timestamp", String.valueOf(currentTimestamp))
                .a("sign", sign);
        return chain.proceed(builder.build());
    }

    private boolean isExcludedPath(Request request) {
        String path = request.url().toString();
        List<String> excluded = Arrays.asList(ApiUrls.UNSIGNED_URL_1, ApiUrls.UNSIGNED_URL_2,
                ApiUrls.UNSIGNED_URL_3, ApiUrls.UNSIGNED_URL_4);
        // Same exact-match rule as the encoding exclusion, but UNENCODED_URL is not listed, so
        // that URL is signed.
        return excluded.contains(path.trim());
    }

}
