/*
 * Lets Lua game scripts drive an account, payment, ads, sharing and analytics SDK through static
 * methods, and carries results back to Lua. Most entry points take a JSON string, parse it into
 * SDK arguments and run the SDK call on the UI thread. A reply goes either to a Lua function
 * reference id, which is released after its single call, or to a named Lua global function such as
 * doSdkAdsReward. initSDK registers one listener, and its login and pay callbacks read the ids
 * stored by login() and pay(). setContext must run before any other method, because every SDK call
 * uses the stored activity.
 */
package com.melvovio.zombie;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.event.EventCore;
import com.zenvono.event.EventName;
import com.zenvono.pay.ZenvoNoSDK;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.ShareInviteBean;
import com.zenvono.pay.help.NAdlistener;
import com.zenvono.pay.help.NRewardedVideoAdListener;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.utils.CPEvent;
import app.analytics.AnalyticsUtil;
import com.facebook.ads.Ad;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static bridge between Lua and ZenvoNoSDK. Entry points post SDK work to the UI thread, and every
 * reply to Lua is posted back to the GL thread. All state is static, so only one activity and one
 * pending callback of each kind exist at a time.
 */
public class SDKHelper {
    /**
     * Fixed client type string that getType hands back to Lua unchanged.
     */
    static final String type = "af_rising_es_client";
    private static final String TAG = "SDKHelper";
    /**
     * Written by login() and read by the listener's onLoginSuccess; a later login() call replaces
     * it.
     */
    public static Integer luaFunctionId_login;
    /**
     * Lua传过来的回调id
     */
    public static Integer luaFunctionId_pay;
    /**
     * Written by showSDKShareInvites and read in that request's success callback, so the reply
     * goes to whichever id was stored last.
     */
    public static Integer luaFunctionId_shareInvite;
    /**
     * initSDK sets this to true and onDestroy sets it to false.
     */
    public static boolean isSDKInited = true;
    /**
     * Activity set by setContext; the SDK calls, the share intent, package lookups and the
     * lifecycle hooks all use it.
     */
    private static Cocos2dxActivity context;
    /**
     * Filled from the openid in onLoginSuccess and appended to share URLs by showSDKShare; it
     * stays empty until the first login.
     */
    private static String Open_ID = "";
    /**
     * initSDK overwrites this with the AF_APPID manifest metadata integer turned into a string; if
     * that lookup throws, the initial value stays.
     */
    private static String APP_ID = "YOUR_APP_ID";
    /**
     * Country reported by onLoginSuccess; getCountryInfo returns it, or an empty string before any
     * login.
     */
    private static String countryInfo = "";
    /**
     * showSDKShareInvites shows and dismisses this dialog only when it is non-null.
     */
    private static ProgressDialog progressDialog;
    /**
     * Set when the SDK itself switches user (onChangeUser without switchAccount), so the next
     * login() opens the SDK's login screen with goClickLogin instead of calling Login.
     */
    private static boolean isSdkChangeUser = false;
    /**
     * Set by switchAccount before it asks the SDK to change account, so onChangeUser can tell an
     * app-started switch from one started inside the SDK; onChangeUser clears it each time it
     * runs.
     */
    private static boolean isAppChangeUser = false;
    /**
     * 玩家信息
     */
    private static JSONObject userObj;

