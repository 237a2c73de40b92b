/*
 * Wraps one static Google Play BillingClient shared by every caller. init builds the client once,
 * stores the activity and calls connect. connect starts the service connection, and its callbacks
 * set the shared connected flag. querySkuDetails and consumePurchase call connect when the flag is
 * false and then send their request at once. Each method throws IllegalArgumentException until
 * init has run.
 */
package com.zenvono.pay;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.zenvono.pay.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BillingHelper {
    public static final String tag = "com.zenvono.pay.e";
    /**
     * Stays null until the first init, and it is never cleared here, so later init calls do
     * nothing.
     */
    public static BillingClient billingClient;
    public static Activity activity;
    /**
     * Becomes true only when setup reports code 0 and false only on disconnect, so a failed setup
     * leaves the flag as it was.
     */
    public static boolean connected = false;


    /**
     * 初始化实例，并建立连接
     * @param activity 当前调用的Activity
     */
    public static void init(final Activity activity){
        // Guards the whole body, so a second init with another activity keeps the first client and
        // activity.
        if(billingClient == null){
            LogUtil.i(tag, "....billingClient == null");

            // Any purchase made through this client comes back to the listener below, which
            // returns without passing the purchases on in either branch.
            billingClient = BillingClient.newBuilder(activity)
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                            if (billingResult.getResponseCode() == 0
                                    && purchases != null) {
                                return;
                            }
                            billingResult.getResponseCode();
                        }
                    })
                    .enablePendingPurchases()
                    .build();
            // Set only on the first init, at the same moment the client is built.
            BillingHelper.activity = activity;
            connect();
        }
    }

    public static void connect(){
        if(billingClient == null){
            // Every entry point throws the same way until init has built the client.
            throw new IllegalArgumentException("Please call init(); first!");
        }

        // startConnection returns at once, and the listener fires later on its own schedule.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                connected = false;
                LogUtil.i(tag, ".......billingClient.....连接服务false");
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Response code 0 is the library's OK code, and any other code leaves connected
                // untouched.
                if (billingResult.getResponseCode() == 0) {
                    connected = true;
                    LogUtil.i(tag, ".......billingClient.....连接服务true");
                }
            }
        });
    }


    /**
     * 检索商品详细信息（在googleplay上要显示的商品）
     * @param type 商品类型
     * @param skuDetailsListener 查询商品详细信息的回调
     * @param productIds 结合type检索商品详细信息需要的ProductId
     */
    public static void querySkuDetails(final String type,
                                final ProductDetailsResponseListener skuDetailsListener,
                                List<String> productIds){
        if(billingClient == null){
            throw new IllegalArgumentException("querySkuDetailsAsync(); error . Please call init(); first!");
        }
        // connect is asynchronous, so the request below can be sent before setup finishes.
        if(!connected){
            connect();
        }

        List<QueryProductDetailsParams.Product> skus = new ArrayList<>();
        // Each ID is paired with the same type, so an empty productIds list builds an empty
        // product list.
        for(String pId : productIds){
            skus.add(QueryProductDetailsParams.Product.newBuilder().setProductId(pId).setProductType(type).build());
        }
        QueryProductDetailsParams params =
            QueryProductDetailsParams.newBuilder().setProductList(skus).build();
        // Results reach skuDetailsListener only through the library's callback, and this method
        // returns nothing.
        billingClient.queryProductDetailsAsync(params, skuDetailsListener);
    }

    /**
     * 消耗已购买且尚未确认的商品
     * @param purchase 哪个购买需要被消费
     * @param purchaseResponseListener 成功处理之后的通知
     */
    public static void consumePurchase(Purchase purchase,
                                final ConsumeResponseListener purchaseResponseListener){
        if(billingClient == null){
            throw new IllegalArgumentException("consumeAsync(); error . Please call init(); first!");
        }
        // As in querySkuDetails, the consume request below does not wait for the new connection.
        if(!connected){
            connect();
        }

        // Only purchased, unacknowledged purchases are consumed, and for pending or acknowledged
        // ones the listener is never called.
        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                && !purchase.isAcknowledged()){
            ConsumeParams params =
                    ConsumeParams
                            .newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.consumeAsync(params, purchaseResponseListener);
        }
    }

    /**
     * 查询指定类型的已购买商品
     * @param productType 要查询的商品类型
     * @param callback 查询结果的回调
     */
    public static void queryPurchases(String productType,
                                      final PurchaseQueryCallback callback){
        if(billingClient == null){
            throw new IllegalArgumentException("acknowledgePurchase(); error . Please call init(); first!");
        }

        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(productType)
                .build();
        // The callback receives the list whatever the result code, and connected isn't checked first.
        billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result, List purchases) {
                // A null callback is allowed, and the query still runs with its result dropped.
                if (callback != null) {
                    callback.onPurchasesQueried(purchases);
                }
            }
        });
    }

    /**
     * Receives a raw List, so callers cast the elements to Purchase themselves.
     */
    public interface PurchaseQueryCallback {
        void onPurchasesQueried(List purchases);
    }
}
