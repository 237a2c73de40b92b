/*
 * Sends a subscription purchase's encoded payload and its order id to the server through
 * verifySubscription. SubscriptionNotifyCallback handles the reply and reaches the activity and
 * purchase through this task.
 */
package com.zenvono.pay.activity;

import com.android.billingclient.api.Purchase;

import java.util.Objects;

import app.analytics.AnalyticsUtil;

import account.AccountApi;

import api.ApiUrls;

/**
 * 发送订阅商品信息
 */
public class SubscriptionNotifyTask implements Runnable {

    public final GamePayNoScreenActivity outer;
    public final Purchase purchase;

    /**
     * Passed unchanged as the first data argument to verifySubscription; this class never reads or
     * decodes it.
     */
    public final String encodedPayload;

    public SubscriptionNotifyTask(GamePayNoScreenActivity activity, Purchase purchase, String encodedPayload) {
        this.outer = activity;
        this.purchase = purchase;
        this.encodedPayload = encodedPayload;

    }

    @Override
    public void run() {
        try {
            String orderId;
            // Same fallback as order verification: an empty account identifier uses the activity's
            // generated order id.
            if (Objects.equals(purchase.getAccountIdentifiers().getObfuscatedAccountId(), "")) {
                orderId = outer.orderInfo.getGenerateOrderId();
            } else {
                orderId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
            }
            {
                AccountApi.getInstance().verifySubscription(outer.self,
                        encodedPayload,
                        orderId,
                        new SubscriptionNotifyCallback(this));
            }
        } catch (final Exception e) {
            // Any exception while building or sending the request fails the payment, and its
            // message is reported.
            outer.notifyPayFailure("Json parsing failed");

            AnalyticsUtil.reportError(outer.self, 9999, ApiUrls.getUrl(""), e.getMessage());
            e.printStackTrace();
        }

    }
}
