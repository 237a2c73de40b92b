/*
 * Runs one Google Play purchase with no visible UI of its own. It takes an order from the intent,
 * waits for the shared BillingManager client to be ready, then reads the product id and type from
 * the order JSON. It starts two asynchronous queries at the same time: one replays earlier owned
 * purchases and the other launches the new billing flow. Each PURCHASED result is verified with
 * the game server, then consumed (in-app) or acknowledged (subscription). Stats are recorded and
 * the outcome is reported through PaySdk's ListenerProxy. Every path is meant to end in
 * finishAll().
 */
package com.zenvono.pay.activity;

import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.zenvono.pay.BillingManager;
import com.zenvono.pay.ListenerProxy;
import com.zenvono.pay.PaySdk;
import com.zenvono.pay.PurchasesQueryCallback;
import com.zenvono.pay.PurchasesQueryListener;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.stats.AdjustStats;

import app.userdb.UserDao;
import app.model.UserInfo;
import api.ApiClient;
import api.ApiUrls;
import app.analytics.AnalyticsUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GamePayNoScreenActivity extends BaseActivity {

    /**
     * Same object as this. It is passed wherever an Activity or context is needed: ApiClient
     * requests, AnalyticsUtil reports, the server callback listeners and launchBillingFlow.
     */
    public final GamePayNoScreenActivity self = this;

    /**
     * Copied from PaySdk.instance in onCreate. Every result path null-checks it before calling, so
     * a missing game callback only skips the notification and the activity still finishes.
     */
    public ListenerProxy payCallback;

    /**
     * Read from intent extras in onCreate. orderResponse must be JSON with a product_id field.
     * orderInfo's generated order id is the fallback order number and is used as the account id
     * for the billing flow.
     */
    public OrderInfo orderInfo;
    public String orderResponse;

    /**
     * Both are filled in by startPurchaseFlow before any query runs. Later callbacks read these
     * fields, not copies, to pick the subscription or in-app branch.
     */
    public String productId = "";
    public String productType = BillingClient.ProductType.INAPP;

    @Override
    public final View onCreateView() {
        // No view is built through this hook; the content comes from the layout set in onCreate.
        return null;
    }

    @Override
    public final String getAnfanTitle() {
        return null;
    }

    /**
     * Set by OrderVerifyCallback from the server's is_test. Any other value than 0 makes
     * recordPurchaseStats log a test-order line instead of sending events.
     */
    public int testMode = 0;
    /**
     * Set by queryPurchases from an existing PURCHASED subscription for productId. Once true,
     * handlePurchase refuses every subscription purchase handed to it.
     */
    public boolean subscriptionAcknowledged = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name at runtime, so it resolves against whatever resources
        // the host app packages.
        setContentView(getResources().getIdentifier("activity_noscreen_background", "layout", getPackageName()));
        payCallback = PaySdk.instance.listener;
        orderInfo = getIntent().getParcelableExtra("orderInfo");
        orderResponse = getIntent().getStringExtra("orderResponse");
        LogUtil.d("GamePayNoScreenActivity", "onCreate orderResponse=" + orderResponse);

        PackageInfo info;
        try {
            // getPackageInfo throws when the Play Store package is absent. The catch turns that
            // into null, which shows the tip toast and closes the activity before any billing
            // setup.
            info = this.getPackageManager()
                    .getPackageInfo("com.android.vending", 0);
        } catch (Exception e){
            e.printStackTrace();
            info = null;
        }

        if (info == null) {
            showToast(PaySdk.getStringByName("google_play_not_install_tip"));
            finishAll();
            return;
        }

        // Registers purchasesUpdatedListener with the shared client. The client may still be
        // connecting, so readiness is checked now and otherwise polled.
        BillingManager.init(getApplicationContext(),purchasesUpdatedListener);
        if (BillingManager.client != null && BillingManager.client.isReady()) {
            startPurchaseFlow();
        } else {
            waitForBillingClient(0);
        }
    }

    /**
     * Kept as one field instance so the listener handed to BillingManager.init is a stable object
     * that forwards to onPurchasesUpdated.
     */
    public final PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, list) -> onPurchasesUpdated(billingResult,list);

    /**
     * Polls every 500 ms on the main thread through the decor view. Calls with retryCount 0
     * through 10 each check the client, which is 11 checks between 0 and 5000 ms. The call with 11
     * logs a timeout and finishes, about 5.5 s after the first try.
     */
    public final void waitForBillingClient(int retryCount) {
        if (retryCount > 10) {
            logError("BillingClient 连接超时");
            finishAll();
            return;
        }

        if (BillingManager.client != null && BillingManager.client.isReady()) {
            startPurchaseFlow();
        } else {
            self.getWindow().getDecorView().postDelayed(() -> waitForBillingClient(retryCount + 1), 500);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears the static purchaseListener slot in BillingManager when this activity is
        // destroyed.
        BillingManager.purchaseListener = null;
        LogUtil.d("GamePayNoScreenActivity", "onDestroy");
    }

    /**
     * Any exception while parsing lands in the catch: a null orderResponse, non-JSON text, or an
     * error thrown by the queries. The catch shows the not-installed tip and reports the failure.
     */
    public final void startPurchaseFlow() {
        try {
            JSONObject json = new JSONObject(orderResponse);
            productId = json.optString("product_id", "");

            if (productId.isEmpty()) {
                showToast(PaySdk.getStringByName("google_play_no_product"));
                logError("product_id 为空");
                finishAll();
                return;
            }

            // The type is picked by substring. "vip_subscription_month" becomes SUBS, "gold_100"
            // becomes INAPP.
            productType = productId.contains("subscription") ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;

            // Both calls return at once and their callbacks arrive in no set order. Replay of
            // older purchases can therefore run before, during or after the new billing flow
            // launches.
            queryPurchases();
            queryProductDetails();
        } catch (Exception e) {
            LogUtil.e("GamePayNoScreenActivity", "解析 orderResponse 失败: " + e.getMessage());
            showToast(PaySdk.getStringByName("google_play_not_install_tip"));
            notifyPayFailure("Json parsing failed");
        }
    }

    /**
     * 记录 info 日志并上报
     */
    public final void logInfo(String msg) {
        // Uses the same reportError call and code as logError, so info messages are also uploaded
        // through the error report.
        LogUtil.i("GamePayNoScreenActivity", msg);
        AnalyticsUtil.reportError(self, 9999, ApiUrls.buildUrl(""), msg);
    }

    /**
     * 记录 error 日志并上报
     */
    public final void logError(String msg) {
        LogUtil.e("GamePayNoScreenActivity", msg);
        AnalyticsUtil.reportError(self, 9999, ApiUrls.buildUrl(""), msg);
    }

    /**
     * Asks Play for owned purchases of the current type and finishes any that were left open. Only
     * PURCHASED entries are handled. Unacknowledged subscriptions go through the server
     * notification path, and every PURCHASED in-app item goes through handlePurchase for
     * verification and consumption.
     */
    public final void queryPurchases() {
        // The type is captured when the query is sent, but the callback reads the productType
        // field when it runs to choose its branch.
        String type = productType;
        PurchasesQueryCallback callback = (billingResult, list) -> {
            for (Purchase purchase : list) {
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }

                if (BillingClient.ProductType.SUBS.equals(productType)) {
                    // Updated from each matching purchase until one is acknowledged. After that it
                    // stays true, and later subscription purchases are rejected in handlePurchase.
                    if (!subscriptionAcknowledged && purchase.getProducts().contains(productId)) {
                        subscriptionAcknowledged = purchase.isAcknowledged();
                        LogUtil.d("GamePayNoScreenActivity", "订阅状态 isSUSBsku=" + subscriptionAcknowledged);
                        logInfo("订阅状态 isSUSBsku=" + subscriptionAcknowledged);
                    }

                    if (!purchase.isAcknowledged()) {
                        if (purchase.getAccountIdentifiers() != null) {
                            logInfo("订阅补单=" + purchase.getAccountIdentifiers().getObfuscatedAccountId());

                        } else {
                            logInfo("订阅补单");
                        }
                        // A JSON build error here is only logged. The loop moves on to the next
                        // purchase and the activity is not finished from this spot.
                        try {
                            sendSubscriptionNotification(purchase);
                        } catch (org.json.JSONException e) {
                            LogUtil.e("GamePayNoScreenActivity", "订阅补单异常: " + e.getMessage());
                        }
                    }
                } else {

                    if(purchase.getAccountIdentifiers() != null) {
                        logInfo("内购补单=" + purchase.getAccountIdentifiers().getObfuscatedAccountId());
                    } else {
                        logInfo("内购补单");
                    }
                    handlePurchase(purchase);
                }
            }
        };

        // 确保 BillingManager 已初始化
        BillingManager.ensureInitialized();
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(type).build();
        BillingManager.client.queryPurchasesAsync(params, new PurchasesQueryListener(callback));
    }

    /**
     * Builds a JSON body in the shape of a subscription notification, with version, package name
     * and event time as a string, and a nested object holding type "4", the purchase token and the
     * first product id. It then Base64-encodes the body for the server callback.
     */
    public final void sendSubscriptionNotification(Purchase purchase) throws org.json.JSONException {
        org.json.JSONObject json = new org.json.JSONObject();
        org.json.JSONObject data = new org.json.JSONObject();
        json.put("version", "1.0");
        json.put("packageName", getPackageName());
        json.put("eventTimeMillis", String.valueOf(System.currentTimeMillis()));
        json.put("subscriptionNotification", data);
        data.put("version", "1.0");
        data.put("notificationType", "4");
        data.put("purchaseToken", purchase.getPurchaseToken());
        data.put("subscriptionId", purchase.getProducts().get(0));

        // Base64.DEFAULT adds padding and line breaks every 76 characters. The server receives the
        // encoded text exactly as produced here.
        String message = Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);

        // The network request is posted to the UI thread; the Base64 text is built on whatever
        // thread called this method.
        runOnUiThread(() -> reportSubscriptionCallback(purchase, message));
    }

    /**
     * Chooses the order number sent to the server. It uses the purchase's account id set at
     * launch, or orderInfo's generated id when that is null or empty. It sends that number with
     * the encoded message and the fixed rid and pid, which also appear in the request path.
     */
    public final void reportSubscriptionCallback(Purchase purchase, String message) {
        try {
            String sn;
            if (purchase.getAccountIdentifiers() != null) {
                sn = purchase.getAccountIdentifiers().getObfuscatedAccountId();
            } else {
                sn = null;
            }
            if (sn == null || sn.isEmpty()) {
                sn = orderInfo.getGenerateOrderId();
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("message", message);
            params.put("sn", sn);
            params.put("rid", "26010");
            params.put("pid", "100000230");
            ApiClient.request(
                    self,
                    "pay_callback/googlepay?rid=26010&pid=100000230",
                    params,
                    new SubscriptionNotifyCallback(new SubscriptionNotifyTask(self, purchase, message))
            );

        } catch (Exception e) {
            // Any exception while building or sending the request reports failure to the game and
            // closes the activity.
            logError("订阅补单异常: " + e.getMessage());
            notifyPayFailure("Json parsing failed");
        }
    }

    // ===============================================================
    // ============ Purchase 阶段 ============
    // ===============================================================

    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();

        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase p : purchases) {

                if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                    if (BillingClient.ProductType.SUBS.equals(productType)) {
                        // 订阅
                        if (!p.isAcknowledged()) {
                            handlePurchase(p);
                        } else {
                            logError("订阅已确认，无需重复处理");
                            // A subscription that comes back already acknowledged is reported as a
                            // failure, not sent for verification again.
                            notifyPayFailure("Product purchase failed code=" + code);
                        }
                    } else {
                        // 内购
                        handlePurchase(p);
                    }

                } else if (p.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    // A pending purchase is told to the game as a cancel and the activity closes
                    // without server verification. A later queryPurchases handles it only once its
                    // state is PURCHASED.
                    Toast.makeText(this, PaySdk.getStringByName("payment_is_supported"), Toast.LENGTH_SHORT).show();
                    logInfo("购买待处理 PENDING");
                    if (payCallback != null) {
                        payCallback.listener.onPayCancel();
                    }
                    finishAll();
                    LogUtil.i("GamePayNoScreenActivity", "购买待处理 PENDING token=" + p.getPurchaseToken());
                } else {
                    // Any other state, such as UNSPECIFIED_STATE, is also reported as a cancel.
                    if (payCallback != null) {
                        payCallback.listener.onPayCancel();
                    }
                    finishAll();
                    logInfo("支付状态异常 state=" + p.getPurchaseState());
                }
            }
            return;
        }

        if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            if (payCallback != null) {
                payCallback.listener.onPayCancel();
            }
            finishAll();
            showToast(PaySdk.getStringByName("af_pay_cancel"));
            logInfo("用户取消支付");
            return;
        }

        notifyPayFailure("Product purchase failed code=" + code);
        logError("支付失败 code=" + code + " msg=" + billingResult.getDebugMessage());
    }

    /**
     * Refuses a subscription when an acknowledged one was found earlier. Otherwise it moves server
     * verification onto the UI thread; in-app purchases are never blocked here.
     */
    public final void handlePurchase(Purchase purchase) {
        if (subscriptionAcknowledged && BillingClient.ProductType.SUBS.equals(productType)) {
            logError("订阅已存在，拒绝重复购买");
            notifyPayFailure("Subscription already exists");
            return;
        }
        runOnUiThread(() -> verifyGooglePay(purchase));
    }

    /**
     * The account id was set to orderInfo's generated id when the flow launched. For a new
     * purchase it equals the current order. For a replayed purchase it carries the earlier order's
     * number, so the server verifies the right order. The fallback covers purchases that have no
     * account id.
     */
    public final void verifyGooglePay(Purchase purchase) {
        try {
            String sn= null;
            if (purchase.getAccountIdentifiers() != null) {
                sn = purchase.getAccountIdentifiers().getObfuscatedAccountId();
            }
             // 降级使用
            if (sn == null || sn.isEmpty()) {
                sn = orderInfo.getGenerateOrderId();
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("order_id", sn);
            params.put("token", purchase.getPurchaseToken());

            ApiClient.request(
                    self,
                    "api/pay/googleplay/request",
                    params,
                    new OrderVerifyCallback(new OrderVerifyTask(self, purchase))
            );

        } catch (Exception e) {
            logError("verifyGooglePay 异常: " + e.getMessage());
            notifyPayFailure("Json parsing failed");
        }
    }

    /**
     * Finishes a verified purchase with Play. In-app items are consumed so they can be bought
     * again, and subscriptions are acknowledged. When the state check fails, no request is sent
     * and neither response handler runs from here.
     */
    public final void consumeOrAcknowledge(Purchase purchase) {
        if (BillingClient.ProductType.INAPP.equals(productType)) {
            ConsumeResponseListener listener = (billingResult, s) ->
                    onConsumeResponse(purchase, billingResult, s);

            // 确保 BillingManager 已初始化
            BillingManager.ensureInitialized();

            // Only PURCHASED items are consumed; a purchase in any other state is left untouched.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                ConsumeParams params = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                BillingManager.client.consumeAsync(params, listener);
            }
        } else {
            AcknowledgePurchaseResponseListener listener = billingResult ->
                    onAcknowledgeResponse(purchase, billingResult);

            // 确保 BillingManager 已初始化
            BillingManager.ensureInitialized();

            // Only PURCHASED, not yet acknowledged subscriptions are acknowledged.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                BillingManager.client.acknowledgePurchase(params, listener);
            }
        }
    }

    /**
     * On OK, a purchase made for an earlier order (replayed by queryPurchases) ends here: the
     * server credited it when it was verified, and the purchase in progress goes on. A purchase for
     * the current order records stats, reports success and finishes. Any other code reports
     * failure and finishes.
     */
    public final void onConsumeResponse(Purchase purchase, BillingResult result, String token) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchase.getAccountIdentifiers() != null) {
                String obfuscatedAccountId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
                if (obfuscatedAccountId != null && !obfuscatedAccountId.isEmpty()) {
                    if (!obfuscatedAccountId.equals(orderInfo.getGenerateOrderId())) {
                        logInfo("补单完成=" + obfuscatedAccountId);
                        return;
                    }
                    orderInfo.setGenerateOrderId(obfuscatedAccountId);
                }
            }

            recordPurchaseStats();
            logInfo("内购消费成功");
            if (payCallback != null) {
                payCallback.listener.onPaySuccess(orderInfo.getGenerateOrderId(), productId);
            }
            finishAll();
        } else {
            logError("消费失败 code=" + result.getResponseCode());
            notifyPayFailure("Product purchase failed");
        }
    }

    /**
     * Same as onConsumeResponse, applied to subscription acknowledgement: an earlier order ends
     * here, the current one records stats, reports success and finishes. A non-OK code reports
     * failure.
     */
    public final void onAcknowledgeResponse(Purchase purchase, BillingResult result) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {

            if (purchase.getAccountIdentifiers() != null) {
                String obfuscatedAccountId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
                if (obfuscatedAccountId != null && !obfuscatedAccountId.isEmpty()) {
                    if (!obfuscatedAccountId.equals(orderInfo.getGenerateOrderId())) {
                        logInfo("补单完成=" + obfuscatedAccountId);
                        return;
                    }
                    orderInfo.setGenerateOrderId(obfuscatedAccountId);
                }
            }

            recordPurchaseStats();
            logInfo("订阅确认成功");
            if (payCallback != null) {
                payCallback.listener.onPaySuccess(orderInfo.getGenerateOrderId(), productId);
            }
            finishAll();
        } else {
            logError("确认失败 code=" + result.getResponseCode());
            notifyPayFailure("Product purchase failed");
        }
    }

    /**
     * Reports orderInfo's current generated id with the reason, then finishes. Every failure path
     * ends here, so the game receives at most what payCallback forwards.
     */
    public final void notifyPayFailure(String reason) {
        if (payCallback != null) {
            payCallback.listener.onPayFailure(orderInfo.getGenerateOrderId(), reason);
        }
        finishAll();
    }

    /**
     * Sends purchase events unless testMode is non-zero. The firstpay column of the user row
     * decides whether the one-time a8 event and AdjustStats.firstPay are sent, and the column is
     * then set to "1". The a3 event, payStats and a purchase event named from the fee are sent on
     * every call.
     */
    public final void recordPurchaseStats() {
        if (testMode == 0) {
            OrderInfo info = orderInfo;
            UserInfo user = PaySdk.instance.userInfo;

            // 检查 firstpay 状态
            UserDao userDao = UserDao.getInstance(PaySdk.getApplication());
            SQLiteDatabase database = userDao.openDatabase();
            userDao.database = database;
            boolean isFirstPay;
            // When the database cannot be opened, the user counts as not having paid before, so
            // first-pay events are sent.
            if (database == null) {
                isFirstPay = false;
            } else {
                Cursor cursor = database.query("user", null, "uid=?", new String[]{user.uid}, null, null, null);
                String firstPay = "";
                try {
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        firstPay = cursor.getString(cursor.getColumnIndex("firstpay"));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Runs in finally, so the database is closed even when reading the row throws.
                    userDao.releaseDatabase();
                }
                // TextUtils.equals accepts null, so a missing row or a null column value both
                // count as not yet paid.
                isFirstPay = TextUtils.equals(firstPay, "1");
            }
            if (!isFirstPay) {
                Bundle facebookBundle = AnalyticsUtil.buildBaseBundle();
                facebookBundle.putString("item_id", info.getGenerateOrderId());
                facebookBundle.putString("item_name", info.getGoodsName());
                facebookBundle.putString("price", info.getFeeUSD());
                facebookBundle.putString("currency", "USD");
                // Double.valueOf and Double.parseDouble below throw on a fee string that is not a
                // number. The exception propagates out of this method to the consume or
                // acknowledge handler.
                facebookBundle.putDouble("value", Double.valueOf(info.getFeeUSD()));
                facebookBundle.putInt("fb_success", 1);
                LogUtil.e("StatisticaUtil", "a8");
                AnalyticsUtil.getFacebookLogger().logEvent("a8", facebookBundle);
                AnalyticsUtil.getFirebaseAnalytics().logEvent("a8", facebookBundle);

                AdjustStats.getInstance().firstPay(info, user);
                // 更新 firstpay 状态
                UserDao updateDao = UserDao.getInstance(PaySdk.getApplication());
                // The assignment stores the opened database on the DAO, where the update below
                // reads it. The update is skipped when the database is null or the uid is empty,
                // and first-pay events can then repeat on a later purchase.
                if ((updateDao.database = updateDao.openDatabase()) != null && !TextUtils.isEmpty(user.uid)) {
                    try {
                        ContentValues values = new ContentValues();
                        values.put("firstpay", "1");
                        SQLiteDatabase db = updateDao.database;
                        LogUtil.i("UserDao", "影响的行数:" + db.update("user", values, "uid=?", new String[]{user.uid}));
                    } catch (Exception e) {
                        LogUtil.e("UserDao", e);
                    } finally {
                        updateDao.releaseDatabase();
                    }
                }
            }

            // Per-purchase events run whether or not this was the first payment.
            Bundle facebookBundle = AnalyticsUtil.buildBaseBundle();
            facebookBundle.putString("item_id", info.getGenerateOrderId());
            facebookBundle.putString("item_name", info.getGoodsName());
            facebookBundle.putDouble("price", Double.parseDouble(info.getFeeUSD()));
            facebookBundle.putDouble("value", Double.parseDouble(info.getFeeUSD()));
            facebookBundle.putString("currency", "USD");
            facebookBundle.putString("item_category", "GooglePay");
            facebookBundle.putInt("fb_success", 1);
            LogUtil.e("StatisticaUtil", "a3");
            AnalyticsUtil.getFacebookLogger().logEvent("a3", facebookBundle);

            AdjustStats.getInstance().payStats(info, user);

            Bundle firebaseBundle = AnalyticsUtil.buildBaseBundle();
            firebaseBundle.putString("item_id", info.getGenerateOrderId());
            firebaseBundle.putString("item_name", info.getGoodsName());
            firebaseBundle.putDouble("value", Double.parseDouble(info.getFeeUSD()));
            firebaseBundle.putString("currency", "USD");
            firebaseBundle.putString("affiliation", "GooglePay");
            // Removes every dot from the fee to build the event name. "4.99" becomes "purchase499"
            // and "10" becomes "purchase10".
            String evenType = info.getFeeUSD().replaceAll("\\.", "");
            AnalyticsUtil.getFacebookLogger().logEvent("purchase" + evenType, firebaseBundle);

            AnalyticsUtil.getFirebaseAnalytics().logEvent("purchase" + evenType, firebaseBundle);
        } else {
            LogUtil.i("GamePayNoScreenActivity", "测试订单 isTest=" + testMode);
        }
    }

    /**
     * Queries details for the single productId with the current type. The result comes back
     * asynchronously in onProductDetailsResponse.
     */
    public final void queryProductDetails() {
        List<String> ids = java.util.Collections.singletonList(productId);
        BillingManager.queryProductDetails(productType, ids, this::onProductDetailsResponse);
    }

    public final void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
        // A failed query or a missing matching product shows a toast and finishes without calling
        // payCallback.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            logError("查询商品失败 code=" + billingResult.getResponseCode());
            showToast("Product purchase failed");
            finishAll();
            return;
        }

        ProductDetails details = null;
        for (ProductDetails d : queryProductDetailsResult.getProductDetailsList()) {
            if (productId.equals(d.getProductId())) {
                details = d;
                break;
            }
        }

        if (details == null) {
            logError("商品详情为空 productId=" + productId);
            showToast("Product purchase failed");
            finishAll();
            return;
        }

        // 处理预注册特殊商品
        if (details.getProductId().contains("registration")) {
            LogUtil.i("GamePayNoScreenActivity", "预注册奖励商品，跳过支付");
            notifyPayFailure("Pre-registration product is not for sale");
            return;
        }

        BillingResult result;
        if (BillingClient.ProductType.SUBS.equals(productType)) {
            List<ProductDetails.SubscriptionOfferDetails> offerList = details.getSubscriptionOfferDetails();
            // Subscriptions need an offer token to launch, and the first offer in the list is
            // always used.
            if (offerList == null || offerList.isEmpty()) {
                logError("SubscriptionOfferDetails 为空");
                showToast("Product purchase failed");
                finishAll();
                return;
            }
            String offerToken = offerList.get(0).getOfferToken();
            String generateOrderId = orderInfo.getGenerateOrderId();
            BillingManager.ensureInitialized();
            List<BillingFlowParams.ProductDetailsParams> paramsList = new ArrayList<>();
            paramsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(details)
                    .setOfferToken(offerToken)
                    .build());
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(paramsList)
                    .setIsOfferPersonalized(true)
                    .setObfuscatedAccountId(generateOrderId != null ? generateOrderId : "")
                    .build();
            // Only shows the purchase screen. The purchase outcome arrives later in
            // onPurchasesUpdated.
            result = BillingManager.client.launchBillingFlow(self, flowParams);
        } else {
            String generateOrderId = orderInfo.getGenerateOrderId();
            BillingManager.ensureInitialized();
            List<BillingFlowParams.ProductDetailsParams> paramsList = new ArrayList<>();
            paramsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(details)
                    .build());
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(paramsList)
                    .setIsOfferPersonalized(true)
                    .setObfuscatedAccountId(generateOrderId != null ? generateOrderId : "")
                    .build();
            result = BillingManager.client.launchBillingFlow(self, flowParams);
        }

        // A launch error is only logged. The activity stays open and payCallback is not notified
        // from here.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            logError("launchBillingFlow 失败 code=" + result.getResponseCode());
        }
    }
}
