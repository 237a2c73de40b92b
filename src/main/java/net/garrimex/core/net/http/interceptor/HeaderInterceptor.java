/*
 * Rebuilds each request before passing it on. The builder gets the X-EV pair only when encoding is
 * enabled, and the authentication and X-AV pairs only when AuthInfo holds a non-empty token. The
 * sdkversion and appId pairs are always given. Config and token are read on every call, so changes
 * apply from the next request.
 */
package net.garrimex.core.net.http.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import net.garrimex.config.AuthInfo;
import net.garrimex.config.SdkConfig;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common headers to every request.
 */
public final class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        //Add header X-EV
        if (!SdkConfig.disableEncoding) {
            requestBuilder.a("X-EV", "1.0");
        }
        //Add authentication and header X-AV
        if (!TextUtils.isEmpty(AuthInfo.token)) {
            // Example: token "abc" gives the value "Bearer abc".
            requestBuilder.a("authentication", String.format("Bearer %s", AuthInfo.token));
            requestBuilder.a("X-AV", "1.0");
        }
        requestBuilder.a("sdkversion", "5.3.7")
                .a("appId", SdkConfig.appId);
        return chain.proceed(requestBuilder.build());
    }

}
