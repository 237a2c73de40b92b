/*
 * Static entry points for a game SDK; almost every call delegates to the PaySdk.instance singleton
 * and to static state held in PaySdk, AnalyticsUtil and BillingManager. sdkInit must run first: it
 * records the listener and current activity, sets up billing and consent, reads manifest meta data
 * and posts the initialize request. Login does nothing until PaySdk.sdkInitialized is true. Server
 * work goes through ApiClient.post with a callback object, so results arrive asynchronously
 * through those callbacks or through listeners kept in static fields. Tracking calls send each
 * event name to both AnalyticsUtil's event logger and its analytics, usually alongside an AdjustStats
 * call.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.QueryPurchasesParams;
import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.activity.LinkAccountActivity;
import com.zenvono.pay.activity.LoginActivity;
import com.zenvono.pay.activity.RisingServiceActivity;
import com.zenvono.pay.activity.UserCenterActivity;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.help.NAdlistener;
import com.zenvono.pay.help.NRewardedVideoAdListener;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.utils.EmulatorCheckUtil;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.view.LoadingDialog2;
import com.zenvono.stats.AdjustStats;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.messaging.FirebaseMessaging;

import ads.rewarded.AdNotReadyTask;
import ads.rewarded.AdsUtils;
import ads.rewarded.RewardEarnedListener;
import ads.rewarded.RewardedAdManager;
import ads.rewarded.RewardedShowCallback;
import api.ApiClient;
import app.model.UserInfo;
import app.sdk.support.BindListCallback;
import app.sdk.support.CountPrefs;
import app.sdk.support.ShareInviteCallback;
import app.sdk.support.StartTimeHolder;
import app.ads.AdsUtil;
import app.analytics.AnalyticsUtil;
import app.userdb.UserDao;
import account.AccountApi;
import deleteaccount.DeleteAccountCallback;
import deleteaccount.DeleteAccountDialog;
import deleteaccount.DeleteStatusHandler;
import netutil.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ZenvoNoSDK {

    static String TAG="ZenvoNoSDK";


    public static void sdkInit(Activity context, ZenvoNoSDKListener listener){
        PaySdk sdk = PaySdk.instance;
        // The EEA flag comes from the "config" shared preferences and defaults to false when the
        // key was never written.
        boolean isEEAStorage = context.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("isEEAStorage", false);
        // The wrapper is stored before anything else so that a meta data failure below can report
        // onInitFailure, and so that the later null check lets the initialize request go ahead.
        sdk.listener = new ListenerProxy(listener);
        LogUtil.setLogEnabled(true);
        PaySdk.currentActivity = context;
        Bundle bundle = AnalyticsUtil.buildBaseBundle();
        bundle.putString("init_sdk", "");
        AnalyticsUtil.getFacebookLogger().logEvent("init_sdk", bundle);
        AnalyticsUtil.getFirebaseAnalytics().logEvent("init_sdk", bundle);
        AnalyticsUtil.currentActivity = context;
        synchronized (BillingManager.class) {
            // Billing setup runs while holding the BillingManager class lock, so it cannot overlap
            // other code that synchronizes on that class.
            BillingManager.init(context, null);
        }
        // Consent setup must run on the main thread: from a background thread it is posted to the
        // main looper with the boxed flag; otherwise it runs immediately.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new ActivityBoolRunnable(context, isEEAStorage));
        } else {
            PaySdk.showPrivacyPolicy(context, isEEAStorage);
        }
        try {
            // A missing package entry is reported to the listener as a failure, but execution
            // continues and the initialize request is still sent.
            PaySdk.loadMetaData(PaySdk.currentActivity);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ListenerProxy wrapper = sdk.listener;
            if (wrapper != null) {
                String message = "metaData" + PaySdk.getStringByName("af_msg_exception");
                wrapper.listener.onInitFailure(message);
            }
        }
        if (sdk.listener != null) {
            DeviceInfo.initDeviceInfo(context);
            InitResultHandler resultHandler = new InitResultHandler(sdk);
            InitCallback callback = new InitCallback(context, resultHandler, context);
            HashMap map = new HashMap<>();
            map.put("app_version", DeviceInfo.appVersion);
            map.put("device_info", "{}");
            // is_model is "1" only when the native check is available, the device is not judged
            // physical, and at least one of the ABI or CPU-instruction checks returns true. Every
            // other combination sends "0".
            if (!EmulatorCheckUtil.nativeLoaded || EmulatorCheckUtil.isChromeOs(context)
                    || !EmulatorCheckUtil.nativeCheckAbi() && !EmulatorCheckUtil.nativeCheckCpuInstruction()) {
                map.put("is_model", "0");
            } else {
                map.put("is_model", "1");
            }
            // Collected device entries are added last, so any entry whose key matches app_version,
            // device_info or is_model replaces the value set above.
            map.putAll(EmulatorCheckUtil.collectDeviceInfo(context));
            ApiClient.post(context, "api/app/initialize", map, callback);
            Activity current = PaySdk.currentActivity;
            StringBuilder builder = new StringBuilder();
            // Every extra on the launching intent is written to the debug log, one key/value pair
            // per line. type and msg are then read with String casts, so those extras must hold
            // strings.
            if (current.getIntent().getExtras() != null) {
                for (String key : current.getIntent().getExtras().keySet()) {
                    builder.append("\u952e\uff1a" + key + "-\u503c\uff1a" + current.getIntent().getExtras().get(key) + "\n");
                }
                LogUtil.d("ZenvoNoPaySDK", "toastPushMsg:--".concat(builder.toString()));
                String type = (String) current.getIntent().getExtras().get("type");
                String msg = (String) current.getIntent().getExtras().get("msg");
                if (!TextUtils.isEmpty(type)) {
                    TextUtils.isEmpty(msg);
                }
            }
            // The push token goes to the game, the server and the topics.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new TokenRegistrationListener(sdk, context));
        }
    }

    public static String getOpenId(){
        PaySdk sdk = PaySdk.instance;
        // Returns an empty string rather than null when no user is logged in.
        if (sdk.isLoggedIn()) {
            return sdk.userInfo.openid;
        }
        return "";
    }
    public static void init(Application application){
        PaySdk.init(application);
    }

    public static void Login(Activity context){
        PaySdk sdk = PaySdk.instance;
        if (!PaySdk.sdkInitialized) {
            return;
        }
        if (System.currentTimeMillis() - PaySdk.lastActionTime >= 1000L) {
            PaySdk.lastActionTime = System.currentTimeMillis();
        }
        PaySdk.currentActivity = context;
        // Only the first stored user is considered. A token login happens only when that user has
        // a username, a token and online equal to 1.
        ArrayList users = (ArrayList) UserDao.getInstance(context).loadUsers(Boolean.FALSE);
        if (!users.isEmpty()) {
            UserInfo user = (UserInfo) users.get(0);
            if (user != null) {
                LogUtil.e("ZenvoNoPaySDK", "user--from database:".concat(user.toString()));
                if (!TextUtils.isEmpty(user.username)) {
                    if (!TextUtils.isEmpty(user.token)) {
                        if (user.online == 1) {
                            String token = user.token;
                            AutoLoginCallback callback = new AutoLoginCallback(sdk, context, context);
                            HashMap map = new HashMap<>();
                            map.put("_token", token);
                            ApiClient.post(context, "api/account/token/login", map, callback);
                            return;
                        }
                        // A user with a token but online not set to 1 has to log in manually.
                        context.startActivity(new Intent(context, LoginActivity.class));
                        return;
                    }
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                // An entry without a username is treated like having no usable account: loginMode
                // 2 forces the login screen, and any other mode falls back to guest login.
                LogUtil.e("ZenvoNoPaySDK", "\u627e\u5230\u5728\u7ebf\u7528\u6237\u4f46username\u4e3a\u7a7a" + PayConfig.loginType);
                if (PayConfig.loginType == 2) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                sdk.guestLogin(context);
                return;
            }
            LogUtil.e("ZenvoNoPaySDK", "\u6ce8\u518c\u8d26\u6237" + PayConfig.loginType);
            if (PayConfig.loginType == 2) {
                context.startActivity(new Intent(context, LoginActivity.class));
                return;
            }
            sdk.guestLogin(context);
            return;
        }
        LogUtil.e("ZenvoNoPaySDK", "\u6ca1\u627e\u5230\u5728\u7ebf\u7528\u6237" + PayConfig.loginType);
        if (PayConfig.loginType == 2) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        sdk.guestLogin(context);
    }


    /**
     * @param context
     */
    public static void changeAccount(Activity context){
        // Switching accounts is implemented as a logout through PaySdk.
        PaySdk.instance.logout(context);
    }

    public static boolean isLogin(){
        return PaySdk.instance.isLoggedIn();

    }

    public static void goClickLogin(Activity context){
        context.startActivity(new Intent(context, LoginActivity.class));
    }


    public static void showInterstitial(Activity context, NAdlistener listener){
        AdsUtil.showInterstitial(context, listener);
    }


    public static void showRewardedVideo(Activity context, NRewardedVideoAdListener listener){
        PaySdk sdk = PaySdk.instance;
        LogUtil.e("AdsUtil", "showRewardedVideo:------");
        long currentTimeMillis = System.currentTimeMillis();
        // Taps closer than one second apart are ignored. For example, with lastShowTime 10000 and
        // now 10500, elapsed is 500: the listener gets onRewardedVideoAdClosed and lastShowTime
        // stays 10000. At 11000, elapsed is 1000 and the show proceeds. An elapsed value of 0 or
        // less also proceeds.
        long elapsed = currentTimeMillis - StartTimeHolder.lastShowTime;
        // ignore repeated clicks within one second
        if (0L < elapsed && elapsed < 1000L) {
            listener.onRewardedVideoAdClosed();
            return;
        }
        StartTimeHolder.lastShowTime = currentTimeMillis;
        LogUtil.e("AdsUtil", "\u6253\u70b9---- \u6309\u94ae\u70b9\u51fb\u6570\u7edf\u8ba1-----");
        AdjustStats.getInstance().rewardCickTotal(sdk.userInfo);
        // Click counting and milestone reporting happen only for a logged-in user; the ad is still
        // shown without one.
        if (sdk.userInfo != null) {
            // The running total lives in CountPrefs, so it survives restarts; each tap adds one.
            int clickTotal = CountPrefs.getInt(context, "reward_click_total") + 1;
            LogUtil.e("AdsUtil", "\u6d4b\u8bd5---- \u6309\u94ae\u70b9\u51fb\u7d2f\u8ba1---" + clickTotal);
            CountPrefs.putInt(context, "reward_click_total", clickTotal);
            UserInfo user = sdk.userInfo;
            Bundle bundle = AnalyticsUtil.buildBaseBundle();
            if (user == null) {
                bundle.putString("item_id", "-1");
                bundle.putString("item_name", "-1");
            } else {
                bundle.putString("item_id", user.openid);
                bundle.putString("item_name", user.username);
            }
            // each milestone is reported only once
            if (clickTotal == 1) {
                // Each milestone (1, 3, 5, 7, 10 and 15 clicks) has its own stored flag. Its event
                // fires only while that flag is 0, so it is sent once per stored preference set.
                // For example, total 3 with rvclick_3 at 0 sets the flag and logs a26.
                if (CountPrefs.getInt(context, "rvclick_1") == 0) {
                    CountPrefs.putInt(context, "rvclick_1", 1);
                    LogUtil.e("StatisticaUtil", "\u6253\u70b9---- rvclick_1-----");
                    AnalyticsUtil.getFacebookLogger().logEvent("a25", bundle);
                    AnalyticsUtil.getFirebaseAnalytics().logEvent("a25", bundle);
                    AdjustStats.getInstance().rvclick(user, AdjustStats.ParamEvent.ADJUST_RVCLICK1);
                }
            } else if (clickTotal == 3) {
                if (CountPrefs.getInt(context, "rvclick_3") == 0) {
                    CountPrefs.putInt(context, "rvclick_3", 1);
                    LogUtil.e("StatisticaUtil", "\u6253\u70b9---- rvclick_3-----");
                    AnalyticsUtil.getFacebookLogger().logEvent("a26", bundle);
                    AnalyticsUtil.getFirebaseAnalytics().logEvent("a26", bundle);
                    AdjustStats.getInstance().rvclick(user, AdjustStats.ParamEvent.ADJUST_RVCLICK3);
                }
            } else if (clickTotal == 5) {
                if (CountPrefs.getInt(context, "rvclick_5") == 0) {
                    CountPrefs.putInt(context, "rvclick_5", 1);
                    LogUtil.e("StatisticaUtil", "\u6253\u70b9---- rvclick_5-----");
                    AnalyticsUtil.getFacebookLogger().logEvent("a27", bundle);
                    AnalyticsUtil.getFirebaseAnalytics().logEvent("a27", bundle);
                    AdjustStats.getInstance().rvclick(user, AdjustStats.ParamEvent.ADJUST_RVCLICK5);
                }
            } else if (clickTotal == 7) {
                if (CountPrefs.getInt(context, "rvclick_7") == 0) {
                    CountPrefs.putInt(context, "rvclick_7", 1);
                    LogUtil.e("StatisticaUtil", "\u6253\u70b9---- rvclick_7-----");
                    AnalyticsUtil.getFacebookLogger().logEvent("a28", bundle);
                    AnalyticsUtil.getFirebaseAnalytics().logEvent("a28", bundle);
                    AdjustStats.getInstance().rvclick(user, AdjustStats.ParamEvent.ADJUST_RVCLICK7);
                }
            } else if (clickTotal == 10) {
                if (CountPrefs.getInt(context, "rvclick_10") == 0) {
                    CountPrefs.putInt(context, "rvclick_10", 1);
                    LogUtil.e("StatisticaUtil", "\u6253\u70b9---- rvclick_10-----");
                    AnalyticsUtil.getFacebookLogger().logEvent("a29", bundle);
                    AnalyticsUtil.getFirebaseAnalytics().logEvent("a29", bundle);
                    AdjustStats.getInstance().rvclick(user, AdjustStats.ParamEvent.ADJUST_RVCLICK10);
                }
            } else if (clickTotal == 15 && CountPrefs.getInt(context, "rvclick_15") == 0) {
                CountPrefs.putInt(context, "rvclick_15", 1);
                LogUtil.e("StatisticaUtil", "\u6253\u70b9---- rvclick_15-----");
                AnalyticsUtil.getFacebookLogger().logEvent("a30", bundle);
                AnalyticsUtil.getFirebaseAnalytics().logEvent("a30", bundle);
                AdjustStats.getInstance().rvclick(user, AdjustStats.ParamEvent.ADJUST_RVCLICK15);
            }
            // Every counted tap is also reported to the server, tagged with the user id and "1".
            AdsUtils.reportUserClick(context, sdk.userInfo.uid, null, "1");
        }
        if (RewardedAdManager.getInstance().rewardedAd != null) {
            RewardedAdManager manager = RewardedAdManager.getInstance();
            // The ad is read again under the manager's lock because it may have been cleared
            // between the unlocked check and acquiring the lock. The full-screen callback is
            // attached before show so that it sees every show event.
            synchronized (manager) {
                RewardedAd ad = manager.rewardedAd;
                if (ad != null) {
                    ad.setFullScreenContentCallback(new RewardedShowCallback(manager, listener, context));
                    manager.rewardedAd.show(context, new RewardEarnedListener(manager, listener, context));
                }
            }
            LogUtil.e("AdsUtil", "---- admobRewardOk-----true");
            return;
        }
        // With no loaded ad, the caller is told the show failed with code -1, and a not-ready task
        // is run on the UI thread.
        listener.onRewardedVideoAdShowFailed(-1);
        context.runOnUiThread(new AdNotReadyTask(context));
    }

    public static void Logout(Activity context){
        // A logout as in a switch, but the game hears onLogout.
        PaySdk.instance.logout(context, true);
    }

    /**
     * 使用Google In App 评分功能
     * @param context
     */
    public static void showGPInAppEvaluation(Activity context){

        PaySdk.requestReview(context);

    }

    /***
     * account bind enter
     * @param activity
     */
    public static void showBindAccount(Activity activity){
        activity.startActivity(new Intent(activity, LinkAccountActivity.class));

    }

    /*
     * 分享
     */
    public static void showFacebookShare(Activity context,Uri input,String tilte){
        // The event is logged before the chooser opens, so it is recorded even if the user
        // cancels.
        Bundle bundle = AnalyticsUtil.buildBaseBundle();
        AnalyticsUtil.getFacebookLogger().logEvent("share_app", bundle);
        AnalyticsUtil.getFirebaseAnalytics().logEvent("share_app", bundle);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", input.toString());
        intent.setType("text/plain");
        // The URI is sent as plain text through the system chooser, not to a specific app.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, PaySdk.getStringByName("af_share_game")));
    }

    /**
     * ab test 配置获取
     */

    public static void getABTestConfig(Activity context,Map<String,String> abtestValue, RequestCallback requestCallback) {
        // The caller's callback is kept in a static field rather than passed in, because
        // AbTestConfigCallback is created with no arguments.
        PaySdk.pendingCallback = requestCallback;
        // A null map sends a null params value, which HashMap accepts.
        String params = abtestValue != null ? new JSONObject(abtestValue).toString() : null;
        AccountApi holder = AccountApi.instance;
        AbTestConfigCallback callback = new AbTestConfigCallback();
        HashMap map = new HashMap<>();
        map.put("params", params);
        String attribution = holder.adjustAttribution;
        // A null or empty attribution is sent as an empty string, so the key is always present.
        if (attribution != null && !attribution.equals("")) {
            map.put("adjust_attribution", holder.adjustAttribution);
        } else {
            map.put("adjust_attribution", "");
        }
        ApiClient.post(context, "api/account/abtest/list", map, callback);
    }




    public static void CPEvent(String eventName,Map<String, Object> dbdata,boolean isTrackAF){
        Bundle bundle = AnalyticsUtil.buildBaseBundle();
        // The event goes to both loggers with an empty bundle only when isTrackAF is true;
        // AdjustStats always receives the event name.
        if (isTrackAF) {
            LogUtil.e("StatisticaUtil", "CpEvent fb action:" + eventName);
            AnalyticsUtil.getFacebookLogger().logEvent(eventName, bundle);
            AnalyticsUtil.getFirebaseAnalytics().logEvent(eventName, bundle);
        }
        AdjustStats.getInstance().CpEvent(eventName);
    }

    public static void CPGA4Event(String eventName, Bundle bundle){
        AnalyticsUtil.getFirebaseAnalytics().logEvent(eventName, bundle);
    }
    public static void GamePayBilling(Activity activity, String type, List<String> skus, final RequestCallback requestCallback) {
        PaySdk sdk = PaySdk.instance;
        // type must not be null. Any value other than "inapp" or "subs" queries nothing and never
        // invokes requestCallback.
        if (type.equals("inapp")) {
            BillingManager.queryProductDetails(type, skus, new ProductDetailsResponseHandler(sdk, requestCallback));
            return;
        }
        if (type.equals("subs")) {
            BillingManager.queryProductDetails(type, skus, new ProductDetailsLoggingHandler(sdk, requestCallback));
        }
    }

    public static void pay(Activity context, OrderInfo input, String zoneId, String zoneName, String roleId, String roleName, String roleLevel, String notifyUrl) {
        PaySdk sdk = PaySdk.instance;
        // Without SDK config or an order, the method returns silently: no event, dialog or
        // callback.
        if (sdk.cpInfo != null && input != null) {
            HashMap map = ParamMaps.createParamMap("zone_id", zoneId, "zone_name", zoneName);
            map.put("role_id", roleId);
            map.put("role_name", roleName);
            map.put("role_level", roleLevel);
            if (!TextUtils.isEmpty(notifyUrl)) {
                map.put("notify_url", notifyUrl);
            }
            Bundle bundle = AnalyticsUtil.buildBaseBundle();
            AnalyticsUtil.getFacebookLogger().logEvent("a51", bundle);
            AnalyticsUtil.getFirebaseAnalytics().logEvent("a51", bundle);
            AdjustStats.getInstance().clickPay();
            LoadingDialog2 dialog = new LoadingDialog2(context);
            String text = PaySdk.getStringByName("commit");
            dialog.messageView.setText(text);
            OrderCreateCallback callback = new OrderCreateCallback(sdk, context, context, dialog, input);
            HashMap orderParams = new HashMap<>();
            // Orders without a product id send subject, body and fee taken from the order;
            // otherwise only product_id identifies the item.
            if (TextUtils.isEmpty(input.getProductId())) {
                orderParams.put("subject", input.getGoodsName());
                orderParams.put("body", input.getGoodsDesc());
                orderParams.put("fee", input.getPayAmount());
            } else {
                orderParams.put("product_id", input.getProductId());
            }
            orderParams.put("vorderid", input.getOrderId());
            // Zone and role values are merged last, after vorderid; notify_url is included only
            // when it is non-empty.
            orderParams.putAll(map);
            ApiClient.post(context, "api/pay/order/new", orderParams, callback);
        }
    }


    public static void getPreRegistration(){
        PurchaseHistoryHandler handler = new PurchaseHistoryHandler();
        // The billing client must be connected before the query. Owned in-app purchases are passed
        // to the listener, which forwards them to the handler.
        BillingManager.ensureInitialized();
        BillingManager.client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                new PurchasesQueryListener(handler));
    }
    public static String getSdkVersion(){
        return "5.9.50";
    }

    public static void setDebugMode(boolean isDebug){
        PaySdk.debugEnabled = isDebug;
    }

    /**
     * 判断是否为DEBUG模式
     *
     * @return true：是DEBUG模式，false：不是
     */
    public static boolean isDebugMode() {

        return PaySdk.debugEnabled;

    }

    public static void setRoleData(final Activity mActivity, final String zone, final String zoneName, final int zoneType,
                                   final String role, final String rolename, final String roleLevel,final int vipLevel, final String guildId, final String guildName){

        PaySdk.instance.reportRole(mActivity, zone, zoneName,zoneType,role,rolename,roleLevel,vipLevel,guildId, guildName);

    }


    /**
     * 客服系统
     * @param activity
     * @param flag
     */
    public static void showCustomerService(Activity activity, boolean flag){
        PaySdk.instance.openRisingService(activity);
    }

    public static void showCustomerCenter(Activity activity, boolean flag) {
        if (PaySdk.instance.isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(activity, RisingServiceActivity.class);
            activity.startActivity(intent);
            return;
        }
        LogUtil.e("ZenvoNoPaySDK", "no login");
    }


    /**
     * 账号绑定邀请
     * @param context
     * @param requestCallback
     */
    public static void showBindInviteRequest(Activity context, RequestCallback requestCallback) {
        // The callback is stored in a static field, and BindListCallback receives only the
        // activity.
        AnalyticsUtil.requestCallback = requestCallback;
        BindListCallback callback = new BindListCallback(context);
        ApiClient.post(context, "api/user/bind_list", new HashMap<>(), callback);
    }

    /**
     * 分享邀请
     * @param context
     * @param requestCallback
     */
    public static void showShareInviteRequest(Activity context,String roleId, RequestCallback requestCallback) {
        AnalyticsUtil.requestCallback = requestCallback;
        // The callback is stored before this check, so an empty roleId is reported through it as
        // error code 0 with no request sent.
        if (TextUtils.isEmpty(roleId)) {
            RequestCallback callback = AnalyticsUtil.requestCallback;
            if (callback != null) {
                callback.failedOnError(0, "roleId is null");
            }
            return;
        }
        ShareInviteCallback callback = new ShareInviteCallback(context);
        HashMap map = new HashMap<>();
        map.put("role_id", roleId);
        ApiClient.post(context, "api/user/share/invite", map, callback);
    }



    /**
     * 账号中心
     * @param activity
     */
    public static void showUserCenter(Activity activity){
        // Without a login, only a log line is written; the caller gets no result.
        if (PaySdk.instance.isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(activity, UserCenterActivity.class);
            activity.startActivity(intent);
            return;
        }
        LogUtil.e("ZenvoNoPaySDK", "no login");
    }


    /**
     * 删除账号
     * @param context
     */
    public static void showDeleteAccount(Activity context){
        PaySdk sdk = PaySdk.instance;
        if (sdk.isLoggedIn()) {
            // Deletion needs both a login and an activity that is not finishing. The flow starts
            // by querying deletion status, tagged "queryStatus", and the handler drives the dialog
            // from that response.
            if (context != null && !context.isFinishing()) {
                if (!sdk.isLoggedIn()) {
                    LogUtil.e("DeleteAccountFlow", "no login\uff0c\u5220\u9664\u8d26\u53f7\u6d41\u7a0b\u7ec8\u6b62");
                    return;
                }
                DeleteAccountDialog dialog = new DeleteAccountDialog(context);
                DeleteStatusHandler handler = new DeleteStatusHandler(dialog);
                DeleteAccountCallback callback = new DeleteAccountCallback(context, handler, "queryStatus");
                ApiClient.post(context, "api/user/account_delete/status", new HashMap<>(), callback);
                return;
            }
            LogUtil.e("DeleteAccountFlow",
                    "activity \u4e0d\u53ef\u7528\uff0c\u5220\u9664\u8d26\u53f7\u6d41\u7a0b\u7ec8\u6b62");
            return;
        }
        LogUtil.e("ZenvoNoPaySDK", "no login");
    }



}
