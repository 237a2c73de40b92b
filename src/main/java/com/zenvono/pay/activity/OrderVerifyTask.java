/*
 * Picks the order id for a Play purchase and sends it with the purchase token for server
 * verification. OrderVerifyCallback handles the reply through this task.
 */
package com.zenvono.pay.activity;

import com.android.billingclient.api.Purchase;

import java.util.Objects;

import app.analytics.AnalyticsUtil;

import account.AccountApi;

import api.ApiUrls;

public class OrderVerifyTask implements Runnable {

    public final GamePayNoScreenActivity outer;
    public final Purchase purchase;

    public OrderVerifyTask(GamePayNoScreenActivity activity, Purchase purchase) {
        this.outer = activity;
        this.purchase = purchase;
    }

    @Override
    public void run() {
        try {
            String orderId;
            // An empty account identifier falls back to the order id generated in the activity's
            // orderInfo; a null identifier is not equal to "" and is sent as is.
            if (Objects.equals(purchase.getAccountIdentifiers().getObfuscatedAccountId(), "")) {
                orderId = outer.orderInfo.getGenerateOrderId();
            } else {
                orderId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
            }
            AccountApi.getInstance().verifyOrder(outer.self,
                    orderId,
                    purchase.getPurchaseToken(),
                    new OrderVerifyCallback(this));
        } catch (final Exception e) {
            // Any exception while building or sending the request, such as a null orderInfo, fails
            // the payment and reports the exception message.
            outer.notifyPayFailure("Json parsing failed");

            AnalyticsUtil.reportError(outer.self, 9999, ApiUrls.getUrl(""), e.getMessage());
            e.printStackTrace();
        }

    }
}
