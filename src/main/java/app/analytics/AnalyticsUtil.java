/*
 * Sends app events to Firebase Analytics, the Facebook app-events logger and the AdjustStats
 * wrapper, and makes a few account API calls whose results go to a shared callback. init stores
 * the Application that the lazy Firebase and Facebook getters are built from, so it should run
 * before any tracking call. Most track methods start from buildBaseBundle, add user or order
 * fields, log one event name to Firebase and Facebook, then call a matching AdjustStats method.
 * Static state is shared: requestCallback serves both the bind-list and share-invite requests, and
 * CountPrefs flags make reward-video milestones and the install-referrer report happen once.
 */
package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.EventCoreProxy;
import com.zenvono.pay.PaySdk;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.ShareInviteBean;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.stats.AdjustStats;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.ads.AdsUtil;
import account.AccountApi;
import callback.BaseRequestCallback;
import app.model.UserInfo;
import app.sdk.support.CountPrefs;
import app.userdb.UserDao;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the class is never instantiated; its fields act as process-wide state
 * that every caller shares.
 */
public abstract class AnalyticsUtil {

    /**
     * Set only by init; the lazy getters pass it to the SDK factories, so it is null until init
     * has run.
     */
    public static Application application;

    /**
     * Filled eagerly by init and lazily by getFirebaseAnalytics; updateConsent reads it directly
     * without going through the getter.
     */
    public static FirebaseAnalytics firebaseAnalytics;
    /**
     * Never set by init; the first getFacebookLogger call creates it from application.
     */
    public static AppEventsLogger facebookLogger;
    /**
     * Written by trackInitSdk and not read anywhere in this class.
     */
    public static Activity currentActivity;

    /**
     * Holds the last "initIns" value that reportInstallReferrer read from CountPrefs: 0 means no
     * install report has succeeded yet, and 1 is written only on a successful report.
     */
    public static int initFlag;
    /**
     * Log tag for every LogUtil call made directly in this class; the anonymous callbacks use
     * their own TAG instead.
     */
    public static String tag = "StatisticaUtil";

