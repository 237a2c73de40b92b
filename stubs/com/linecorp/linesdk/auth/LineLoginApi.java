// Stand-in for the LINE SDK's LineLoginApi: the login intent, and a stand-in LINE user as its result.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;

import java.util.ArrayList;
import java.util.UUID;

public class LineLoginApi {
    /** The action of the stand-in's login screen, which only a test host answers. */
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.standin.LOGIN";
    private static final String USER_ID = "U00000000000000000000000000000001";
    private static final long EXPIRES_IN_MILLIS = 30L * 24 * 60 * 60 * 1000;

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : params.getScopes()) scopes.add(scope.getCode());
        System.out.println("[stand-in LineLoginApi] getLoginIntent channel " + channelId + " scopes " + scopes);
        return new Intent(ACTION_LOGIN)
                .putExtra("channel_id", channelId)
                .putStringArrayListExtra("scopes", scopes);
    }

    /** Any result intent is a successful login of the stand-in user; the profile scope alone brings no ID token. */
    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        System.out.println("[stand-in LineLoginApi] getLoginResultFromIntent " + intent);
        if (intent == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, null,
                    new LineApiError("Callback intent is null"));
        }
        LineAccessToken token = new LineAccessToken(UUID.randomUUID().toString().replace("-", ""), EXPIRES_IN_MILLIS);
        return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineProfile(USER_ID, "Stand-in User"), null,
                new LineCredential(token), null);
    }
}
