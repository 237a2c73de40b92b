/*
 * Receives the billing result and the purchase list of a purchase query, as forwarded by
 * PurchasesQueryListener.
 */
package com.zenvono.pay;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchasesQueryCallback {
    void onPurchasesQueried(
            BillingResult billingResult,
            List<Purchase> purchases
    );
}
