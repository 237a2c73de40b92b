/*
 * Runs purchases through the Lua pay call against the billing library's test lists and the local
 * game server: unpaid, paid, refused and incomplete orders, a product-details failure, price
 * queries, left-over purchases replayed after a role report or the next pay, the pre-registration
 * product and a subscription notify. Tests add to BillingClient.testPaidPurchases what the next
 * purchase returns, while testOwnedPurchases holds, per type, what the store reports as owned.
 * order builds the pay JSON, count reads the server's request log, and leftOver leaves a completed
 * but unfinished purchase for the replay tests.
 */
package com.zenvono.pay;

import static com.melvovio.zombie.GameHost.lua;
import static com.melvovio.zombie.GameHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.melvovio.zombie.GameHost;
import com.zenvono.pay.activity.GamePayNoScreenActivity;
import com.zenvono.pay.entity.OrderInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import api.ApiUrls;
import app.userdb.UserDao;
import gameserver.GameServer;

/** J25-J27: pay, product prices, lost-order replay and subscription notify, from the start. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {

    @Before
    public void launchAndLogIn() throws Exception {
        GameHost.start();
        run("SDKHelper.login");
    }

    @Test
    public void unpaidPurchaseTellsLuaFail() throws Exception {
        // Taken first so the check counts only this call's order; the order is still created once
        // although the purchase fails.
        int before = count("api/pay/order/new", "vorderid", "cp-unpaid");
        assertEquals("fail", lua(run("SDKHelper.pay " + order("gem_60", "cp-unpaid"))));
        assertEquals(before + 1, count("api/pay/order/new", "vorderid", "cp-unpaid"));
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedAndReportsItsStorePriceAsFirstPay() throws Exception {
        UserDao dao = UserDao.getInstance(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = dao.openDatabase();
        // Clears firstpay on every user row so this purchase is the first pay.
        db.execSQL("UPDATE user SET firstpay='0'");
        dao.releaseDatabase();
        // nanoTime makes the token unique across runs, so a count of exactly 1 belongs to this
        // purchase.
        String token = "paid-" + System.nanoTime();
        // State 0 is the completed state, as opposed to the 4 that leftOver uses for a pending
        // purchase.
        BillingClient.testPaidPurchases.add(new Purchase("{\"purchaseToken\":\"" + token + "\",\"purchaseState\":0}", "sig"));

        // The text that out returns is searched for the revenue event sent during the pay.
        String out = EventsJobsTest.out(() -> assertEquals("success", lua(run("SDKHelper.pay " + order("coins_big", "cp-paid")))));
        assertTrue(out.contains("revenue=11.99 USD")); // the store's price of coins_big, not the order's amount
        // Verified once with its token, then consumed, leaving no owned in-app purchase.
        assertEquals(1, count("api/pay/googleplay/request", "token", token));
        assertTrue(BillingClient.testOwnedPurchases.get("inapp").isEmpty());
        assertTrue(dao.isFirstPay(PaySdk.instance.userInfo));
    }

    @Test
    public void refusedOrderFailsAndIncompleteJsonIsDropped() throws Exception {
        // Empty product ids and no product name make the order refused; Lua gets fail.
        assertEquals("fail", lua(run("SDKHelper.pay " + order("", "cp-refused").replace("60 gems", ""))));
        // The replace depends on the exact "coin":"60", text that order writes; without the coin
        // Lua gets no answer and no order reaches the server.
        String noCoin = order("gem_60", "cp-nocoin").replace("\"coin\":\"60\",", "");
        assertNull(lua(run("SDKHelper.pay " + noCoin)));
        assertEquals(0, count("api/pay/order/new", "vorderid", "cp-nocoin"));
    }

    @Test
    public void productDetailsFailureShowsItsToastAndFinishes() {
        // Creates the pay screen directly, then feeds it a disconnected-service result in place of
        // the store's product details.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GamePayNoScreenActivity.class)
                .putExtra("orderInfo", new OrderInfo()).putExtra("orderResponse", "{\"product_id\":\"gem_60\"}");
        GamePayNoScreenActivity pay = Robolectric.buildActivity(GamePayNoScreenActivity.class, intent).create().get();
        pay.onProductDetailsResponse(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED).build(), null);
        assertEquals("Product purchase failed", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void pricesComeBackForInAppAndSubscriptionIds() throws Exception {
        // Answers keep the asked order, so index 1 is gem_300.
        JSONObject gem = new JSONArray(lua(run("SDKHelper.getPriceByProductId [\"gem_60\",\"gem_300\"]"))).getJSONObject(1);
        assertEquals("gem_300", gem.getString("productId"));
        assertTrue(gem.getString("price").startsWith("$") && gem.getLong("price_amount_micros") > 0);
        // Subscription ids are priced through their own Lua call.
        JSONObject vip = new JSONArray(lua(run("SDKHelper.getPriceSubByProductId [\"vip_subscription_month\"]"))).getJSONObject(0);
        assertEquals("USD", vip.getString("price_currency_code"));
    }

    @Test
    public void lostOrderIsReplayedOnceAfterRoleReportAndPreRegistrationIsOnlyReported() throws Exception {
        // A pending pay leaves a purchase that leftOver then marks completed, as if paid after the
        // app gave up.
        String token = leftOver("gem_60", "inapp").getPurchaseToken();
        String role = "SDKHelper.setUserInfo {\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":5,\"zoneId\":\"1\","
                + "\"zoneName\":\"S1\",\"vip\":0,\"coin\":10,\"camp\":1,\"fight\":100,\"openId\":\"x\"}";
        // The same role is reported twice; the lost order must be verified once and consumed.
        run(role);
        run(role);
        assertEquals(1, count("api/pay/googleplay/request", "token", token));
        assertTrue(BillingClient.testOwnedPurchases.get("inapp").isEmpty());

        // Added directly as owned and completed, without any pay.
        BillingClient.testOwnedPurchases.get("inapp").add(new Purchase(
                "{\"purchaseToken\":\"pre\",\"productId\":\"pre_registration_gift\",\"purchaseState\":0}", "sig"));
        // The pre-registration gift is only reported to the error statistics path with this
        // error_info text, and the zero count shows it is never verified as a paid order.
        ZenvoNoSDK.getPreRegistration();
        GameHost.settle();
        assertTrue(count("error-statistics", "error_info", "消耗预注册订单registration==pre_registration_gift") > 0);
        assertEquals(0, count("api/pay/googleplay/request", "token", "pre"));
    }

    @Test
    public void leftOverInAppIsReplayedWithoutEndingTheNewPurchase() throws Exception {
        // old is left over before the new pay; the pay must replay it and still finish its own
        // purchase.
        String old = leftOver("gem_300", "inapp").getPurchaseToken();
        String token = "paid-" + System.nanoTime();
        BillingClient.testPaidPurchases.add(new Purchase("{\"purchaseToken\":\"" + token + "\",\"purchaseState\":0}", "sig"));
        String out = EventsJobsTest.out(() -> {
            assertEquals("success", lua(run("SDKHelper.pay " + order("gem_60", "cp-new"))));
            GameHost.settle();
        });
        // n occurrences split the text into n+1 parts, so one paytoken event gives two parts and a
        // count of 1.
        assertEquals(1, out.split("trackEvent paytoken").length - 1); // the new purchase alone is paid
        assertEquals(1, count("api/pay/googleplay/request", "token", old));
        assertEquals(1, count("api/pay/googleplay/request", "token", token));
        assertTrue(BillingClient.testOwnedPurchases.get("inapp").isEmpty());
    }

    @Test
    public void preRegistrationProductIsNotSoldAndTellsLuaFail() throws Exception {
        // The pre-registration product can't be bought through pay.
        assertEquals("fail", lua(run("SDKHelper.pay " + order("pre_registration_gift", "cp-pre"))));
    }

    @Test
    public void leftOverSubscriptionIsNotifiedAndAcknowledgedOnce() throws Exception {
        // The account id on the left-over subscription holds the SDK's order id, which the notify
        // must carry as sn.
        String orderId = leftOver("vip_subscription_month", "subs").getAccountIdentifiers().getObfuscatedAccountId();
        run("SDKHelper.pay " + order("vip_subscription_month", "cp-sub2"));
        assertEquals(1, count("pay_callback/googlepay", "sn", orderId));
        // The replayed subscription stays owned but acknowledged, unlike consumed in-app
        // purchases.
        assertTrue(BillingClient.testOwnedPurchases.get("subs").get(0).isAcknowledged());
    }

    /** A paid purchase left unfinished: bought as pending for a real order, completed later. */
    static Purchase leftOver(String product, String type) throws Exception {
        // A unique token, so verification counts for it start at zero.
        String token = "left-" + System.nanoTime();
        // State 4 makes the pay answer fail, leaving the purchase in the owned list for its type.
        BillingClient.testPaidPurchases.add(new Purchase("{\"purchaseToken\":\"" + token + "\",\"purchaseState\":4}", "sig"));
        assertEquals("fail", lua(run("SDKHelper.pay " + order(product, "cp-pending"))));
        List<Purchase> owned = BillingClient.testOwnedPurchases.get(type);
        // Takes the first owned purchase, the one this pay left, keeping the order id stored in
        // its account id.
        String orderId = owned.remove(0).getAccountIdentifiers().getObfuscatedAccountId();
        // Rebuilds it as completed with the same token, product and order id, so the SDK sees it
        // as paid but unfinished.
        Purchase paid = new Purchase("{\"purchaseToken\":\"" + token + "\",\"productId\":\"" + product
                + "\",\"obfuscatedAccountId\":\"" + orderId + "\",\"purchaseState\":0}", "sig");
        owned.add(paid);
        return paid;
    }

    /**
     * Builds the Lua pay JSON with the product as both iapId and productId and cpOrder as the
     * game's orderId; amount is 0.99 whatever the product, which is why the paid test checks the
     * store's price, and tests edit the fixed "60 gems" and coin texts by replace.
     */
    static String order(String product, String cpOrder) {
        return "{\"uid\":\"r1\",\"nickName\":\"Hero\",\"ulevel\":\"5\",\"serverid\":\"1\",\"serverName\":\"S1\",\"rechargeId\":\"9\","
                + "\"notifyUrl\":\"\",\"amount\":\"0.99\",\"coin\":\"60\",\"iapId\":\"" + product + "\",\"currencyType\":\"USD\","
                + "\"paymentType\":\"1\",\"productName\":\"60 gems\",\"goodsCount\":\"1\",\"productId\":\"" + product
                + "\",\"orderId\":\"" + cpOrder + "\"}";
    }

    /** Requests the server got on a path whose parameter key holds the value. */
    static int count(String path, String key, String value) {
        // Counts under the log's lock; a request whose map lacks key never matches, since
        // value.equals(null) is false.
        synchronized (GameServer.start().received) {
            return (int) GameServer.start().received.stream().filter(r -> r.getKey().equals(path)
                    && value.equals(r.getValue().get(key))).count();
        }
    }

    @Test
    public void orderCutOffByTheNetworkTellsLuaFail() throws Exception {
        String base = ApiUrls.baseUrl;
        // Port 1 on the local host, so the order request fails to connect.
        ApiUrls.baseUrl = "http://127.0.0.1:1/";
        try {
            assertEquals("fail", lua(run("SDKHelper.pay " + order("gem_60", "cp-offline"))));
        } finally {
            // Restored in finally so later tests reach the server even when the assertion fails.
            ApiUrls.baseUrl = base;
        }
    }
}