    /**
     * Pushes an event to EventCore after splitting the JSON: eventName and accountId are taken
     * out, and every other key becomes a string entry in the data map. Example:
     * {"eventName":"lvl","accountId":"a1","stage":3} pushes event "lvl" for account "a1" with data
     * {stage="3"}.
     */
    public static void PushEvent(final String eventJson) {
        Cocos2dxHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String eventName = "";
                String accountId = null;
                HashMap<String, Object> dataHashMap = new HashMap<String, Object>();
                try {
                    JSONObject dataJson = new JSONObject(eventJson);
                    if (dataJson.has("eventName")) {
                        eventName = dataJson.getString("eventName");
                        // Removing the key keeps it out of the data map built from the remaining
                        // keys below.
                        dataJson.remove("eventName");
                    }

                    if(dataJson.has("accountId")) {
                        accountId = dataJson.getString("accountId");
                        dataJson.remove("accountId");
                    }

                    // getString turns a number or a nested object into its text form, so each map
                    // value is a String.
                    Iterator<String> dataKeys = dataJson.keys();
                    while (dataKeys.hasNext()) {
                        String key = dataKeys.next();
                        dataHashMap.put(key, dataJson.getString(key));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // When parsing fails partway, the name is cleared so no half-built event is
                    // pushed.
                    eventName = "";
                }
                if (eventName != null && !eventName.isEmpty()) {
                    try {
                        // accountId stays null when the JSON has no accountId key.
                        EventCore.pushEvent(new EventName(eventName), accountId, dataHashMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends one analytics event named by eventName, with a bundle that holds event_name and, only
     * when eventParam is non-empty, commodity_id. Example:
     * {"eventName":"buy","eventParam":"gem_1"} sends "buy" with event_name=buy and
     * commodity_id=gem_1. A missing eventName sends an event with an empty name.
     */
    public static void fireBaseCustomEvent(final String eventJson) {
        Cocos2dxHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject dataJson = new JSONObject(eventJson);
                    String eventName = "";
                    if (dataJson.has("eventName")) {
                        eventName = dataJson.getString("eventName");

                    }

                    String eventParam = "";
                    if (dataJson.has("eventParam")) {
                        eventParam = dataJson.getString("eventParam");
                    }

                    Bundle params = new Bundle();
                    params.putString("event_name", eventName);
                    if (!TextUtils.isEmpty(eventParam))
                        params.putString("commodity_id", eventParam);
                    ZenvoNoSDK.CPGA4Event(eventName, params);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps eventType to one of two fixed analytics events: 1 sends earn_virtual_currency and 2
     * sends spend_virtual_currency, which also carries item_name. Any other type sends nothing.
     */
    public static void fireBaseEvent(final String eventJson) {
        Cocos2dxHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject dataJson = new JSONObject(eventJson);
                    int eventType = 0;
                    if (dataJson.has("eventType")) {
                        eventType = dataJson.getInt("eventType");
                    }

                    String eventName = "";
                    if (dataJson.has("eventName")) {
                        eventName = dataJson.getString("eventName");
                    }

                    String virtual_currency_name = "";
                    if (dataJson.has("virtual_currency_name")) {
                        virtual_currency_name = dataJson.getString("virtual_currency_name");
                    }

                    String item_name = "";
                    if (dataJson.has("item_name")) {
                        item_name = dataJson.getString("item_name");
                    }

                    String value = "";
                    if (dataJson.has("value")) {
                        value = dataJson.getString("value");
                    }

                    // value must parse as a long. When it is missing (left as "") or not numeric,
                    // Long.parseLong throws, the catch below logs it, and no event goes out.
                    // Example: {"eventType":1,"virtual_currency_name":"gem","value":"50"} sends
                    // earn with gem and 50.
                    if (eventType == 1) {
                        Bundle params = new Bundle();
                        params.putString("virtual_currency_name", virtual_currency_name);
                        params.putLong("value", Long.parseLong(value));
                        ZenvoNoSDK.CPGA4Event("earn_virtual_currency", params);
                    } else if (eventType == 2) {
                        Bundle params = new Bundle();
                        params.putString("item_name", item_name);
                        params.putString("virtual_currency_name", virtual_currency_name);
                        params.putLong("value", Long.parseLong(value));
                        ZenvoNoSDK.CPGA4Event("spend_virtual_currency", params);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the app label from the package manager; pay() uses it as the app name when the order
     * JSON has no appName.
     */
    private static String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String applicationName = (String) packageManager
                .getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * Asks the SDK for the bind-invite data and passes the result's toString to the Lua callback.
     * On error it only logs, so Lua gets no reply.
     */
    public static void getBindAcount(final int luaCallbackFunction) {
        Cocos2dxHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenvoNoSDK.showBindInviteRequest(context, new RequestCallback() {
                    @Override
                    public void failedOnError(int errorCode, String errorMsg) {
                        Log.e("GamePayBilling", "Failed " + "code:" + errorCode + "msg:" + errorMsg);
                    }

                    @Override
                    public void succeedOnResult(Object json) {
                        String jsonStr = json.toString();
                        onCallGLLuaGlobleFunction(luaCallbackFunction, jsonStr);
                    }

                    @Override
                    public void beginOnNetWork() {

                    }
                });
            }
        });
    }

    /**
     * Uses a delay of 0, so the reply goes straight to the GL thread without the main-looper hop.
     */
    public static void getCountryInfo(final int luaCallbackFunction) {
        onCallGLLuaGlobleFunction(luaCallbackFunction, countryInfo, 0);
    }

    /**
     * Takes a JSON array of product ids such as ["gem_100","gem_500"] and queries their one-time
     * purchase ("inapp") details. The result's toString goes to the Lua callback. Bad JSON or a
     * failed request leaves Lua without a reply.
     */
    public static void getPriceByProductId(final String productIdsJson, final int luaCallbackFunction) {
        Cocos2dxHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> productIds = new ArrayList<>();
                    JSONArray array = new JSONArray(productIdsJson);
                    for (int i = 0; i < array.length(); i++) {
                        productIds.add(array.getString(i));
                    }

                    ZenvoNoSDK.GamePayBilling(context, "inapp", productIds, new RequestCallback() {
                        @Override
                        public void failedOnError(int errorCode, String errorMsg) {
                            Log.e("GamePayBilling", "Failed " + "code:" + errorCode + "msg:" + errorMsg);
                        }

                        @Override
                        public void succeedOnResult(Object json) {
                            String jsonStr = json.toString();
                            onCallGLLuaGlobleFunction(luaCallbackFunction, jsonStr);
                        }

                        @Override
                        public void beginOnNetWork() {
                            Log.i("GamePayBilling", "beginOnNetWork");
                        }

                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as getPriceByProductId, but queries subscription products ("subs").
     */
    public static void getPriceSubByProductId(final String productIdsJson, final int luaCallbackFunction) {
        Cocos2dxHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> productIds = new ArrayList<>();

                    JSONArray array = new JSONArray(productIdsJson);
                    for (int i = 0; i < array.length(); i++) {
                        productIds.add(array.getString(i));
                    }

                    ZenvoNoSDK.GamePayBilling(context, "subs", productIds, new RequestCallback() {

                        @Override
                        public void failedOnError(int errorCode, String errorMsg) {
                            Log.e("response......:", (errorMsg).toString());
                        }

                        @Override
                        public void succeedOnResult(Object json) {
                            String jsonStr = json.toString();
                            onCallGLLuaGlobleFunction(luaCallbackFunction, jsonStr);
                        }

                        @Override
                        public void beginOnNetWork() {
                            Log.e("response......:", "response");
                        }

                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs the A/B config request on the caller's thread, not through runOnUiThread. Failure sends
     * an empty string, so Lua gets a reply either way.
     */
    public static void getSmallGameId(final int luaCallbackFunction) {
        ZenvoNoSDK.getABTestConfig(context, null, new RequestCallback() {
            @Override
            public void failedOnError(int errorCode, String errorMsg) {
                onCallGLLuaGlobleFunction(luaCallbackFunction, "");
            }

            @Override
            public void succeedOnResult(Object json) {
                String jsonStr = json.toString();
                onCallGLLuaGlobleFunction(luaCallbackFunction, jsonStr);
            }

            @Override
            public void beginOnNetWork() {

            }
        });
    }

    /**
     * Reports the status bar height held in Main.Phone_statusBarHeight as a decimal string.
     */
    public static void getStatusBarHeight(final int luaCallbackFunction) {
        onCallGLLuaGlobleFunction(luaCallbackFunction, String.valueOf(Main.Phone_statusBarHeight));
    }

    public static void getType(final int luaCallbackFunction) {
        onCallGLLuaGlobleFunction(luaCallbackFunction, type);
    }

    /**
     * Reads the app id from manifest metadata, then registers the listener that turns SDK results
     * into Lua calls. It must run after setContext because both steps use the stored activity.
     */
    public static void initSDK() {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 for a missing key, so an absent AF_APPID yields "0". A null
            // metaData throws, and the catch keeps the old value.
            APP_ID = String.valueOf(appInfo.metaData.getInt("AF_APPID"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZenvoNoSDK.sdkInit(context, new ZenvoNoSDKListener() {
            @Override
            public void onInitSuccess() {
                Log.i("SDK ", "onInitSuccess");
                // EventCore is initialized only inside the success callback, not when initSDK
                // returns.
                EventCore.init(context, "YOUR_EVENT_APP_ID", "YOUR_EVENT_APP_KEY");
            }

            @Override
            public void onInitFailure(String s) {
                Log.e("SDK ", "onInitFailure");
            }

            @Override
            public void onLoginFailure(String s) {
                Log.e("SDK ", "onLoginFailure");
            }

            @Override
            public void onLoginSuccess(String openid, String nickName, String country) {
                Log.i("SDK ", "onLoginSuccess");
                String reply = openid + "__" + nickName;
                Open_ID = openid;
                isSdkChangeUser = false;
                countryInfo = country;
                onCallGLLuaGlobleFunction(luaFunctionId_login, reply);
            }

            @Override
            public void onLoginCancel() {
                Log.e("SDK ", "onLoginCancel");
            }

            @Override
            public void onPaySuccess(String orderId, String msg) {
                onCallGLLuaGlobleFunction(luaFunctionId_pay,"success");
            }

            @Override
            public void onPayFailure(String orderId, String msg) {
                onCallGLLuaGlobleFunction(luaFunctionId_pay,"fail");
            }

            @Override
            public void onLogout() {
                // Logout replies through the Lua global ExitGame, not through a stored callback
                // id.
                onCallGLLuaGlobleFunction("ExitGame", "success");
            }

            @Override
            public void onRealNameRegister(String rid) {
                // Stores the registration id in Main.rid and sends it to the Lua global
                // returnRegistrationID after 500 ms.
                Main.rid = rid;
                onCallGLLuaGlobleFunction("returnRegistrationID", rid, 500);
            }

            @Override
            public void onPayCancel() {
                onCallGLLuaGlobleFunction(luaFunctionId_pay,"fail");
            }

            @Override
            public void onPayUnderway(String orderId) {

            }

            @Override
            public void onBindAccountSuccess(String json) {
                onCallGLLuaGlobleFunction("bindAccountSuccess", json);
            }

            @Override
            public void onChangeUser() {
                // A switch started inside the SDK tells Lua through returnLogin and marks
                // isSdkChangeUser. A switch started by switchAccount instead logs in again here
                // when the SDK reports no login.
                if (!isAppChangeUser) {
                    onCallGLLuaGlobleFunction("returnLogin", "success");
                    isSdkChangeUser = true;
                } else {
                    if (!ZenvoNoSDK.isLogin()) {
                        ZenvoNoSDK.goClickLogin(context);
                    }
                }

                // Reset on every callback, so each switchAccount call affects only the next
                // onChangeUser.
                isAppChangeUser = false;
            }


            /**
             * 接收GM消息的通知回调
             */
            @Override
            public void onGMNotification(boolean unreadFlag) {
                // Sends "true" or "false" to the Lua global showMessageTips after 500 ms.
                if (unreadFlag) {
                    onCallGLLuaGlobleFunction("showMessageTips", "true", 500);
                } else {
                    onCallGLLuaGlobleFunction("showMessageTips", "false", 500);
                }
            }
        });
        // Set right after registering the listener, without waiting for onInitSuccess or
        // onInitFailure.
        isSDKInited = true;
    }

    public static void login(final int luaCallbackFunction) {
        // Stored before the post, so the id is in place when onLoginSuccess fires.
        luaFunctionId_login = luaCallbackFunction;
        Cocos2dxHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After an SDK-side user switch with nobody logged in, the SDK's login screen is
                // opened instead of the plain Login call.
                if (isSdkChangeUser && !ZenvoNoSDK.isLogin()) {
                    ZenvoNoSDK.goClickLogin(context);
                } else {
                    ZenvoNoSDK.Login(context);
                }
            }
        });
    }

    /**
     * The reply arrives through the listener's onLogout, which calls the Lua global ExitGame.
     */
    public static void logout(final int luaCallbackFunction) {
        Cocos2dxHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenvoNoSDK.Logout(context);
            }
        });
    }

    /**
     * Resolves the event name by reflection: when CPEvent has a public field named by the
     * argument, that field's value is used; otherwise the argument itself is used. A missing field
     * throws NoSuchFieldException, and a null field value throws on toString; both are caught, and
     * the raw string stays as the name.
     */
    public static void noticeCpEvent(final String event) {
        Cocos2dxHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String eventName = event;
                try {
                    Field eventField = CPEvent.class.getField(event);
                    if (eventField != null) {
                        // The argument to Field.get is ignored for a static field.
                        Object obj = eventField.get(CPEvent.class);
                        eventName = obj.toString();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    // Sent with no data map and the upload flag set to true.
                    ZenvoNoSDK.CPEvent(eventName, null, true);
                    Log.i("ZenvoNoSDK.CPEvent ", eventName);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    //参数为json字符串
    public static void noticeCpEventEx(final String eventJson) {
        // Needs a "content" key for the event name; without it getString throws, the name is
        // cleared and nothing is sent. upFirebase is optional and defaults to false. All other
        // keys become string data. Example: {"content":"win","upFirebase":true,"stage":2} sends
        // "win" with {stage="2"} and the flag true.
        Cocos2dxHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String eventName = "";
                Map<String, Object> dataHashMap = new HashMap<String, Object>();
                boolean upFirebase = false;
                try {
                    JSONObject dataJson = new JSONObject(eventJson);
                    eventName = dataJson.getString("content");
                    dataJson.remove("content");

                    if(dataJson.has("upFirebase")) {
                        upFirebase = dataJson.getBoolean("upFirebase");
                        dataJson.remove("upFirebase");
                    }

                    Iterator<String> dataKeys = dataJson.keys();
                    while (dataKeys.hasNext()) {
                        String key = dataKeys.next();
                        dataHashMap.put(key, dataJson.getString(key));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    eventName = "";
                }
                if (eventName != null && !eventName.isEmpty()) {
                    try {
                        ZenvoNoSDK.CPEvent(eventName, dataHashMap, upFirebase);
                        Log.i("ZenvoNoSDK.CPEvent ", eventName);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Waits delay milliseconds on the main looper, then calls the named Lua global on the GL
     * thread. No function reference is released here, because the target is looked up by name.
     */
    public static void onCallGLLuaGlobleFunction(final String luaFunctionName, final String value, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(luaFunctionName, value);
                    }
                });
            }
        }, delay);
    }

    /**
     * Only clears the init flag; the SDK and context are left as they are.
     */
    public static void onDestroy() {
        isSDKInited = false;
    }

    /**
     * 游戏请求支付
     */
    public static void pay(final String user, final int luaCallbackFunction) {
        // Same pattern as login: onPaySuccess sends "success", onPayFailure and onPayCancel "fail", to the id
        // of the most recent pay() call. Their order id is not passed on.
        luaFunctionId_pay = luaCallbackFunction;
        // appName starts as the app label and is replaced only when the JSON has a non-null
        // appName. Every other key read below is required: a missing one makes getString throw,
        // the catch only logs, the SDK is never called and the stored pay id gets no reply.
        Cocos2dxHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String appName = getApplicationName();
                try {
                    JSONObject jsonObject = new JSONObject(user);
                    // isNull is true both for a missing key and for an explicit JSON null.
                    if (jsonObject.isNull("appName") == false) {
                        appName = jsonObject.getString("appName");        //游戏名称
                    }

                    String uid = jsonObject.getString("uid");        //透传参数
                    String nickName = jsonObject.getString("nickName");        //游戏角色昵称
                    String roleLevel = jsonObject.getString("ulevel");        //游戏角色等级
                    String zoneId = jsonObject.getString("serverid");        //游戏分区id
                    String zoneName = jsonObject.getString("serverName");        //游戏分区名称
                    String rechargeId = jsonObject.getString("rechargeId");        //充值id
                    String notifyUrl = jsonObject.getString("notifyUrl");        //支付回调地址

                    String payAmount = jsonObject.getString("amount");        //支付总金额
                    String coin = jsonObject.getString("coin");        //商品钻石数量

                    final String iapId = jsonObject.getString("iapId");        //内购id
                    final String currencyType = jsonObject.getString("currencyType");        //货币类型
                    final String paymentType = jsonObject.getString("paymentType");        //支付方式码
                    final String productName = jsonObject.getString("productName");        //商品名称

                    final String goodsCount = jsonObject.getString("goodsCount");        //商品数量
                    final String productId = jsonObject.getString("productId");        //商品id
                    final String orderId = jsonObject.getString("orderId");        //订单号
                    // OrderInfo gets orderId,
                    // productId and amount, a goods name taken from productName and a description
                    // taken from iapId. The SDK call then receives serverid, serverName, uid,
                    // nickName, ulevel and notifyUrl, in that position order.
                    OrderInfo pay = new OrderInfo();
                    pay.setOrderId(orderId);
                    pay.setProductId(productId);
                    pay.setPayAmount(payAmount);
                    pay.setGoodsName(productName);
                    pay.setGoodsDesc(iapId);
                    ZenvoNoSDK.pay(context, pay, zoneId, zoneName, uid, nickName, roleLevel, notifyUrl);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the app's launch intent with FLAG_ACTIVITY_CLEAR_TOP and starts it before calling
     * AppExit and terminating the process, so the start request is issued before the process ends.
     */
    public static void restartGame(Activity context) {

        Intent mStartActivity = context.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(context.getBaseContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(mStartActivity);
        // 结束Android
        MyApplication.getInstance().AppExit();
        Cocos2dxHelper.terminateProcess();
    }

    public static void setContext(Cocos2dxActivity c) {
        // Must be called before any other entry point; every SDK call reads this activity.
        context = c;
    }

    /**
     * 初始化用户数据
     */
    public static void setUserInfo(final String user) {
        // Reports role data to the SDK. All keys are required, and roleLevel, vip, coin, camp and
        // fight must be numbers or numeric strings, since getInt accepts "5" as 5. Any error is
        // swallowed and nothing is sent. userObj is replaced as soon as parsing succeeds, even
        // when a later key is missing.
        Cocos2dxHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    userObj = new JSONObject(user);
                    String roleId = userObj.getString("roleId");//游戏角色id
                    String roleName = userObj.getString("roleName");//游戏角色名称
                    int roleLvl = userObj.getInt("roleLevel");//游戏角色等级
                    String zoneId = userObj.getString("zoneId");//区服标识
                    String zoneName = userObj.getString("zoneName");//区服名称
                    int vip = userObj.getInt("vip");//玩家VIP等级
                    int gold = userObj.getInt("coin");//玩家金币数量
                    int camp = userObj.getInt("camp"); //玩家阵营号
                    int power = userObj.getInt("fight"); //玩家战力
                    String openId = userObj.getString("openId");//sdk  openId


                    // fight (war_power) and camp (role_faction) are passed as strings: fight 12000 becomes "12000".
                    ZenvoNoSDK.setRoleData(context, roleId, roleName, roleLvl, zoneId, zoneName, openId, vip, power + "", camp + "");
                } catch (Exception e) {
                }
            }
        });
    }

    //系统分享
    public static void shareScreenshot(String path, final int luaCallbackFunction) {
        // 用户可能通过系统支持的各种应用分享内容，如果您的应用涉及用户隐私内容的分享，请谨慎选择分享渠道
        Intent shareIntent = new Intent();
        // Runs on the caller's thread. The file URI comes from FileProvider with a fixed
        // authority, and getUriForFile throws IllegalArgumentException when that authority has no
        // matching manifest provider or the path lies outside its configured roots.
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        Uri uri = FileProvider.getUriForFile(context, "com.es.civilization.rise.empire", new File(path));
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        context.startActivity(Intent.createChooser(shareIntent, ""));
        // The empty reply is sent as soon as the chooser starts, without waiting for the user to
        // pick a target or finish sharing.
        onCallGLLuaGlobleFunction(luaCallbackFunction, "");
    }

    /**
     * Opens the same SDK account-binding screen as showBindAccount.
     */
    public static void showAccountBind() {
        Cocos2dxHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenvoNoSDK.showBindAccount(context);
            }
        });
    }

    public static void showBindAccount() {
        Cocos2dxHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenvoNoSDK.showBindAccount(context);
            }
        });
    }

    /**
     * Shows customer service with the false flag, the same call that showSDKCustomerService makes.
     */
    public static void showSDKCustomerCenter() {
        Cocos2dxHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenvoNoSDK.showCustomerService(context, false);
            }
        });
    }

    public static void showSDKCustomerService() {
        Cocos2dxHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenvoNoSDK.showCustomerService(context, false);
            }
        });
    }

    /**
     * 广告展示
     */
    public static void showSDKInterstitial() {
        // Reports to the Lua global doSdkAdsReward in the form result|kind: a load failure sends
        // "fail|Interstitial" and closing the ad sends "success|Interstitial".
        Cocos2dxHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenvoNoSDK.showInterstitial(context, new NAdlistener() {
                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        onCallGLLuaGlobleFunction("doSdkAdsReward", "fail|Interstitial");
                    }

                    @Override
                    public void onAdClosed() {
                        onCallGLLuaGlobleFunction("doSdkAdsReward", "success|Interstitial");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onAdImpression(Ad ad) {

                    }
                });
            }
        });
    }

    public static void showSDKRewardedVideo() {
        Cocos2dxHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Success is sent only from onRewardedVideoAdRewarded, so a video closed before
                // the reward sends nothing. A show failure sends "fail|RewardedVideo".
                ZenvoNoSDK.showRewardedVideo(context, new NRewardedVideoAdListener() {
                    /**
                     * 视频展示失败
                     *
                     */
                    @Override
                    public void onRewardedVideoAdShowFailed(int error) {
                        Log.d(TAG, "onRewardedVideoAdShowFailed");
                        onCallGLLuaGlobleFunction("doSdkAdsReward", "fail|RewardedVideo");
                    }

                    @Override
                    public void onRewardedVideoAdOpened() {
                        Log.d(TAG, "onRewardedVideoAdOpened");
                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                        Log.d(TAG, "onRewardedVideoAdClosed");

                    }

                    @Override
                    public void onRewardedVideoAdRewarded() {
                        Log.d(TAG, "onRewardedVideoAdRewarded");
                        onCallGLLuaGlobleFunction("doSdkAdsReward", "success|RewardedVideo");
                    }
                });
            }
        });
    }

    /**
     * Shares a link with an optional topic; an empty or missing url shares nothing.
     */
    public static void showSDKShare(final String shareJson) {
        Cocos2dxHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String topic = "";
                String url = "";
                String roleId = "";
                try {
                    JSONObject dataJson = new JSONObject(shareJson);
                    if (dataJson.has("topic")) {
                        topic = dataJson.getString("topic");
                    }

                    if (dataJson.has("url")) {
                        url = dataJson.getString("url");
                    }

                    if (dataJson.has("roleId")) {
                        roleId = dataJson.getString("roleId");
                    }
                    if (!"".equals(url)) {
                        // With a roleId, the query string carries APP_ID, Open_ID and the role, so
                        // url "page" and role "r9" become
                        // "page?app_id=<APP_ID>&open_id=<Open_ID>&role_id=r9". Before login,
                        // open_id is empty.
                        if (roleId != null && !roleId.isEmpty()) {
                            url = url + "?app_id=" + APP_ID + "&open_id=" + Open_ID + "&role_id=" + roleId;
                        }
                        Uri shareUri = Uri.parse(url);
                        ZenvoNoSDK.showFacebookShare(context, shareUri, topic);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void showSDKShareInvites(final String user, final int luaCallbackFunction) {
        // Stored before the post; the success callback reads this field rather than the parameter.
        luaFunctionId_shareInvite = luaCallbackFunction;
        Cocos2dxHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(user);
                    String roleId = jsonObject.getString("roleId");

                    // roleId is required; without it getString throws and the request is never
                    // made.
                    ZenvoNoSDK.showShareInviteRequest(context, roleId, new RequestCallback<List<ShareInviteBean>>() {
                        @Override
                        public void beginOnNetWork() {
                            if (progressDialog != null && !progressDialog.isShowing())
                                progressDialog.show();
                        }

                        @Override
                        public void failedOnError(int errorCode, String errorMsg) {
                            // An error only dismisses the dialog, so Lua gets no reply.
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                        }

                        @Override
                        public void succeedOnResult(List<ShareInviteBean> json) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            try {
                                JSONArray jsonArray = new JSONArray();
                                for (ShareInviteBean bean : json) {
                                    // Each element is a JSON-encoded string, not an object, so the
                                    // openids a and b give
                                    // ["{\"open_id\":\"a\"}","{\"open_id\":\"b\"}"] and Lua must
                                    // decode each element.
                                    jsonArray.put("{\"open_id\":\"" + bean.getOpenid() + "\"}");
                                }
                                String jsonStr = jsonArray.toString();
                                onCallGLLuaGlobleFunction(luaFunctionId_shareInvite, jsonStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void showUserCenter() {
        Cocos2dxHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenvoNoSDK.showUserCenter(context);
            }
        });
    }


    public static void subRoleInfo(final String user) {
        Thread thread = new Thread() {
            @Override
            public void run() {
            }
        };
        thread.start();

    }

    /**
     * The flag is set on the caller's thread before the SDK call is posted, so it is already set
     * when onChangeUser runs.
     */
    public static void switchAccount() {
        isAppChangeUser = true;
        Cocos2dxHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenvoNoSDK.changeAccount(context);
            }
        });
    }

    /**
     * Reports updated role data the same way setUserInfo does, except that coin is not read. Any
     * missing or non-numeric field is swallowed and nothing is sent.
     */
    public static void userLevelUp(final String user) {
        Cocos2dxHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    userObj = new JSONObject(user);
                    String roleId = userObj.getString("roleId");//游戏角色id
                    String roleName = userObj.getString("roleName");//游戏角色名称
                    int roleLvl = userObj.getInt("roleLevel");//游戏角色等级
                    String zoneId = userObj.getString("zoneId");//区服标识
                    String zoneName = userObj.getString("zoneName");//区服名称
                    int vip = userObj.getInt("vip");//玩家VIP等级
                    int camp = userObj.getInt("camp"); //玩家阵营号
                    int power = userObj.getInt("fight"); //玩家战力
                    String openId = userObj.getString("openId");//sdk  openId

                    ZenvoNoSDK.setRoleData(context, roleId, roleName, roleLvl, zoneId, zoneName, openId, vip, power + "", camp + "");
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * @param luaFunctionName 回调的lua方法名
     * @param value           回调的值
     */
    public static void onCallGLLuaGlobleFunction(final String luaFunctionName, final String value) {
        // Default delay of 100 ms for named global callbacks.
        onCallGLLuaGlobleFunction(luaFunctionName, value, 100);
    }

    /**
     * A delay of zero or less goes straight to the GL thread; otherwise the call waits on the main
     * looper first. Both paths release the Lua function right after calling it, so each reference
     * id serves exactly one reply.
     */
    public static void onCallGLLuaGlobleFunction(final int luaCallbackFunction, final String value, long delay) {
        if (delay <= 0) {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, value);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
                }
            });
            return;
        }

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, value);
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
                    }
                });
            }
        }, delay);


    }

    public static void onCallGLLuaGlobleFunction(int luaCallbackFunction, String value) {
        // Default delay of 100 ms for reference-id callbacks.
        onCallGLLuaGlobleFunction(luaCallbackFunction, value, 100);
    }

    /**
     * Replaces userObj with the parsed JSON and reads the role fields; a parse error or missing
     * key is swallowed.
     */
    public static void onCreateRole(final String user) {
        Cocos2dxHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    userObj = new JSONObject(user);
                    String roleId = userObj.getString("roleId");//游戏角色id
                    String roleName = userObj.getString("roleName");//游戏角色名称
                    int roleLevel = userObj.getInt("roleLevel");//游戏角色等级
                    String zoneId = userObj.getString("zoneId");//区服标识
                    String zoneName = userObj.getString("zoneName");//区服名称
                    int vip = userObj.getInt("vip");//玩家VIP等级
                    int coin = userObj.getInt("coin");//玩家金币数量
                    int camp = userObj.getInt("camp");//玩家阵营号
                    int fight = userObj.getInt("fight");//玩家战力
                } catch (Exception e) {
                }
            }
        });
    }

    public static void callCustomerMessage(boolean isMessage) {
        // Tells Lua as onGMNotification does.
        onCallGLLuaGlobleFunction("showMessageTips", String.valueOf(isMessage), 500);
    }

    /**
     * Passes pause and resume of the stored activity to AnalyticsUtil.
     */
    public static void onPause() {
        AnalyticsUtil.onPause(context);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public static void onResume() {
        AnalyticsUtil.onResume(context);
    }

    public static void showWebGameAccount(String userjson) {
    }
}
