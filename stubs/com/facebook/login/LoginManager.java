// Stand-in for the Facebook SDK's LoginManager: a login succeeds with a stand-in identity, answered on the main looper.
package com.facebook.login;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final String USER_ID = "100000000000001";

    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
        // Only prints; the SDK clears the current access token and profile.
        System.out.println("[stand-in LoginManager] logOut");
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        System.out.println("[stand-in LoginManager] registerCallback");
        // Ignores callbackManager; the SDK delivers the result through it from onActivityResult.
        this.callback = callback;
    }

    /** The callback registered when the answer runs gets the stand-in user's token. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        System.out.println("[stand-in LoginManager] logInWithReadPermissions " + permissions);
        String appId = null;
        try {
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) appId = info.metaData.getString("com.facebook.sdk.ApplicationId");
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data: the token names no app
        }
        AccessToken token = new AccessToken("EAA" + UUID.randomUUID().toString().replace("-", ""), appId, USER_ID);
        // Opens no login screen and always succeeds, never calling onCancel or onError.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onSuccess(new LoginResult(token));
        });
    }
}
