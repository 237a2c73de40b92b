// Stand-in for Play Install Referrer: connects at once and answers an organic install, with the
// version and first-install time this package really has.
package com.android.installreferrer.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class InstallReferrerClient {
    private final Context context;
    private boolean ready;

    private InstallReferrerClient(Context context) {
        this.context = context;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        System.out.println("[stand-in InstallReferrerClient] startConnection " + context.getPackageName());
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            // Always answers OK on the next main-loop turn, even with no Play Store; the library
            // can answer other codes, such as SERVICE_UNAVAILABLE.
            listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
        });
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        System.out.println("[stand-in InstallReferrerClient] getInstallReferrer");
        if (!ready) {
            throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
        }
        String version = "";
        long installSeconds = 0L;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
            installSeconds = info.firstInstallTime / 1000L;
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("[stand-in InstallReferrerClient] no package info: " + e);
        }
        return new ReferrerDetails("utm_source=google-play&utm_medium=organic", version, installSeconds);
    }

    public void endConnection() {
        System.out.println("[stand-in InstallReferrerClient] endConnection");
        ready = false;
    }

    public static final class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient(context);
        }
    }

    public static final class InstallReferrerResponse {
        public static final int OK = 0;

        private InstallReferrerResponse() {
        }
    }
}
