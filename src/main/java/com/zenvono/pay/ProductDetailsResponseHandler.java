/*
 * Forwards the result of a product-details query for in-app products to a RequestCallback. The
 * callback is first stored in the shared static PaySdk.pendingCallback and then invoked from
 * there, and the product list goes through PaySdk.buildInAppJson.
 */
package com.zenvono.pay;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.zenvono.commonapi.net.RequestCallback;

import org.json.JSONException;

public final class ProductDetailsResponseHandler implements ProductDetailsResponseListener {
	public final PaySdk sdk;
	public final RequestCallback callback;

	public ProductDetailsResponseHandler(PaySdk sdk, RequestCallback callback) {
		this.sdk = sdk;
		this.callback = callback;
	}

	@Override
	public final void onProductDetailsResponse(BillingResult result, QueryProductDetailsResult response) {
		// The answer is delivered through the shared static, so whichever handler fires last
		// replaces any callback stored there earlier.
		PaySdk.pendingCallback = this.callback;
		// The outcome depends only on whether the list is empty; the BillingResult response code
		// is never read.
		if (response.getProductDetailsList().isEmpty()) {
			if (PaySdk.pendingCallback != null) {
				PaySdk.pendingCallback.failedOnError(0, "fail");
			}
		} else {
			if (PaySdk.pendingCallback != null) {
				try {
					PaySdk.pendingCallback.succeedOnResult(PaySdk.buildInAppJson(response.getProductDetailsList()));
				} catch (JSONException e) {
					PaySdk.pendingCallback.failedOnError(0, "fail");
					e.printStackTrace();
				}
			}
		}

	}
}
