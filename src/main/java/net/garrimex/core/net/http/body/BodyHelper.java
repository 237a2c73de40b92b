/*
 * Reads request and response bodies as text or bytes and classifies responses. A body counts as
 * encoded ("event") when the message has an X-EV header and an octet-stream content type.
 * responseBodyString applies that test and decodes such responses through CodecUtils before
 * returning text. Responses are read through peekBody, so the interceptors can inspect a body
 * without consuming it. Failures are swallowed and yield "", false or an empty array.
 */
package net.garrimex.core.net.http.body;

import net.garrimex.core.net.http.body.codec.CodecUtils;
import net.garrimex.core.net.json.JsonHelper;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONObject;

public class BodyHelper {

    public static String responseBodyString(Response response) {
        try {
            // peekBody copies up to the given byte count without consuming the original body;
            // Long.MAX_VALUE sets no cap, so the whole body is buffered in memory.
            ResponseBody source = response.peekBody(Long.MAX_VALUE);
            return isEventResponse(response) ? CodecUtils.decodeToString(source.bytes()) : source.string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String requestBodyString(Request request) {
        // Bytes become text in the platform default charset; a request without a body gives "".
        return new String(requestBodyBytes(request));
    }

    public static boolean isEventRequest(Request request) {
        try {
            Headers headers = request.headers();
            RequestBody body = request.body();
            if (body != null) {
                MediaType mediaType = body.contentType();
                return hasEventFlagAndOctetStream(mediaType, headers);
            }
        } catch (Exception e) {
            //do nothing
        }
        return false;
    }

    /**
     * An encoded body carries the X-EV header and an octet-stream content type.
     */
    private static boolean hasEventFlagAndOctetStream(MediaType mediaType, Headers headers) {
        if (mediaType != null) {
            // Only the presence of X-EV counts, not its value.
            boolean hasEventFlag = headers.get("X-EV") != null;
            // The media type is matched as a substring, so a type with parameters such as a
            // charset still matches.
            boolean isOctedStream = mediaType.toString().contains("application/octet-stream");
            return hasEventFlag && isOctedStream;
        }
        return false;
    }

    public static boolean isEventResponse(Response response) {
        try {
            Headers headers = response.headers();
            ResponseBody source = response.peekBody(Long.MAX_VALUE);
            MediaType mediaType = source.contentType();
            return hasEventFlagAndOctetStream(mediaType, headers);
        } catch (Exception e) {
            // do nothing
        }
        return false;
    }

    public static boolean isSuccessResponse(Response response) {
        boolean isSuccessful = response.j();
        if (isSuccessful) {
            String responseBody = responseBodyString(response);
            JSONObject responseJson = JsonHelper.getJsonObject(responseBody);
            int code = responseJson.optInt("code");
            boolean flag = responseJson.optBoolean("flag");
            // Example: {"code":200,"flag":true} passes, and {"code":1} passes whatever the flag.
            // {"code":0} passes only when flag is true. A missing code reads as 0 through optInt.
            return (flag && (code == 0 || code == 200)) || code == 1;
        }
        return false;
    }

    public static byte[] requestBodyBytes(Request request) {
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            try {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                return buffer.readByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Empty array when there is no body or writing it fails.
        return new byte[0];
    }
}