    /**
     * Created lazily from application, which init sets. Called before init, getInstance receives
     * a null context.
     */
    public static FirebaseAnalytics getFirebaseAnalytics() {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(application);
        }
        return firebaseAnalytics;
    }
    /**
     * Same lazy pattern as getFirebaseAnalytics: the logger is built once from application and
     * reused, so a call before init passes a null context.
     */
    public static AppEventsLogger getFacebookLogger() {
        if (facebookLogger == null) {
            facebookLogger = AppEventsLogger.newLogger(application);
        }
        return facebookLogger;
    }

    /**
     * Order matters: application has to be assigned before anything calls the lazy getters, and
     * AppEventsLogger.activateApp plus the Adjust init run once here for the whole app.
     */
    public static void init(Application application) {
        AnalyticsUtil.application = application;
        firebaseAnalytics = FirebaseAnalytics.getInstance(application);
        AppEventsLogger.activateApp(application);

        //adjust
        AdjustStats.getInstance().init(application);
    }

    /**
     * Intentionally empty hook so that callers can forward every lifecycle callback uniformly.
     */
    public static void onCreate(Activity activity) {
    }

    /**
     * Forwards the pause to Adjust first and then to ads; onResume uses the same order.
     */
    public static void onPause(Activity activity) {
        AdjustStats.getInstance().onPause(activity);
        AdsUtil.onPause(activity);
    }

    public static void onResume(Activity activity) {
        AdjustStats.getInstance().onResume(activity);
        AdsUtil.onResume(activity);
    }

    /**
     * Only ads are notified on destroy; AdjustStats gets no destroy callback.
     */
    public static void onDestroy(Activity activity) {
        AdsUtil.onDestroy(activity);
    }

    /**
     * Every event bundle in this class starts here with a "time" entry from TimeUtil.getTime, so
     * all events carry that timestamp string.
     */
    public static Bundle buildBaseBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("time", TimeUtil.getTime());
        return bundle;
    }

    /**
     * A null user still yields a complete bundle, with "-1" in both ITEM_ID and ITEM_NAME, so the
     * reward-video events can be logged before anyone is logged in.
     */
    public static Bundle buildRoleBundle(UserInfo userInfo) {
        Bundle bundle = buildBaseBundle();
        if (userInfo == null) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "-1");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "-1");
        } else {
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, userInfo.getAccountId());
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, userInfo.getUserName());
        }
        return bundle;


    }

    /**
     * Relays the bind-list result to the static requestCallback, which must already be set
     * (requestDataWithCallback does this) because none of these callbacks check it for null.
     */
    public static void requestData(final Activity ac) {
        AccountApi.getInstance().getBindList(ac, new BaseRequestCallback(ac) {

            @Override
            public void beginOnNetWork() {
                requestCallback.beginOnNetWork();

            }

            @Override
            public void failedOnError(int errCode, String msg) {
                //失败动作

                requestCallback.failedOnError(errCode, msg);

            }

            @Override
            public void succeedOnResponse(int code, String msg) {

                // Only code 1 counts as success; the raw msg string is passed on unparsed, and
                // every other code is reported through failedOnError together with the server's
                // own code.
                if (code == 1) {
                    requestCallback.succeedOnResult(msg);
                } else {
                    //错误
                    requestCallback.failedOnError(code, msg);

                }
            }
        });
    }

    /**
     * Shared by requestData and requestShareInvite; each *WithCallback call replaces it, so two
     * overlapping requests both report to whichever callback was assigned last.
     */
    public static RequestCallback requestCallback;


    /**
     * Assigns the callback before the request starts, which is what allows requestData to use it
     * unguarded.
     */
    public static void requestDataWithCallback(final Activity ac, RequestCallback requestCallback) {
        AnalyticsUtil.requestCallback = requestCallback;
        requestData(ac);
    }

    /**
     * Reward-video impression: the role bundle tolerates a null user, and the same user object
     * goes on to AdjustStats.is_rv_impress.
     */
    public static void trackRewardVideoImpression(UserInfo userInfo) {

        Bundle bundle = buildRoleBundle(userInfo);
        LogUtil.e(tag, "a39");
        getFirebaseAnalytics().logEvent("a39", bundle);
        getFacebookLogger().logEvent("a39", bundle);

        LogUtil.e(tag, "打点----is激励视频展示数  --");
        AdjustStats.getInstance().is_rv_impress(userInfo);


    }

    /**
     * Same flow as trackRewardVideoImpression, but with its own event name and
     * AdjustStats.adm_rv_impress.
     */
    public static void trackAdmobRewardImpression(UserInfo userInfo) {

        Bundle bundle = buildRoleBundle(userInfo);

        LogUtil.e(tag, "a38");
        getFirebaseAnalytics().logEvent("a38", bundle);
        getFacebookLogger().logEvent("a38", bundle);

        LogUtil.e(tag, "打点----admob激励视频展示数--");
        AdjustStats.getInstance().adm_rv_impress(userInfo);
    }


    /**
     * userInfo must not be null, since its fields are read before the async step. Events are
     * logged only once Firebase returns a non-null app instance id, and that id is forwarded to
     * Adjust.
     */
    public static void trackLoginSuccess(final Activity activity, final UserInfo userInfo) {
        // Clears PaySdk.isShowBall to "0" synchronously on each login, before and independently of
        // the async event logging.
        PaySdk.isShowBall="0";

        final Bundle bundle = buildBaseBundle();


        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, userInfo.getAccountId());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, userInfo.getUserName());

        // Uses a Firebase instance obtained from the activity, not the cached field; the bundle is
        // final because the listener captures it and logs it later.
        FirebaseAnalytics.getInstance(activity).getAppInstanceId().addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String appInstanceId) {

                LogUtil.d(tag,"appInstanceId--"+appInstanceId);

                if (null != appInstanceId) {

                    // Login type 1 is handled as registration and type 2 as login. Any other type,
                    // or a null id, logs nothing at all, not even the EventCoreProxy data.
                    if (userInfo.getLoginType() == 1) {

                        //注册
                        LogUtil.e(tag, "a2");
                        getFirebaseAnalytics().logEvent("a2", bundle);
                        getFacebookLogger().logEvent("a2", bundle);

                        //adjust
                        AdjustStats.getInstance().RegisterStats(userInfo,appInstanceId);

                        // The public token and ucid are refreshed in EventCoreProxy before
                        // pushEvent, so that the event carries the current user's values.
                        EventCoreProxy.addOrUpdatePublicData("$token", userInfo.getToken());
                        EventCoreProxy.addOrUpdatePublicData("$ucid", userInfo.getUcid());
                        HashMap<String, Object> infoMap = new HashMap<>();
                        infoMap.put("username", userInfo.getUserName());
                        EventCoreProxy.pushEvent("account_register", infoMap);

                    } else if (userInfo.getLoginType() == 2) {

                        //登录
                        LogUtil.e(tag, "a1");
                        getFacebookLogger().logEvent("a1", bundle);
                        getFirebaseAnalytics().logEvent("a1", bundle);
                        AdjustStats.getInstance().LoginStats(userInfo,appInstanceId);

                        EventCoreProxy.addOrUpdatePublicData("$token", userInfo.getToken());
                        EventCoreProxy.addOrUpdatePublicData("$ucid", userInfo.getUcid());
                        HashMap<String, Object> infoMap = new HashMap<>();
                        infoMap.put("username", userInfo.getUserName());
                        EventCoreProxy.pushEvent("account_login", infoMap);


                    }
                }
            }
        });

    }


    /**
     * Carries only the base time field, because no order or user exists yet when the pay button is
     * clicked.
     */
    public static void trackClickPay() {
        final Bundle bundle = buildBaseBundle();
        getFirebaseAnalytics().logEvent("a51", bundle);
        getFacebookLogger().logEvent("a51", bundle);

        //adjust
        AdjustStats.getInstance().clickPay();
    }

    /*
    首次支付
     */
    public static void trackFirstPay(final OrderInfo orderInfo, final UserInfo userInfo) {
        final Bundle bundle = buildBaseBundle();

        // getFeeUSD must be numeric text: it is stored as the PRICE string and converted with
        // Double.valueOf for VALUE, so a non-numeric fee throws before anything is logged.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, orderInfo.getGenerateOrderId());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, orderInfo.getGoodsName());
        bundle.putString(FirebaseAnalytics.Param.PRICE, orderInfo.getFeeUSD());
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.valueOf(orderInfo.getFeeUSD()));
        bundle.putInt("fb_success", 1);

        LogUtil.e(tag, "a8");
        getFirebaseAnalytics().logEvent("a8", bundle);
        getFacebookLogger().logEvent("a8", bundle);

        //adjust
        AdjustStats.getInstance().firstPay(orderInfo, userInfo);
    }

    /*
    支付完成
     */
    public static void trackPurchase(OrderInfo orderInfo) {
        // Always tags AFFILIATION as "GooglePay", whatever payFrom trackPay received. Non-numeric
        // fee text makes parseDouble throw before logging.
        final Bundle bundle = buildBaseBundle();



        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, orderInfo.getGenerateOrderId());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, orderInfo.getGoodsName());
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(orderInfo.getFeeUSD()));
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        bundle.putString(FirebaseAnalytics.Param.AFFILIATION, "GooglePay");


        //事件名为 purchase + 去掉小数点的金额
        String feeDigits = orderInfo.getFeeUSD().replaceAll("\\.", "");
        // The event name embeds the fee with every dot removed; for example a fee of "4.99"
        // becomes "499", which gives the event "purchase499".
        getFirebaseAnalytics().logEvent("purchase" + feeDigits, bundle);
        getFacebookLogger().logEvent("purchase" + feeDigits, bundle);

    }

    /**
     * Returns early on a null user or an empty ucid. Otherwise a4 is logged and reported to Adjust
     * only when no stored user has the same ucid.
     */
    public static void trackRemovalLogin(UserInfo userInfo) {
        if (null == userInfo || TextUtils.isEmpty(userInfo.getUcid())) {
            return;
        }

        // Serves first as the argument passed to loadUsers and is then reused as the "ucid found"
        // marker.
        Boolean flag = false;

        List<UserInfo> all = UserDao.getInstance(PaySdk.getContext()).loadUsers(flag);
        for (UserInfo user : all) {
            // Calls equals on each stored user's ucid, so every stored user is expected to have a
            // non-null ucid. The loop keeps running after a match, which leaves the outcome
            // unchanged.
            if (user.getUcid().equals(userInfo.getUcid())) {
                flag = true;
            }
        }

        if (!flag) {

            final Bundle bundle = buildBaseBundle();

            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, userInfo.getAccountId());
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, userInfo.getUserName());

            LogUtil.e(tag, "a4");
            getFirebaseAnalytics().logEvent("a4", bundle);
            getFacebookLogger().logEvent("a4", bundle);

            //adjust
            AdjustStats.getInstance().removalogin(userInfo);

        }


    }


    /*
    支付完成
     */
    public static void trackGooglePay(OrderInfo orderInfo, final UserInfo userInfo) {
        trackPay(orderInfo, userInfo, "GooglePay");
    }

    /**
     * Checks the first-pay state before the normal pay events, so on a first purchase the a8 event
     * comes before a3 and the purchase event.
     */
    public static void trackPay(final OrderInfo orderInfo, final UserInfo userInfo, String payFrom) {
        // trackFirstPay runs when isFirstPay returns false, and markFirstPay is then called so
        // that later payments skip this block.
        if (!UserDao.getInstance(PaySdk.getContext()).isFirstPay(userInfo)) {
            trackFirstPay(orderInfo, userInfo);
            UserDao.getInstance(PaySdk.getContext()).markFirstPay(userInfo);
        }


        final Bundle bundle = buildBaseBundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, orderInfo.getGenerateOrderId());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, orderInfo.getGoodsName());
        bundle.putDouble(FirebaseAnalytics.Param.PRICE, Double.parseDouble(orderInfo.getFeeUSD()));
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(orderInfo.getFeeUSD()));
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        // payFrom is stored in ITEM_CATEGORY; for example trackGooglePay passes "GooglePay".
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, payFrom);
        bundle.putInt("fb_success", 1);

        LogUtil.e(tag, "a3");
        // a3 goes to Firebase only; Facebook sees this payment only through the purchase event
        // that trackPurchase logs next.
        getFirebaseAnalytics().logEvent("a3", bundle);
        //adjust stats
        AdjustStats.getInstance().payStats(orderInfo, userInfo);
        // Runs after AdjustStats.payStats and parses the fee again to build its own bundle and the
        // "purchase" + digits event name.
        trackPurchase(orderInfo);


    }

    /**
     * 一键注册
     */
    public static void trackOneKeyRegister(UserInfo userInfo) {
        // Logs only for login type 1; for any other type the call does nothing.
        if (userInfo.getLoginType() == 1) {
            final Bundle bundle = buildBaseBundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, userInfo.getAccountId());
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, userInfo.getUserName());

            LogUtil.e(tag, "a6");
            getFirebaseAnalytics().logEvent("a6", bundle);
            getFacebookLogger().logEvent("a6", bundle);
            //adjust
            AdjustStats.getInstance().onekeyRegis(userInfo);

        }
    }

    /**
     * 谷歌登录注册成功次数
     */

    public static void trackGoogleRegister(String uid) {

        // The bundle key is the same as the event name and holds the raw uid; the same pattern is
        // used in the three methods below.
        final Bundle bundle = buildBaseBundle();
        bundle.putString("a22", uid);
        LogUtil.e(tag, "a22");
        getFirebaseAnalytics().logEvent("a22", bundle);
        getFacebookLogger().logEvent("a22", bundle);
        //adjust
        AdjustStats.getInstance().googleRegis(uid);
    }

    /**
     * Facebook登录注册成功次数
     */

    public static void trackFacebookRegister(String uid) {

        final Bundle bundle = buildBaseBundle();
        bundle.putString("a5", uid);
        LogUtil.e(tag, "a5");
        getFirebaseAnalytics().logEvent("a5", bundle);
        getFacebookLogger().logEvent("a5", bundle);
        //adjust
        AdjustStats.getInstance().facebookRegis(uid);
    }

    /**
     * google绑定成功次数
     */

    public static void trackGpBind(String uid) {

        final Bundle bundle = buildBaseBundle();
        bundle.putString("a24", uid);
        LogUtil.e(tag, "a24");
        getFirebaseAnalytics().logEvent("a24", bundle);
        getFacebookLogger().logEvent("a24", bundle);
        //adjust
        AdjustStats.getInstance().gpBind(uid);
    }

    /**
     * fb绑定成功次数
     */

    public static void trackFbBind(String uid) {

        final Bundle bundle = buildBaseBundle();
        bundle.putString("a23", uid);
        LogUtil.e(tag, "a23");
        getFirebaseAnalytics().logEvent("a23", bundle);
        getFacebookLogger().logEvent("a23", bundle);
        //adjust
        AdjustStats.getInstance().fbBind(uid);
    }

    /**
     * 分享应用成功次数
     */

    public static void trackShareApp() {

        // No user fields and no Adjust call; only Firebase and Facebook receive this event.
        final Bundle bundle = buildBaseBundle();
        getFirebaseAnalytics().logEvent("share_app", bundle);
        getFacebookLogger().logEvent("share_app", bundle);
    }

    /**
     * The caller chooses the Firebase and Facebook event name through action, while inviteTimes
     * goes only to AdjustStats.stayTotalMinute.
     */
    public static void trackStayTotalMinute(UserInfo userInfo, String action, String inviteTimes) {

        final Bundle bundle = buildBaseBundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, userInfo.getAccountId());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, userInfo.getUserName());


        LogUtil.e(tag, action);
        getFirebaseAnalytics().logEvent(action, bundle);
        getFacebookLogger().logEvent(action, bundle);
        AdjustStats.getInstance().stayTotalMinute(userInfo, inviteTimes);
    }


    /**
     * Firebase and Facebook receive only the character and level under the standard LEVEL_UP
     * event; levelType, levelId and levelTitle reach Adjust alone.
     */
    public static void trackLevelUp(String levelType, String levelId, String levelTitle,
                                    long levelNum, final String usecharacter) {


        final Bundle bundle = buildBaseBundle();
        //角色名字
        bundle.putString(FirebaseAnalytics.Param.CHARACTER, usecharacter);
        //等级
        bundle.putLong(FirebaseAnalytics.Param.LEVEL, levelNum);

        getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);
        getFacebookLogger().logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);

        //adjust
        AdjustStats.getInstance().initLevelUp(levelType, levelId, levelTitle,
                levelNum, usecharacter);


    }


    /*
    分享邀请好友列表
     */
    public static void requestShareInvite(final Activity activity, String roleId) {
        // An empty or null roleId is rejected with code 0 before any network call, and silently if
        // no callback has been set.
        if (TextUtils.isEmpty(roleId)) {
            if (requestCallback != null) {
                requestCallback.failedOnError(0, "roleId is null");
            }
            return;
        }
        AccountApi.getInstance().inviteShare(activity, roleId, new BaseRequestCallback(activity) {
            @Override
            public void beginOnNetWork() {
                LogUtil.i(TAG, "开始分享邀请....");
                if (requestCallback != null) {
                    requestCallback.beginOnNetWork();
                }
            }

            @Override
            public void failedOnError(int errCode, String msg) {
                LogUtil.e(TAG, "分享邀请error.... " + msg);
                if (requestCallback != null) {
                    requestCallback.failedOnError(errCode, msg);
                }
            }

            @Override
            public void succeedOnResponse(int code, String msg) {
                LogUtil.e(TAG, "分享邀请：" + msg);
                // Built fresh for each response; an empty or missing-item invite list still
                // produces a success call with an empty list.
                List<ShareInviteBean> inviteBeans = new ArrayList<>();

                try {
                    // Any code other than 1 is reported as code 0 with a parse-error message; the
                    // server's code is not passed on.
                    if (code == 1) {
                        JSONObject jsonRoot = new JSONObject(msg);

                        // getJSONArray throws when "invite_list" is missing, so that case falls
                        // into the JSONException branch and reports code 0.
                        JSONArray inviteArray = jsonRoot.getJSONArray("invite_list");

                        // The share URL becomes the PaySdk channel tag before the list is parsed,
                        // so it is kept even if a later list item fails to parse.
                        PaySdk.setChannelTag(jsonRoot.getString("share_url"));
                        if (inviteArray != null && inviteArray.length() > 0) {
                            for (int i = 0; i < inviteArray.length(); i++) {
                                JSONObject jsonObject = inviteArray.getJSONObject(i);
                                ShareInviteBean info = ShareInviteBean.initWithJson(jsonObject);
                                // Entries for which ShareInviteBean.initWithJson returns null are
                                // skipped rather than failing the whole response.
                                if (info != null) {
                                    inviteBeans.add(info);
                                }
                            }
                        }
                        if (requestCallback != null) {
                            requestCallback.succeedOnResult(inviteBeans);
                        }
                    } else {
                        if (requestCallback != null) {
                            requestCallback.failedOnError(0, "json解析错误");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (requestCallback != null) {
                        requestCallback.failedOnError(0, "json解析错误");
                    }
                }
            }
        });
    }

    /**
     * Replaces the shared requestCallback before starting the request; requestShareInvite
     * null-checks it, so passing null just discards the results.
     */
    public static void requestShareInviteWithCallback(Activity activity, String roleId, RequestCallback requestCallback) {
        AnalyticsUtil.requestCallback = requestCallback;
        requestShareInvite(activity, roleId);
    }

    /**
     * 更新EEA用户同意状态
     */
    public static void updateConsent(Activity activity, final boolean eeaMode, boolean eeaWhiteUrl) {
        // Records that a consent choice has been stored, whichever mode is chosen.
        CountPrefs.putBoolean(activity, "isEEAStorage", true);
        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentSettings = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        AdjustThirdPartySharing adjustThirdPartySharing = new AdjustThirdPartySharing(null);

        // eeaMode true grants all four Firebase consent types and sets Adjust ad_personalization
        // and ad_user_data to "1", with eea set to "1" or "0" from eeaWhiteUrl. eeaMode false
        // denies all four and sends eea "1" with both other options at "0".
        if (eeaMode) {
            consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.GRANTED);
            if (eeaWhiteUrl) {
                LogUtil.i("..........", "111111111111111111111");
                adjustThirdPartySharing.addGranularOption("google_dma", "eea", "1");
            } else {
                LogUtil.i("..........", "222222222222222222");
                adjustThirdPartySharing.addGranularOption("google_dma", "eea", "0");
            }
            adjustThirdPartySharing.addGranularOption("google_dma", "ad_personalization", "1");
            adjustThirdPartySharing.addGranularOption("google_dma", "ad_user_data", "1");
        } else {
            LogUtil.i("..........", "3333333333333333333");
            adjustThirdPartySharing.addGranularOption("google_dma", "eea", "1");
            adjustThirdPartySharing.addGranularOption("google_dma", "ad_personalization", "0");
            adjustThirdPartySharing.addGranularOption("google_dma", "ad_user_data", "0");
            consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.DENIED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.DENIED);
        }
        // Adjust receives its sharing options before Firebase receives its consent map; both are
        // built from the same eeaMode branch.
        Adjust.trackThirdPartySharing(adjustThirdPartySharing);
        // Uses the field directly rather than getFirebaseAnalytics, so it depends on init having
        // run first.
        firebaseAnalytics.setConsent(consentSettings);
    }


    /*
     * 初始化打点激活
     */
    public static void trackInitSdk(Activity activity) {
        // Logs the event with an empty init_sdk parameter and then keeps the activity in
        // currentActivity.
        final Bundle bundle = buildBaseBundle();
        bundle.putString("init_sdk", "");
        getFirebaseAnalytics().logEvent("init_sdk", bundle);
        getFacebookLogger().logEvent("init_sdk", bundle);

        currentActivity=activity;


    }

    /*
 * 停留时间
 */
    public static void trackStayOneMinute(UserInfo userInfo) {
        // userInfo must not be null. This method and the three stay-time methods below share the
        // same shape, differing only in the event name and the AdjustStats method they call.
        final Bundle bundle = buildBaseBundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, userInfo.getAccountId());//用户id
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, userInfo.getUserName());

        //Retain 留存时间打点

        LogUtil.e(tag, "a10");
        getFirebaseAnalytics().logEvent("a10", bundle);
        getFacebookLogger().logEvent("a10", bundle);

        //adjust
        AdjustStats.getInstance().stayOneMinute(userInfo);
    }

    /**
     * Same bundle as trackStayOneMinute, with event a9 and AdjustStats.stayFiveMinute.
     */
    public static void trackStayFiveMinute(UserInfo userInfo) {
        final Bundle bundle = buildBaseBundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, userInfo.getAccountId());//用户id
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, userInfo.getUserName());

        //Retain 留存时间打点
        LogUtil.e(tag, "a9");
        getFirebaseAnalytics().logEvent("a9", bundle);
        getFacebookLogger().logEvent("a9", bundle);

        //adjust
        AdjustStats.getInstance().stayFiveMinute(userInfo);

    }

    /**
     * Same bundle as trackStayOneMinute, with event a11 and AdjustStats.stayTenMinute.
     */
    public static void trackStayTenMinute(UserInfo userInfo) {
        final Bundle bundle = buildBaseBundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, userInfo.getAccountId());//用户id
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, userInfo.getUserName());

        //Retain 留存时间打点
        LogUtil.e(tag, "a11");
        getFirebaseAnalytics().logEvent("a11", bundle);
        getFacebookLogger().logEvent("a11", bundle);

        //adjust
        AdjustStats.getInstance().stayTenMinute(userInfo);


    }

    /**
     * Same bundle as trackStayOneMinute, with event a12 and AdjustStats.stayThirtyMinute.
     */
    public static void trackStayThirtyMinute(UserInfo userInfo) {
        final Bundle bundle = buildBaseBundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, userInfo.getAccountId());//用户id
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, userInfo.getUserName());

        //Retain 留存时间打点
        LogUtil.e(tag, "a12");
        getFirebaseAnalytics().logEvent("a12", bundle);
        getFacebookLogger().logEvent("a12", bundle);
        //adjust
        AdjustStats.getInstance().stayThirtyMinute(userInfo);

    }

    /**
     * 注册成功
     */
    public static void trackAccountRegister(UserInfo userInfo) {
        // Like trackOneKeyRegister, it acts only when the login type is 1, but it logs a7 and
        // calls AdjustStats.accountRegister.
        if (userInfo.getLoginType() == 1) {
            final Bundle bundle = buildBaseBundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, userInfo.getAccountId());
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, userInfo.getUserName());

            LogUtil.e(tag, "a7");
            getFirebaseAnalytics().logEvent("a7", bundle);
            getFacebookLogger().logEvent("a7", bundle);

            //adjust
            AdjustStats.getInstance().accountRegister(userInfo);

        }


    }

    /**
     * 激励视频打点
     */
    public static void trackRewardVideoClick(Activity activity, UserInfo userInfo, int rvclick) {
        // Milestone counts 1, 3, 5, 7, 10 and 15 map to events a25 to a30; any other count builds
        // the bundle and logs nothing.
        final Bundle bundle = buildRoleBundle(userInfo);

        //每个档位只打点一次，已打点的记录在本地
        switch (rvclick) {
            case 1:

                // The flag is written before logging, so each milestone fires once per install.
                // For example, rvclick 5 with rvclick_5 at 0 stores 1 and logs a27, and a second
                // call with 5 logs nothing.
                if (CountPrefs.getInt(activity, "rvclick_1", 0) == 0) {
                    CountPrefs.putInt(activity, "rvclick_1", 1);

                    LogUtil.e(tag, "打点---- rvclick_1-----");
                    getFirebaseAnalytics().logEvent("a25", bundle);
                    getFacebookLogger().logEvent("a25", bundle);

                    AdjustStats.getInstance().rvclick(userInfo, AdjustStats.ParamEvent.ADJUST_RVCLICK1);

                }
                break;
            case 3:

                if (CountPrefs.getInt(activity, "rvclick_3", 0) == 0) {
                    CountPrefs.putInt(activity, "rvclick_3", 1);

                    LogUtil.e(tag, "打点---- rvclick_3-----");
                    getFirebaseAnalytics().logEvent("a26", bundle);
                    getFacebookLogger().logEvent("a26", bundle);

                    AdjustStats.getInstance().rvclick(userInfo, AdjustStats.ParamEvent.ADJUST_RVCLICK3);

                }
                break;
            case 5:

                if (CountPrefs.getInt(activity, "rvclick_5", 0) == 0) {
                    CountPrefs.putInt(activity, "rvclick_5", 1);

                    LogUtil.e(tag, "打点---- rvclick_5-----");
                    getFirebaseAnalytics().logEvent("a27", bundle);
                    getFacebookLogger().logEvent("a27", bundle);

                    AdjustStats.getInstance().rvclick(userInfo, AdjustStats.ParamEvent.ADJUST_RVCLICK5);

                }
                break;

            case 7:

                if (CountPrefs.getInt(activity, "rvclick_7", 0) == 0) {
                    CountPrefs.putInt(activity, "rvclick_7", 1);

                    LogUtil.e(tag, "打点---- rvclick_7-----");

                    getFirebaseAnalytics().logEvent("a28", bundle);
                    getFacebookLogger().logEvent("a28", bundle);

                    AdjustStats.getInstance().rvclick(userInfo, AdjustStats.ParamEvent.ADJUST_RVCLICK7);

                }
                break;

            case 10:

                if (CountPrefs.getInt(activity, "rvclick_10", 0) == 0) {
                    CountPrefs.putInt(activity, "rvclick_10", 1);

                    LogUtil.e(tag, "打点---- rvclick_10-----");
                    getFirebaseAnalytics().logEvent("a29", bundle);
                    getFacebookLogger().logEvent("a29", bundle);

                    AdjustStats.getInstance().rvclick(userInfo, AdjustStats.ParamEvent.ADJUST_RVCLICK10);

                }
                break;
            case 15:

                if (CountPrefs.getInt(activity, "rvclick_15", 0) == 0) {
                    CountPrefs.putInt(activity, "rvclick_15", 1);

                    LogUtil.e(tag, "打点---- rvclick_15-----");
                    getFirebaseAnalytics().logEvent("a30", bundle);
                    getFacebookLogger().logEvent("a30", bundle);


                    AdjustStats.getInstance().rvclick(userInfo, AdjustStats.ParamEvent.ADJUST_RVCLICK15);

                }
                break;

            default:
                break;
        }


    }


    /**
     * The referrer is queried only while "initIns" is 0, and the flag turns to 1 only after a
     * successful server report, so a failed or skipped report means a later call queries again.
     */
    public static void reportInstallReferrer(Context context) {

        //仅在尚未上报过安装信息时查询
        if ((initFlag = CountPrefs.getInt(context, "initIns", 0)) == 0) {
            // The builder and its connection are created per call; the listener captures
            // referrerClient so that it can read the details and then end the connection.
            InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    switch (responseCode) {
                        // Only an OK response is read; any other response code only ends the
                        // connection.
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            try {
                                // A RemoteException is caught below, which skips the report but
                                // still falls through to endConnection.
                                ReferrerDetails response = referrerClient.getInstallReferrer();

                                //安装版本
                                String installVersion = response.getInstallVersion();

                                //安装Google Play中用户可见的应用referrer
                                String install_referrer = response.getInstallReferrer();

                                //是否google_play_instant
                                boolean google_play_instant = response.getGooglePlayInstantParam();

                                //在Google Play商店上用户启动安装过程的时间
                                long install_begin_timestamp_seconds = response.getInstallBeginTimestampSeconds();

                                //推荐人点击时间
                                long referrer_click_timestamp_seconds = response.getReferrerClickTimestampSeconds();

                                //安装时间
                                long install_begin_timestamp_server_seconds = response.getInstallBeginTimestampServerSeconds();
                                //点击时间
                                long referrer_click_timestamp_server_seconds = response.getReferrerClickTimestampServerSeconds();

                                // Every value, including the boolean and the long timestamps, is
                                // converted to its string form before being passed to the install
                                // report.
                                reportInitInstall(context, install_referrer, installVersion, google_play_instant + "",
                                        install_begin_timestamp_seconds + "",
                                        referrer_click_timestamp_seconds + "",
                                        referrer_click_timestamp_server_seconds + "",
                                        install_begin_timestamp_server_seconds + ""
                                );


                                LogUtil.i(tag, "install_version---" + installVersion);
                                LogUtil.i(tag, "install_referrer---" + install_referrer);
                                LogUtil.i(tag, "google_play_instant---" + google_play_instant);
                                LogUtil.i(tag, "install_begin_timestamp_seconds---" + install_begin_timestamp_seconds);

                                LogUtil.i(tag, "referrer_click_timestamp_seconds---" + referrer_click_timestamp_seconds);
                                LogUtil.i(tag, "referrer_click_timestamp_server_seconds---" + referrer_click_timestamp_server_seconds);
                                LogUtil.i(tag, "install_begin_timestamp_server_seconds---" + install_begin_timestamp_server_seconds);


                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }

                            //在获得必要的信息后结束连接

                            referrerClient.endConnection();
                            break;
                        default:
                            referrerClient.endConnection();
                            break;
                    }

                }

                // Nothing is retried on disconnect; the next reportInstallReferrer call starts
                // over while "initIns" is still 0.
                @Override
                public void onInstallReferrerServiceDisconnected() {


                }
            });
        }


    }
    /*
    初始化安装接口
     */
    public static void reportInitInstall(Context context,String install_referrer, String installVersion, String
            google_play_instant, String install_begin_timestamp_seconds, String
            referrer_click_timestamp_seconds, String referrer_click_timestamp_server_seconds,
                                         String install_begin_timestamp_server_seconds) {


        // Sends the seven referrer values to the server; only a successful response changes any
        // state here.
        AccountApi.getInstance().installReport(context, install_referrer, installVersion, google_play_instant, install_begin_timestamp_seconds,
                referrer_click_timestamp_seconds, referrer_click_timestamp_server_seconds,
                install_begin_timestamp_server_seconds, new BaseRequestCallback(context) {
            @Override
            public void beginOnNetWork() {

            }

            // A failure leaves "initIns" at 0, which allows reportInstallReferrer to query and
            // report again next time.
            @Override
            public void failedOnError(int errCode, String msg) {

            }

            @Override
            public void succeedOnResponse(int code, String msg) {
                LogUtil.e(TAG, "--------------："+msg);
                // Writing "initIns" here is what stops reportInstallReferrer from querying and
                // reporting the install again.
                CountPrefs.putInt(context,"initIns",1);


            }
        });
    }


    /**
     * Sends the push token to the server and only logs the result; success or failure leaves no
     * state behind.
     */
    public static void fetchFirePushKey(final Context context, String push_token) {
        AccountApi.getInstance().setPushKey(context, push_token, new RequestCallback() {
            @Override
            public void beginOnNetWork() {

            }

            @Override
            public void failedOnError(int errCode, String msg) {
                LogUtil.d(tag,"getFirePushKey ---fail");

            }

            @Override
            public void succeedOnResult(Object response) {
                // The result is cast to String, so a response of any other type would throw a
                // ClassCastException.
                handleFirePushKey((String) response);
            }

            public void handleFirePushKey(String response) {
                LogUtil.d(tag,"getFirePushKey ---succeed"+response);

            }
        });

    }
    /*
    异常记录
     */
    public static void reportError(Context context,int order_id, String message, String extra) {
        // Sends the order id, message and extra text to the server and only logs whether the call
        // succeeded.
        AccountApi.getInstance().reportError(context, order_id, message, extra, new RequestCallback() {
            @Override
            public void beginOnNetWork() {

            }

            @Override
            public void failedOnError(int errCode, String msg) {
                LogUtil.e(tag,"errorReporting ---fail");

            }

            @Override
            public void succeedOnResult(Object response) {
                // Casts the response to String, in the same way as the push-key callback.
                handleErrorReportSucceed((String) response);
            }

            public void handleErrorReportSucceed(String response) {
                LogUtil.d(tag,"errorReporting ---succeed"+response);
            }
        });
    }

    /**
     * With isNeedReportFb false, Firebase and Facebook get nothing and only AdjustStats.CpEvent
     * receives actionCode; with true, all three receive it.
     */
    public static void trackCpEvent(String actionCode, Map data, boolean isNeedReportFb) {
        Bundle bundle = buildBaseBundle();
        if (isNeedReportFb) {
            LogUtil.e(tag, "CpEvent fb action:" + actionCode);
            getFirebaseAnalytics().logEvent(actionCode, bundle);

            getFacebookLogger().logEvent(actionCode, bundle);
        }
        //adjust
        AdjustStats.getInstance().CpEvent(actionCode);
    }
}
