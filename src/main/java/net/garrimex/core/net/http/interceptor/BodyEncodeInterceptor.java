/*
 * Replaces the body of each POST request with its CodecUtils-encoded bytes under an object-stream
 * media type. This is skipped when SdkConfig disables encoding or the URL is on the exclusion
 * list, and other methods pass through unchanged.
 */
package net.garrimex.core.net.http.interceptor;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import net.garrimex.config.ApiUrls;
import net.garrimex.config.SdkConfig;
import net.garrimex.core.net.http.body.BodyHelper;
import net.garrimex.core.net.http.body.codec.CodecUtils;
import net.garrimex.core.net.http.config.HttpConfig;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Encodes the bodies of POST requests.
 */
public final class BodyEncodeInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String path = request.url().toString();
        if (isExcludedPath(path)) {
            return chain.proceed(request);
        }
        // HeaderInterceptor reads the same disableEncoding flag to decide on X-EV, so the flag
        // governs both the header and the encoded body.
        if (!SdkConfig.disableEncoding && "POST".equals(request.method())) {
            //IMPORTANT: Decoded body
            byte[] newBody = CodecUtils.encode(BodyHelper.requestBodyBytes(request));
            RequestBody newRequestBody = RequestBody.create(HttpConfig.MEDIA_OBJECT_STREAM, newBody);
            Request newRequest = request.newBuilder().f(newRequestBody).build();
            return chain.proceed(newRequest);
        }
        return chain.proceed(request);
    }

    private boolean isExcludedPath(String path) {
        List<String> excluded = Arrays.asList(ApiUrls.UNSIGNED_URL_1, ApiUrls.UNSIGNED_URL_2,
                ApiUrls.UNSIGNED_URL_3, ApiUrls.UNSIGNED_URL_4, ApiUrls.UNENCODED_URL);
        // Matches the whole trimmed URL exactly, so the same endpoint with a query string or a
        // different host form is not excluded.
        return excluded.contains(path.trim());
    }
}
