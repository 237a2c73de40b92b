// Stand-in for Google Play Billing Library 8.x: the product details answered by BillingClient.queryProductDetailsAsync.
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsResult {
    private final List<ProductDetails> productDetailsList;

    QueryProductDetailsResult(List<ProductDetails> productDetailsList) {
        this.productDetailsList = productDetailsList;
    }

    public List<ProductDetails> getProductDetailsList() {
        return productDetailsList;
    }

    @Override
    public String toString() {
        return "QueryProductDetailsResult{productDetailsList=" + productDetailsList + "}";
    }
}
