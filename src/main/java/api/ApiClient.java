/*
 * Converts the caller's map into a string form, reports the start on the calling thread, then runs
 * the blocking post on a new thread named "ApiClient" and posts the outcome back to the main
 * looper, so the success and failure callbacks run on the main thread. request and post build the
 * URL from ApiUrls.baseUrl plus the path.
 */
package api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenvono.commonapi.net.RequestCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import netutil.NetworkHelper;

/**
 * Sends a signed form (NetworkHelper.postSignedRequest) on a worker thread and answers the
 * callback on the main thread: the body on HTTP 200, else failedOnError(HTTP status, message),
 * or failedOnError(-1, message) when the request could not be made.
 */
public abstract class ApiClient {

    public static void request(Context context, String path, Map params, RequestCallback callback) {
        requestUrl(context, ApiUrls.getUrl(path), params, 0, callback);
    }

    public static void post(Context context, String path, Map params, RequestCallback callback) {
        request(context, path, params, callback);
    }

    public static void requestUrl(Context context, final String url, Map params, int mode, final RequestCallback callback) {
        // The form is filled before the thread starts, so later changes to params do not reach the
        // request; e.g. {"uid": 42} becomes {"uid": "42"}, and a null value stays null.
        final HashMap<String, String> form = new HashMap<>();
        if (params != null) {
            for (Object key : params.keySet()) {
                Object value = params.get(key);
                form.put(String.valueOf(key), value == null ? null : String.valueOf(value));
            }
        }
        // Runs on the caller's thread, before the worker exists.
        callback.beginOnNetWork();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                String body;
                String message;
                try {
                    String[] reply = NetworkHelper.postSignedRequest(url, form, null);
                    // A non-numeric status text throws NumberFormatException, which the catch
                    // below turns into -1.
                    status = Integer.parseInt(reply[0]);
                    body = reply[1];
                    message = "HTTP " + status;
                } catch (IOException | RuntimeException e) {
                    status = -1;
                    body = null;
                    message = e.getMessage();
                }
                final int code = status;
                final String result = body;
                final String msg = message;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A 200 with a null body still fails, as failedOnError(200, "HTTP 200"); a
                        // 404 gives failedOnError(404, "HTTP 404").
                        if (code == 200 && result != null) {
                            callback.succeedOnResult(result);
                        } else {
                            callback.failedOnError(code, msg);
                        }
                    }
                });
            }
        }, "ApiClient").start();
    }
}
