package callback;

import android.content.Context;

import com.zenvono.commonapi.net.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unwraps the server's {code, msg, data} reply: code 1 hands data (as text) to succeedOnResponse,
 * any other code hands msg. A body that is not such JSON goes to failedOnError.
 */
public abstract class BaseRequestCallback implements RequestCallback<Object> {

    public static final String TAG = "BaseRequestCallback";

    public BaseRequestCallback(Context context) {
    }

    public abstract void beginOnNetWork();

    public abstract void failedOnError(int code, String msg);

    public abstract void succeedOnResponse(int code, String content);

    @Override
    public final void succeedOnResult(Object raw) {
        int code;
        String content;
        try {
            JSONObject json = new JSONObject(String.valueOf(raw));
            code = json.getInt("code");
            content = code == 1 ? json.optString("data", "") : json.optString("msg", "");
        } catch (JSONException e) {
            failedOnError(0, "json: " + e.getMessage());
            return;
        }
        succeedOnResponse(code, content);
    }
}
