// Stand-in for the Facebook SDK's GraphRequest: the "me" request answers the token's stand-in profile on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        System.out.println("[stand-in GraphRequest] newMeRequest " + accessToken);
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        System.out.println("[stand-in GraphRequest] setParameters " + parameters);
        this.parameters = parameters;
    }

    /** Answers id plus the asked "fields" (name, email) of the token's user; without fields, id and name. */
    public void executeAsync() {
        // Returns nothing, while the library's executeAsync returns the GraphRequestAsyncTask it
        // starts.
        System.out.println("[stand-in GraphRequest] executeAsync me fields=" + parameters.getString("fields"));
        new Handler(Looper.getMainLooper()).post(() -> {
            String id = accessToken.getUserId();
            String fields = parameters.getString("fields", "name");
            JSONObject me = new JSONObject();
            try {
                me.put("id", id);
                for (String field : fields.split(",")) {
                    if (field.trim().equals("name")) me.put("name", "Stand-in User " + id);
                    if (field.trim().equals("email")) me.put("email", "fb" + id + "@example.com");
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            // Always succeeds without a network call; a real request can complete with a null
            // object and an error.
            callback.onCompleted(me, new GraphResponse(me));
        });
    }
}
