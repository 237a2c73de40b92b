/*
 * Sends JSON bodies by HTTP POST on a pool of ten threads and reports the outcome through a
 * callback. post hands the work to the pool, and postJson does the blocking request and folds it
 * into a ResponseResult. The task then calls onSuccess for status 200 or onFailed for anything
 * else, and both callbacks run on the pool thread, not the caller's.
 */
package com.zenvono.event.helper;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class NetHelper {
    private static final String TAG = "AFEvent-Logger:";

    public static enum RequestDataType {
        Json,
    }
    public interface PlainTextCallback{
        void onSuccess(String content);
        void onFailed(int errorCode, String msg);
    }
    /**
     * Reported in place of an HTTP status when the request throws, so callers can tell a local
     * failure from a server reply.
     */
    public static final int NET_ERROR = -1022;
    /**
     * Shared by every post call on this instance; at most ten requests run at once and the rest
     * wait in the pool's queue.
     */
    private Executor executor = Executors.newFixedThreadPool(10);

    private static class ResponseResult{
        int errorCode;
        String msg;

        public ResponseResult(int errorCode, String msg) {
            this.errorCode = errorCode;
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "ResponseResult{" +
                    "errorCode=" + errorCode +
                    ", msg='" + msg + '\'' +
                    '}';
        }
    }

    private ResponseResult postJson(String urlPath, String json){
        BufferedReader reader = null;
        ResponseResult result = null;
        try {
            URL url = new URL(urlPath);
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument( url.openConnection());
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Accept", "application/json");

            //to add content given by client.
            if (json != null && !TextUtils.isEmpty(json)) {
                byte[] dataToSend = json.getBytes();
                conn.setRequestProperty("Content-Length", String.valueOf(dataToSend.length));
                OutputStream out = conn.getOutputStream();
                out.write(dataToSend);
                out.flush();
                out.close();
            }

            if (conn.getResponseCode() == 200) {
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // Only the first line of the body is kept; anything after the first line break is
                // not read.
                String line = reader.readLine();
                result = new ResponseResult(conn.getResponseCode(),line);
            } else {
                result = new ResponseResult(conn.getResponseCode(),"");
            }
        } catch (Exception e) {
            // Any exception, from a malformed URL to a failed read, becomes NET_ERROR; msg is null
            // if the exception has no message.
            result = new ResponseResult(NET_ERROR, e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 异步请求，结果返回的回调在子线程中执行
     * @param urlPath
     * @param json
     * @param type
     * @param textCallback
     */
    public void post(final String urlPath, final String json, RequestDataType type, final PlainTextCallback textCallback){
        Log.d(TAG, "请求的json数据：" + json);
        // Only the Json type is sent; any other value, including null, returns without running the
        // task or calling the callback.
        if (type == RequestDataType.Json){
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    ResponseResult result = postJson(urlPath,json);
                    Log.d(TAG,"返回的结果：" + result);
                    if(result.errorCode == 200){
                        textCallback.onSuccess(result.msg);
                    }else {
                        textCallback.onFailed(result.errorCode,result.msg);
                    }
                }
            });
        }

    }

}
