/*
 * Logs how the Play Billing client connection turned out. Setup success and failure and later
 * disconnection are each written to the log with tag "i0", with the response code and debug
 * message on failure. Nothing else is changed.
 */
package com.zenvono.pay;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.zenvono.pay.utils.LogUtil;

public final class BillingConnectionListener implements BillingClientStateListener {
   @Override
   public final void onBillingSetupFinished(BillingResult billingResult) {
      int responseCode = billingResult.getResponseCode();
      // Every code other than OK is logged as a failed connection.
      if (responseCode == BillingClient.BillingResponseCode.OK) {
         LogUtil.i("i0", "BillingClient 连接成功");
      } else {
         LogUtil.e("i0", "BillingClient 连接失败 code=" + responseCode + " msg=" + billingResult.getDebugMessage());
      }

   }

   @Override
   public final void onBillingServiceDisconnected() {
      LogUtil.w("i0", "BillingClient 连接断开，等待自动重连");
   }
}
