// Stand-in for Google Play Billing Library 8.x: the connection listener BillingClient.startConnection answers.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
