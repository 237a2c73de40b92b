/*
 * Reads the install referrer once the client has connected, reports it to the server through
 * AnalyticsUtil.reportInitInstall and closes the connection.
 */
package app.sdk.support;

import android.content.Context;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.zenvono.pay.utils.LogUtil;

import app.analytics.AnalyticsUtil;

public final class InstallReferrerListener implements InstallReferrerStateListener {
    /**
     * The connection that this listener reads the referrer from and then closes.
     */
    public final InstallReferrerClient client;
    public final Context context;

    public InstallReferrerListener(InstallReferrerClient client, Context context) {
        this.client = client;
        this.context = context;
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        // Any code other than OK, such as service unavailable or feature not supported, closes the
        // connection without reporting anything.
        if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) {
            client.endConnection();
            return;
        }
        try {
            // getInstallReferrer can throw RemoteException; the catch below only prints it, and
            // the connection is still closed afterwards.
            ReferrerDetails response = client.getInstallReferrer();
            // The server click time goes before the server install time, as in
            // AnalyticsUtil.reportInstallReferrer.
            AnalyticsUtil.reportInitInstall(context, response.getInstallReferrer(), response.getInstallVersion(),
                    response.getGooglePlayInstantParam() + "",
                    response.getInstallBeginTimestampSeconds() + "",
                    response.getReferrerClickTimestampSeconds() + "",
                    response.getReferrerClickTimestampServerSeconds() + "",
                    response.getInstallBeginTimestampServerSeconds() + "");
            // The numbers and the instant-app flag are turned into text with + "", so a false flag
            // is sent as "false" and a timestamp of 0 as "0".
            LogUtil.i("InstallReferrer", "install_referrer---" + response.getInstallReferrer());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Reached after both a report and a RemoteException, so every path ends the connection.
        client.endConnection();
    }

    /**
     * A disconnect is ignored, so the referrer is not asked for again.
     */
    @Override
    public void onInstallReferrerServiceDisconnected() {
    }
}
