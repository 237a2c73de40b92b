/*
 * Logs each call after it completes. The request proceeds first, then the URL with status markers,
 * the request headers, the request body and the response body go to GarriMexLog.json. Calls whose
 * extracted path is empty or looks like a static file are not logged. POST bodies are logged
 * decoded when the decoded text is JSON, otherwise as raw text. Any failure while building the log
 * is printed, and the response is still returned.
 */
package net.garrimex.core.net.http.interceptor;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import net.garrimex.core.net.http.body.BodyHelper;
import net.garrimex.core.net.http.body.codec.CodecUtils;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.utils.GarriMexLog;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Logs requests together with their responses.
 */
public final class LogInterceptor implements Interceptor {

    private String extractPath(HttpUrl url) {
        String separator = url.D() + "://" + url.m();
        String fullPath = url.toString();
        String path = fullPath.replace(separator, "");
        String result = "";
        // Example: "/api/user?id=1" becomes " /api/user" with the leading space kept. A query-free
        // path ending in a static-file extension becomes "", which later skips logging.
        if (path.contains("?")) {
            int first = path.indexOf("?");
            result = " " + path.substring(0, first);
        } else if (!isStaticResource(path)) {
            result = path;
        }
        return result;
    }

    private String buildStatusIcons(Request request, Response response) {
        // Three markers in order: JSON success, encoded request, encoded response. Each shows one
        // symbol when true and another when false.
        return String.format("%s%s%s",
                BodyHelper.isSuccessResponse(response) ? "\ud83d\ude80" : "\u2757",
                BodyHelper.isEventRequest(request) ? "\ud83d\ude80" : "\u2757",
                BodyHelper.isEventResponse(response) ? "\ud83d\ude80" : "\u2757");
    }

    private boolean isStaticResource(String path) {
        String trim = path.trim();
        // With this list empty, only the extension pattern below decides.
        List<String> httpLogExcludes = Arrays.asList();
        for (String exclude : httpLogExcludes) {
            if (exclude.contains(trim)) {
                return true;
            }
        }
        //Matches(.json/.aiml/.ini/.jpg/.jpeg/.png/.mp4)
        Pattern pattern = Pattern.compile(".*\\.(json|aiml|ini|jpg|jpeg|png|mp4)$");
        // The pattern is case-sensitive and anchored at the end: "/img/logo.png" matches,
        // "/img/logo.PNG" does not.
        return pattern.matcher(trim).matches();
    }

    @Override
    @SuppressLint("DefaultLocale")
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Proceeding first means logging runs only after a response arrives; an IOException from
        // the call propagates without being logged.
        Response response = chain.proceed(request);
        try {
            String path = extractPath(request.url());
            if (TextUtils.isEmpty(path) || isStaticResource(path)) {
                return response;
            }
            String body = "";
            if ("POST".equals(request.method()) && request.body() != null) {
                MediaType type = request.body().contentType();
                // Only bodies that pass this content-type check are read; others are logged as an
                // empty string.
                if (type != null && !"multipart/form-data".contains(type.e())) {
                    byte[] sourceBytes = BodyHelper.requestBodyBytes(request);
                    body = CodecUtils.decodeToString(sourceBytes);
                    JSONObject requestJson = JsonHelper.getJsonObject(body);
                    JSONArray requestJA = JsonHelper.getJsonArray(body);
                    // When the decoded text parses as neither a non-empty JSON object nor a
                    // non-empty array, the raw bytes are logged as text instead. That includes a
                    // body of "{}".
                    if (requestJson.length() == 0 && requestJA.length() == 0) {
                        body = new String(sourceBytes);
                    }
                }
            }
            String responseBody = BodyHelper.responseBodyString(response);
            // Log status icon, request, response
            String url = String.format("%s %s", buildStatusIcons(request, response), request.url());
            JSONObject requestHeader = JsonHelper.getJsonObject();
            for (int i = 0; i < request.headers().names().size(); i++) {
                String name = request.headers().e(i);
                // Keep the access token out of the log
                String value = "authentication".equalsIgnoreCase(name) ? "Bearer ***" : request.header(name);
                JsonHelper.put(requestHeader, name, value);
            }
            GarriMexLog.json(url, body, requestHeader.toString(), responseBody);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

}
