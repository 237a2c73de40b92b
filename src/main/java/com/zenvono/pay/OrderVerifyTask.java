/*
 * Runnable that sends one purchase to the server for verification, paired with an
 * OrderVerifyCallback that consumes the same purchase when the server accepts it.
 */
package com.zenvono.pay;

import com.android.billingclient.api.Purchase;

import java.util.HashMap;
import java.util.Objects;

import api.ApiClient;
import api.ApiUrls;
import app.analytics.AnalyticsUtil;

public final class OrderVerifyTask implements Runnable {
    public final Purchase purchase;

    public OrderVerifyTask(Purchase purchase) {
        this.purchase = purchase;
    }

    @Override
    public final void run() {
        try {
            // The account identifier's id is sent as order_id. requireNonNull throws when
            // getAccountIdentifiers() is null, and the catch below reports that case without
            // sending any request.
            String order_id = Objects.requireNonNull(purchase.getAccountIdentifiers()).getObfuscatedAccountId();
            String purchaseToken = purchase.getPurchaseToken();
            HashMap<String, String> params = new HashMap<>();
            params.put("order_id", order_id);
            params.put("token", purchaseToken);
            ApiClient.request(PaySdk.currentActivity, "api/pay/googleplay/request", params, new OrderVerifyCallback(this));
        } catch (Exception e) {
            // Any exception, including the null identifier case, is reported with code 9999 and
            // the exception message.
            AnalyticsUtil.reportError(PaySdk.currentActivity, 9999, ApiUrls.getUrl(""), e.getMessage());
            e.printStackTrace();
        }
    }
}
