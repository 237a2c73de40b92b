/*
 * Handles a product-details query for subscriptions in the same way as the in-app handler. It logs
 * the raw response, stores the callback in the shared static PaySdk.pendingCallback, and answers
 * through that static, converting the list with PaySdk.buildSubscriptionJson.
 */
package com.zenvono.pay;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.utils.LogUtil;

import org.json.JSONException;

public final class ProductDetailsLoggingHandler implements ProductDetailsResponseListener {
	public final PaySdk sdk;
	public final RequestCallback callback;

	public ProductDetailsLoggingHandler(PaySdk sdk, RequestCallback callback) {
		this.sdk = sdk;
		this.callback = callback;
	}

	@Override
	public final void onProductDetailsResponse(BillingResult result, QueryProductDetailsResult response) {
		LogUtil.i("response......:" , response.toString());
		// Storing the callback replaces whatever another handler left in the static before this
		// callback is invoked.
		PaySdk.pendingCallback = this.callback;
		// Only the list's emptiness decides the outcome; the BillingResult passed in is not
		// consulted.
		if (response.getProductDetailsList().isEmpty()) {
			if (PaySdk.pendingCallback != null) {
				PaySdk.pendingCallback.failedOnError(0, "fail");
			}
		} else {
			if (PaySdk.pendingCallback != null) {
				try {
					PaySdk.pendingCallback.succeedOnResult(PaySdk.buildSubscriptionJson(response.getProductDetailsList()));
				} catch (JSONException e) {
					PaySdk.pendingCallback.failedOnError(0, "fail");
					e.printStackTrace();
				}
			}
		}

	}
}
