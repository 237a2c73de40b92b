/*
 * Receives the Play Billing result of consuming a purchase and reports it through AnalyticsUtil. On
 * success the report is tied to the account of the purchase held by the OrderVerifyCallback's
 * verify task. On failure the account part is left empty.
 */
package com.zenvono.pay;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.zenvono.pay.utils.LogUtil;

import api.ApiUrls;
import app.analytics.AnalyticsUtil;

public final class ConsumeResponseHandler implements ConsumeResponseListener {
   public final OrderVerifyCallback purchaseFlow;

   public ConsumeResponseHandler(OrderVerifyCallback verifyCallback) {
      this.purchaseFlow = verifyCallback;
   }

   @Override
   public final void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
      LogUtil.e("ZenvoNoPaySDK", "onConsumeResponse code =" + billingResult.getResponseCode() + ",msg =" + billingResult.getDebugMessage() + ",purchaseToken=" + purchaseToken);
      // Response code 0 is BillingResponseCode.OK, meaning the consumption succeeded.
      if (billingResult.getResponseCode() == 0) {
         LogUtil.i("ZenvoNoPaySDK", "0 支付成功， 去消费此次支付");
         // Reaches the purchase through purchaseFlow.verifyTask.purchase, so that chain must be
         // non-null when consumption succeeds.
         AnalyticsUtil.reportError(PaySdk.currentActivity, 9999, ApiUrls.forAccount("" + this.purchaseFlow.verifyTask.purchase.getAccountIdentifiers().getObfuscatedAccountId()), "消费成功" + billingResult.getResponseCode());
      } else {
         LogUtil.i("ZenvoNoPaySDK", billingResult.getResponseCode() + " 消费失败");
         // Failures are reported without an account id, so they cannot be matched to a purchase
         // from the report alone.
         AnalyticsUtil.reportError(PaySdk.currentActivity, 9999, ApiUrls.forAccount(""), "消费失败" + billingResult.getResponseCode());
      }
   }
}
