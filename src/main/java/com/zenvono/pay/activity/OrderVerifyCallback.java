/*
 * Handles the server's reply to a purchase-verification request. Start of the request shows
 * loading, and a network error is reported to analytics and turned into a payment failure. A
 * parsed reply first stores data.is_test in the activity's testMode. Then code 1 hands the
 * purchase to consumeOrAcknowledge, while any other code or unparseable reply fails the payment.
 */
package com.zenvono.pay.activity;

import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.utils.LogUtil;

import app.analytics.AnalyticsUtil;

import org.json.JSONObject;

import api.ApiUrls;

/**
 * 验证谷歌支付订单
 */
public class OrderVerifyCallback implements RequestCallback {

    /**
     * Gives access to both the activity (outer) and the purchase that a successful reply passes
     * on.
     */
    public final OrderVerifyTask task;

    public OrderVerifyCallback(OrderVerifyTask task) {
        this.task = task;
    }

    @Override
    public void beginOnNetWork() {
        task.outer.showLoading();
    }

    @Override
    public void failedOnError(int errCode, String errMsg) {
        LogUtil.d("GamePayNoScreenActivity", "验证订单失败:errCode:" + errCode + ";errMsg:" + errMsg);

        AnalyticsUtil.reportError(task.outer.self, errCode, ApiUrls.getUrl("api/pay/googleplay/request"), errMsg);

        task.outer.notifyPayFailure(errMsg);
    }

    @Override
    public void succeedOnResult(Object obj) {
        String response = (String) obj;
        LogUtil.d("GamePayNoScreenActivity", "payResultTserver response: " + response);
        try {
            JSONObject object = new JSONObject(response);
            // getInt throws if "code" is missing or not a number, so a reply like {"data":{}} ends
            // in the catch below as a parse failure.
            int code = object.getInt("code");
            //支付状态是否等于1
            JSONObject object1 = object.optJSONObject("data");
            // A test order (data.is_test) skips the revenue stats; a reply without it counts as real.
            task.outer.testMode = object1 == null ? 0 : object1.optInt("is_test");

            // Only code 1 counts as verified; for example, code 0 goes to the else branch and
            // hands the raw response text to notifyPayFailure.
            if (code == 1) {
                task.outer.consumeOrAcknowledge(task.purchase);
                AnalyticsUtil.reportError(task.outer.self, 9999, ApiUrls.getUrl(""), "succeedOnResult: 验证订单成功");
            } else {
                LogUtil.d("GamePayNoScreenActivity", "payResultTserver " + "succeedOnResult: 验证订单失败");
                AnalyticsUtil.reportError(task.outer.self, 9999, ApiUrls.getUrl(""), "succeedOnResult: 验证订单失败");
                task.outer.notifyPayFailure(response);
            }

        } catch (final Exception e) {
            // Any exception raised inside the try, including one from consumeOrAcknowledge, fails
            // the payment with this fixed message.
            task.outer.notifyPayFailure("Json parsing failed");
            AnalyticsUtil.reportError(task.outer.self, 9999, ApiUrls.getUrl(""), "Json parsing failed");
            e.printStackTrace();
        }

    }
}
