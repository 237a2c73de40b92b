/*
 * Handles the server reply to an order-creation request. It shows a loading dialog while the
 * request runs, then fills the shared OrderInfo from the JSON reply. When the reply marks the
 * order as in-app, it opens GamePayNoScreenActivity to carry on the payment. A non-success code is
 * shown as a toast and passed to the game's listener as a payment failure, as are network errors
 * and unreadable replies. Network errors and in-app successes are both reported to AnalyticsUtil
 * under the order endpoint URL.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.zenvono.pay.activity.GamePayNoScreenActivity;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.view.LoadingDialog2;

import org.json.JSONObject;

import callback.BaseRequestCallback;
import api.ApiUrls;
import app.analytics.AnalyticsUtil;

public final class OrderCreateCallback extends BaseRequestCallback {
   public final PaySdk sdk;
   public final Activity activity;

   /**
    * Shown in beginOnNetWork and dismissed on either outcome. Every show and dismiss first checks
    * that the activity is not finishing, so no dialog window is added to or removed from an
    * activity that is going away.
    */
   public final LoadingDialog2 loadingDialog;

   /**
    * Updated in place from the reply, so after success the caller's object holds the server order
    * id, goods name, fee and USD fee.
    */
   public final OrderInfo orderInfo;

   public OrderCreateCallback(PaySdk sdk, Activity currentActivity,Activity activity, LoadingDialog2 loadDialog, OrderInfo orderInfo) {
      super(currentActivity);
      this.sdk=sdk;
      this.activity = activity;
      loadingDialog = loadDialog;
      this.orderInfo = orderInfo;
   }

   @Override
   public final void beginOnNetWork() {
      LogUtil.i(TAG, "创建订单....");
      if (!this.activity.isFinishing()) {
         this.loadingDialog.show();
      }

   }

   @Override
   public final void failedOnError(int errorCode, String msg) {
      LogUtil.i(TAG, "error.... " + msg);
      LogUtil.e("xiaoming", "failedOnError: " + msg);
      AnalyticsUtil.reportError(this.activity, errorCode, ApiUrls.buildUrl("api/pay/order/new"), msg);
      if (!this.activity.isFinishing() && this.loadingDialog.isShowing()) {
         this.loadingDialog.dismiss();
      }
      this.sdk.listener.listener.onPayFailure(this.orderInfo.getGenerateOrderId(), msg);
   }

   @Override
   public final void succeedOnResponse(int succeed, String content) {
      if (!this.activity.isFinishing() && this.loadingDialog.isShowing()) {
         this.loadingDialog.dismiss();
      }

      // A missing key or malformed JSON throws here and is printed and passed to the game as a
      // payment failure; on that path no activity is started and no stats report is sent.
      try {
         LogUtil.e(TAG, "订单内容：" + content);
         if (succeed == 1) {
            JSONObject object = new JSONObject(content);
            boolean iap = object.getBoolean("iap");
            this.orderInfo.setGenerateOrderId(object.getString("order_id"));
            this.orderInfo.setGoodsName(object.getString("order_name"));
            this.orderInfo.setPayAmount(object.getString("fee"));
            this.orderInfo.setFeeUSD(object.getString("fee_USD"));
            this.sdk.getClass();
            // When iap is false, nothing else happens once the OrderInfo has been filled.
            if (iap) {
               Intent navigateToChargeIntent = new Intent(this.activity, GamePayNoScreenActivity.class);
               navigateToChargeIntent.putExtra("order_siap", iap);
               navigateToChargeIntent.putExtra("orderInfo", this.orderInfo);
               navigateToChargeIntent.putExtra("orderResponse", content);
               this.activity.startActivity(navigateToChargeIntent);
               AnalyticsUtil.reportError(this.activity, 9999, ApiUrls.buildUrl("api/pay/order/new"), "创建订单成功");
            }
         } else {
            Toast.makeText(this.activity, content, Toast.LENGTH_SHORT).show();

            ListenerProxy listener = this.sdk.listener;
            listener.listener.onPayFailure(this.orderInfo.getGenerateOrderId(), content);
         }

      } catch (Exception e) {
         e.printStackTrace();
         this.sdk.listener.listener.onPayFailure(this.orderInfo.getGenerateOrderId(), e.toString());
      }
   }
}
