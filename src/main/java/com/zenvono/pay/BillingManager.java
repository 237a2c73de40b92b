/*
 * Keeps one process-wide BillingClient and sends purchase updates through a fixed forwarding
 * listener to whichever listener was registered last. init must run before queryProductDetails or
 * anything that calls ensureInitialized, because those throw IllegalStateException otherwise.
 * Later init calls only swap the listener; they never rebuild or reconnect the client.
 */
package com.zenvono.pay;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.zenvono.pay.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BillingManager {
    // 缓存 Client（单例）
    public static BillingClient client;
    /**
     * Read by the forwarding lambda without the init lock, so it is volatile to make a newly set
     * listener visible there.
     */
    public static volatile PurchasesUpdatedListener purchaseListener;
    /**
     * Registered with the client only once. Because the client keeps this lambda, replacing
     * purchaseListener redirects updates without recreating the client.
     */
    public static final PurchasesUpdatedListener forwardingListener =
            (billingResult, purchases) -> {
                // Copied into a local once so that the null check and the call always see the same
                // listener.
                PurchasesUpdatedListener listener = purchaseListener;
                if (listener != null) {
                    listener.onPurchasesUpdated(billingResult, purchases);
                } else {
                    LogUtil.w("i0", "onPurchasesUpdated 无监听者，忽略回调 code=" + billingResult.getResponseCode());
                }
            };

    /**
     * Synchronized so that two concurrent first calls cannot both build a client.
     */
    public static synchronized void init(Context context, PurchasesUpdatedListener userListener) {
        // Assigned before the null check, so every call replaces the listener even when the client
        // already exists.
        purchaseListener = userListener;
        // 避免重复创建 Client
        if (client == null) {
            // Uses the application context, so the static client never holds a reference to an
            // Activity.
            client = BillingClient.newBuilder(context.getApplicationContext())
                    .setListener(forwardingListener)
                    .enablePendingPurchases(
                            PendingPurchasesParams.newBuilder()
                                    .enableOneTimeProducts() // 支持一次性商品延迟支付
                                    .build()
                    )
                    // 开启自动重连
                    .enableAutoServiceReconnection()
                    .build();

            // 连接服务
            if (client != null && !client.isReady()) {
                // The connection completes asynchronously through BillingConnectionListener, and
                // init returns before it does.
                client.startConnection(new BillingConnectionListener());
            }

        }
    }

    /**
     * Builds one product entry per SKU, in skuList order and all with the same type, then sends
     * them as a single asynchronous query.
     */
    public static void queryProductDetails(String type, List<String> skuList, ProductDetailsResponseListener listener) {
        ensureInitialized();
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String sku : skuList) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType(type)
                    .build());
        }

        QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build();

        client.queryProductDetailsAsync(queryParams, listener);
    }

    /**
     * Guard used by queryProductDetails and OrderVerifyCallback; it throws when init has not yet
     * created a client.
     */
    public static void ensureInitialized() {
        if (client == null) {
            throw new IllegalStateException("GamePayBillingManager 未初始化，请先调用 init()");
        }
    }
}
