// Stand-in for Google Play Billing Library 8.x: connects, answers product details for the ids asked, answers
// unpaid (USER_CANCELED) to every purchase flow and holds no purchases; only tests can queue a paid one.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    /**
     * Tests only: each purchase flow takes the first Purchase queued here and answers it as paid
     * (productId and obfuscatedAccountId filled in from the flow when the JSON lacks them). Empty: unpaid.
     */
    public static final List<Purchase> testPaidPurchases = Collections.synchronizedList(new ArrayList<Purchase>());
    /** Tests only: owned purchases per product type, answered by queryPurchasesAsync. */
    public static final Map<String, List<Purchase>> testOwnedPurchases = Collections.synchronizedMap(new HashMap<String, List<Purchase>>());

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        log("newBuilder " + context.getPackageName());
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        log("startConnection");
        main.post(() -> {
            ready = true;
            // The connection always succeeds at once with OK, whereas the real client can report
            // setup failures from the Play service.
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener l) {
        log("queryProductDetailsAsync " + params.products);
        if (!ready) {
            main.post(() -> l.onProductDetailsResponse(disconnected(),
                    new QueryProductDetailsResult(new ArrayList<ProductDetails>())));
            return;
        }
        final List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) {
            // Details are made for every id asked, holding only the id and type, whereas Play
            // answers only for products set up for the app and includes offers and prices.
            list.add(new ProductDetails(p.productId, p.productType));
        }
        main.post(() -> l.onProductDetailsResponse(result(BillingResponseCode.OK, ""), new QueryProductDetailsResult(list)));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails details = params.productDetailsParamsList.isEmpty()
                ? null : params.productDetailsParamsList.get(0).productDetails;
        log("launchBillingFlow " + (details == null ? null : details.getProductId())
                + " account=" + params.obfuscatedAccountId);
        if (!ready) {
            return disconnected();
        }
        if (details == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "no product");
        }
        Purchase paid = testPaidPurchases.isEmpty() ? null : testPaidPurchases.remove(0);
        if (paid == null) {
            // With nothing queued, the flow answers USER_CANCELED without showing any screen,
            // whereas the real client opens Play's purchase sheet and reports the user's choice.
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "unpaid"), null));
        } else {
            if (paid.getProducts().isEmpty()) {
                paid = paid.with("productId", details.getProductId());
            }
            if (paid.getAccountIdentifiers() == null && params.obfuscatedAccountId != null) {
                paid = paid.with("obfuscatedAccountId", params.obfuscatedAccountId);
            }
            owned(details.getProductType()).add(paid);
            final List<Purchase> purchases = Collections.singletonList(paid);
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases));
        }
        return result(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener l) {
        log("queryPurchasesAsync " + params.productType);
        final BillingResult r = ready ? result(BillingResponseCode.OK, "") : disconnected();
        final List<Purchase> list = ready ? new ArrayList<>(owned(params.productType)) : new ArrayList<Purchase>();
        main.post(() -> l.onQueryPurchasesResponse(r, list));
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener l) {
        final String token = params.purchaseToken;
        log("consumeAsync " + token);
        synchronized (testOwnedPurchases) {
            for (List<Purchase> list : testOwnedPurchases.values()) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).getPurchaseToken().equals(token)) {
                        list.remove(i);
                    }
                }
            }
        }
        main.post(() -> l.onConsumeResponse(result(BillingResponseCode.OK, ""), token));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener l) {
        log("acknowledgePurchase " + params.purchaseToken);
        synchronized (testOwnedPurchases) {
            for (List<Purchase> list : testOwnedPurchases.values()) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getPurchaseToken().equals(params.purchaseToken)) {
                        list.set(i, list.get(i).with("acknowledged", true));
                    }
                }
            }
        }
        main.post(() -> l.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, "")));
    }

    private static List<Purchase> owned(String productType) {
        synchronized (testOwnedPurchases) {
            List<Purchase> list = testOwnedPurchases.get(productType);
            if (list == null) {
                list = Collections.synchronizedList(new ArrayList<Purchase>());
                testOwnedPurchases.put(productType, list);
            }
            return list;
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    private static void log(String what) {
        System.out.println("[stand-in BillingClient] " + what);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            log("enablePendingPurchases oneTimeProducts=" + params.oneTimeProducts);
            return this;
        }

        /** The 7.x form, gone in 8.0; BillingHelper still calls it. */
        @Deprecated
        public Builder enablePendingPurchases() {
            log("enablePendingPurchases");
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            log("enableAutoServiceReconnection");
            return this;
        }

        /**
         * This builds even if enablePendingPurchases was never called, whereas the real builder
         * throws IllegalArgumentException when pending purchases are not enabled.
         */
        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;

        private BillingResponseCode() {
        }
    }
}
