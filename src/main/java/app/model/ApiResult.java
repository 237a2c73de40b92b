/*
 * Parses a response holding a code and a message, returning null on any JSON error, including a
 * missing code or msg.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiResult {
    public int code;
    public String msg;

    public static ApiResult parse(String str) {
        try {
            JSONObject json = new JSONObject(str);
            int code = json.getInt("code");
            ApiResult apiResult = new ApiResult();
            apiResult.code = code;
            String msg = json.getString("msg");
            // For code 1, data must hold a string _token and a boolean result. Their values are
            // discarded, but if either is absent the whole parse returns null.
            if (code == 1) {
                JSONObject data = json.getJSONObject("data");
                data.getString("_token");
                data.getBoolean("result");
            }
            apiResult.msg = msg;
            return apiResult;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
