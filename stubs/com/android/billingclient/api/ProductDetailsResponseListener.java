// Stand-in for Google Play Billing Library 8.x: the listener of BillingClient.queryProductDetailsAsync.
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
