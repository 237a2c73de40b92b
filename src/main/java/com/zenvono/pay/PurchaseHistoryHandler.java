package com.zenvono.pay;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.zenvono.pay.utils.LogUtil;

import api.ApiUrls;
import app.analytics.AnalyticsUtil;

import java.util.Iterator;
import java.util.List;

public final class PurchaseHistoryHandler implements PurchasesQueryCallback {

  @Override
  public final void onPurchasesQueried(BillingResult result, List purchases) {
    // PaySdk.currentActivity must be set, because every branch uses it for reporting or for
    // runOnUiThread.
    Iterator iterator = purchases.iterator();

    while(iterator.hasNext()) {
      Purchase purchase = (Purchase)iterator.next();
      LogUtil.i("ZenvoNoPaySDK", "查询历史订单:" + purchase.toString());
      Iterator productIterator = (purchase.getProducts()).iterator();
      // Play gives a pre-registration reward (or a promo code) no account id.
      String account = purchase.getAccountIdentifiers() == null ? "" : purchase.getAccountIdentifiers().getObfuscatedAccountId();

      // Each product is handled on its own: a purchased order listing two non-registration
      // products posts two OrderVerifyTasks for the same purchase.
      while(productIterator.hasNext()) {
        String product = (String)productIterator.next();
        if (product.contains("registration")) {
          LogUtil.i("ZenvoNoPaySDK", "-----------registration:" + product);
          AnalyticsUtil.reportError(PaySdk.currentActivity, 9999, ApiUrls.forAccount(account), "消耗预注册订单registration==" + product);

        } else if (purchase.getPurchaseState() == 1) {
          AnalyticsUtil.reportError(PaySdk.currentActivity, 9999, ApiUrls.forAccount("" + account), "消耗掉单订单purchase:" + purchase.toString());
          PaySdk.currentActivity.runOnUiThread(new OrderVerifyTask(purchase));
        } else {
          // Pending or unspecified purchases are reported with their state and not processed
          // further.
          AnalyticsUtil.reportError(PaySdk.currentActivity, 9999, ApiUrls.forAccount("" + account), "无消耗权限" + purchase.getPurchaseState());
          LogUtil.i("ZenvoNoPaySDK", "无消耗权限");
        }
      }
    }
  }
}
