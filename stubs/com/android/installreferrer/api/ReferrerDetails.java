// Stand-in for Play Install Referrer: the referrer of this install and its timestamps.
package com.android.installreferrer.api;

public class ReferrerDetails {
    private final String installReferrer;
    private final String installVersion;
    private final long installBeginSeconds;

    ReferrerDetails(String installReferrer, String installVersion, long installBeginSeconds) {
        this.installReferrer = installReferrer;
        this.installVersion = installVersion;
        this.installBeginSeconds = installBeginSeconds;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public String getInstallVersion() {
        return installVersion;
    }

    public boolean getGooglePlayInstantParam() {
        return false;
    }

    public long getInstallBeginTimestampSeconds() {
        return installBeginSeconds;
    }

    public long getInstallBeginTimestampServerSeconds() {
        return installBeginSeconds;
    }

    /** No referrer link was clicked for an organic install. */
    public long getReferrerClickTimestampSeconds() {
        return 0L;
    }

    public long getReferrerClickTimestampServerSeconds() {
        return 0L;
    }
}
