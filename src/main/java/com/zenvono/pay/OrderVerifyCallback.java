/*
 * Handles the server's reply to the purchase-verification request that OrderVerifyTask sends. On a
 * failure, or a reply whose code is not 1, it only logs and reports through AnalyticsUtil. A code of 1
 * consumes the task's purchase through the shared BillingManager client, so BillingManager must
 * already hold a client when the reply arrives.
 */
package com.zenvono.pay;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.utils.LogUtil;

import org.json.JSONObject;

import api.ApiUrls;
import app.analytics.AnalyticsUtil;

public final class OrderVerifyCallback implements RequestCallback {
    /**
     * Task whose purchase is consumed after a successful verification.
     */
    public final OrderVerifyTask verifyTask;

    public OrderVerifyCallback(OrderVerifyTask verifyTask) {
        this.verifyTask = verifyTask;
    }

    @Override
    public final void beginOnNetWork() {
    }

    @Override
    public final void failedOnError(int errCode, String errMsg) {
        LogUtil.d("ZenvoNoPaySDK", "验证订单失败:errCode:" + errCode + ";errMsg:" + errMsg);
        // The error is reported against the same endpoint path that OrderVerifyTask requested.
        AnalyticsUtil.reportError(PaySdk.currentActivity, errCode, ApiUrls.getUrl("api/pay/googleplay/request"), errMsg);
    }

    @Override
    public final void succeedOnResult(Object o) {
        String response = (String) o;
        LogUtil.d("ZenvoNoPaySDK", "payResultTserver response: " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getInt throws JSONException when "code" is absent or not numeric, and the catch
            // below then reports "Json parsing failed" without consuming.
            int resultCode = jsonObject.getInt("code");
            if (resultCode == 1) {
                Purchase purchase = verifyTask.purchase;
                ConsumeResponseHandler consumeResponseHandler = new ConsumeResponseHandler(this);
                // Throws IllegalStateException when init has not created a client; the catch
                // below takes it as well, reports it as a parse failure and skips consumption.
                BillingManager.ensureInitialized();
                // 仅消耗已购买状态的订单
                if (purchase.getPurchaseState() == 1) {
                    // Reached only when the purchase state is 1; purchases in other states, such
                    // as pending ones, are not consumed but still get the success report below.
                    ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                    // consumeAsync delivers its outcome to ConsumeResponseHandler later, and this
                    // method does not wait for it.
                    BillingManager.client.consumeAsync(params, consumeResponseHandler);
                }
                AnalyticsUtil.reportError(PaySdk.currentActivity, 9999, ApiUrls.getUrl(""), "succeedOnResult: 验证订单成功");
            } else {
                LogUtil.d("ZenvoNoPaySDK", "payResultTserver succeedOnResult: 验证订单失败");
                AnalyticsUtil.reportError(PaySdk.currentActivity, 9999, ApiUrls.getUrl(""), "succeedOnResult: 验证订单失败");
            }
        } catch (Exception e) {
            AnalyticsUtil.reportError(PaySdk.currentActivity, 9999, ApiUrls.getUrl(""), "Json parsing failed");
            e.printStackTrace();
        }
    }
}
