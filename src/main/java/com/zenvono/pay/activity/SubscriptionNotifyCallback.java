/*
 * Handles the server's reply after subscription data is sent, in the same way as order
 * verification. Loading is shown at start, network errors are reported and fail the payment, code
 * 1 leads to consumeOrAcknowledge, and other codes fail with the raw response. Unlike the order
 * callback, it reads no data field and leaves testMode unchanged.
 */
package com.zenvono.pay.activity;

import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.utils.LogUtil;

import app.analytics.AnalyticsUtil;

import org.json.JSONObject;

import api.ApiUrls;

/**
 * 发送订阅商品信息的结果回调
 */
public class SubscriptionNotifyCallback implements RequestCallback {

    public final SubscriptionNotifyTask task;

    public SubscriptionNotifyCallback(SubscriptionNotifyTask task) {
        this.task = task;
    }

    @Override
    public void beginOnNetWork() {
        task.outer.showLoading();
    }

    @Override
    public void failedOnError(int errCode, String errMsg) {
        LogUtil.d("GamePayNoScreenActivity", "验证订单失败:errCode:" + errCode + ";errMsg:" + errMsg);

        // The error is logged against the googleplay request URL even though this reply is for a
        // subscription.
        AnalyticsUtil.reportError(task.outer.self, errCode, ApiUrls.getUrl("api/pay/googleplay/request"), errMsg);

        task.outer.notifyPayFailure(errMsg);
    }

    @Override
    public void succeedOnResult(Object obj) {
        String response = (String) obj;
        LogUtil.d("GamePayNoScreenActivity", "payResultTserver response: " + response);
        try {
            JSONObject object = new JSONObject(response);
            // A missing or non-numeric "code" throws here and is handled by the catch as a parse
            // failure.
            int code = object.getInt("code");
            //支付状态是否等于1
            if (code == 1) {
                task.outer.consumeOrAcknowledge(task.purchase);
                LogUtil.d("GamePayNoScreenActivity", "payResultTserver " + "succeedOnResult: 验证订单成功");
                AnalyticsUtil.reportError(task.outer.self, 9999, ApiUrls.getUrl(""), "succeedOnResult: 验证订单成功");
            } else {
                LogUtil.d("GamePayNoScreenActivity", "payResultTserver " + "succeedOnResult: 验证订单失败");
                AnalyticsUtil.reportError(task.outer.self, 9999, ApiUrls.getUrl(""), "succeedOnResult: 验证订单失败");
                task.outer.notifyPayFailure(response);
            }

        } catch (final Exception e) {
            // This also catches exceptions thrown by consumeOrAcknowledge, so those fail the
            // payment with this fixed message.
            task.outer.notifyPayFailure("Json parsing failed");
            AnalyticsUtil.reportError(task.outer.self, 9999, ApiUrls.getUrl(""), "Json parsing failed");
            e.printStackTrace();
        }

    }
}
