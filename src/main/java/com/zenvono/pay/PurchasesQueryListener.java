/*
 * Adapts the Billing library's purchase-query listener to PurchasesQueryCallback, passing the
 * billing result and the purchase list on unchanged.
 */
package com.zenvono.pay;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

// 内部查询回调适配器
public final class PurchasesQueryListener implements PurchasesResponseListener {
    public final PurchasesQueryCallback listener;

    public PurchasesQueryListener(PurchasesQueryCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        // With a null callback the response is dropped instead of throwing.
        if (listener != null) {
            listener.onPurchasesQueried(billingResult, list);
        }
    }
}
