/*
 * Sends app, account, payment, ad and play-time events to the Adjust SDK, and captures install
 * attribution for the session. A singleton is built when the class loads, and its constructor
 * copies event tokens from the manifest meta-data into the static fields of ParamEvent. init then
 * configures and starts Adjust and sets isInitOk. Every tracking method checks that flag first, so
 * calls made before a successful init are dropped. Each tracking method builds its event through
 * adJustEventsBase, which adds the device id, then adds its own callback parameters and calls
 * Adjust.trackEvent; attribution comes from two callbacks set up in init and is merged by
 * trySendAttribution only once both have arrived.
 */
package com.zenvono.stats;

import app.model.UserInfo;

import app.sdk.support.AdjustCpEvent;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import account.AccountApi;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAdidReadListener;
import com.adjust.sdk.OnAttributionChangedListener;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.PaySdk;

import netutil.DeviceInfo;
import netutil.NetworkHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds state that the SDK callbacks and the tracking methods share on the single instance
 * returned by getInstance: the pending adid and attribution, the init flag, and the last openid
 * seen at login or registration.
 */
public class AdjustStats {

    //自定义事件的key
    public static class Key {
        /**
         * Names of the callback parameters attached to events; the values sent under them come
         * from the caller, UserInfo, NetworkHelper or DeviceInfo.
         */
        static final String D_ID = "d_id";
        static final String OPEN_ID = "openid";
        static final String PRICE = "price";
        static final String APP_INSTANCE_ID = "app_instance_id";
        static final String CURRENCY = "currency";
        static final String ORDER_ID = "orderid";
        static final String FEE = "fee";
        static final String USER_ID = "userid";
        static final String APP_ID = "appid";
        static final String USERNAME_ID = "username";
        static final String ADMOB_ERROR_CODE = "admob_error";

        private Key() {}
    }

    /**
     * Adid delivered by the OnAdidReadListener; it is null until that callback runs, and
     * trySendAttribution resets it to null after building its JSON.
     */
    private String adid = null;
    /**
     * Latest attribution from the attribution-changed listener; it is paired with adid and
     * cleared together with it.
     */
    private AdjustAttribution attribution = null;

    /**
     * Created eagerly when the class is loaded, so the constructor runs at that moment and
     * PaySdk.getApplication() must already return a usable application; otherwise the exception is
     * caught and every token stays null.
     */
    private static final AdjustStats ourInstance = new AdjustStats();
    private static String TAG = "AdjustStats";
    /**
     * Set only at the end of a successful init; while it is false, every tracking method returns
     * without sending anything.
     */
    private boolean isInitOk = false;

    public static AdjustStats getInstance() {
        return ourInstance;
    }

    private AdjustStats() {
        // Reads every event token from the application's meta-data, and a missing key becomes an
        // empty string. If the lookup fails or metaData is null, the exception is thrown before
        // any field is assigned, the catch only prints the trace, and all ParamEvent fields keep
        // their null default.
        try {
            ApplicationInfo appInfo = PaySdk.getApplication().getPackageManager()
                    .getApplicationInfo(PaySdk.getApplication().getPackageName(), PackageManager.GET_META_DATA);

            ParamEvent.ADJUST_APPTOKEN = appInfo.metaData.getString( "ADJUST_APPTOKEN", "");
            ParamEvent.ADJUST_LOGINTOKEN = appInfo.metaData.getString( "ADJUST_LOGINTOKEN", "");
            ParamEvent.ADJUST_REGISTERTOKEN = appInfo.metaData.getString( "ADJUST_REGISTERTOKEN", "");
            ParamEvent.ADJUST_PAYTOKEN = appInfo.metaData.getString( "ADJUST_PAYTOKEN", "");
            ParamEvent.ADJUST_REMOVALOGINTOKEN = appInfo.metaData.getString( "ADJUST_REMOVALOGINTOKEN", "");
            ParamEvent.ADJUST_FACEBOOKREGISTERTOKEN = appInfo.metaData.getString( "ADJUST_FACEBOOKREGISTERTOKEN", "");
            ParamEvent.ADJUST_ONEKEYREGISTERTOKEN = appInfo.metaData.getString( "ADJUST_ONEKEYREGISTERTOKEN", "");
            ParamEvent.ADJUST_ACCOUNTREGISTERTOKEN = appInfo.metaData.getString( "ADJUST_ACCOUNTREGISTERTOKEN", "");

            ParamEvent.ADJUST_FIRSTPAYTOKEN = appInfo.metaData.getString( "ADJUST_FIRSTPAYTOKEN", "");

            ParamEvent.ADJUST_STAYFIVEMINUTETOKEN = appInfo.metaData.getString( "ADJUST_STAYFIVEMINUTETOKEN", "");
            ParamEvent.ADJUST_STAYONEMINUTETOKEN = appInfo.metaData.getString( "ADJUST_STAYONEMINUTETOKEN", "");
            ParamEvent.ADJUST_STAYTENMINUTETOKEN = appInfo.metaData.getString( "ADJUST_STAYTENMINUTETOKEN", "");
            ParamEvent.ADJUST_STAYTHIRTYMINUTETOKEN = appInfo.metaData.getString( "ADJUST_STAYTHIRTYMINUTETOKEN", "");

            ParamEvent.ADJUST_GOOGLEREGISTERTOKEN = appInfo.metaData.getString( "ADJUST_GOOGLEREGISTERTOKEN", "");

            ParamEvent.ADJUST_FB_BD = appInfo.metaData.getString( "ADJUST_FB_BD", "");
            ParamEvent.ADJUST_GP_BD = appInfo.metaData.getString( "ADJUST_GP_BD", "");

            ParamEvent.ADJUST_TT_01_MIN = appInfo.metaData.getString( "ADJUST_TT_01_MIN", "");
            ParamEvent.ADJUST_TT_02_MIN = appInfo.metaData.getString( "ADJUST_TT_02_MIN", "");
            ParamEvent.ADJUST_TT_03_MIN = appInfo.metaData.getString( "ADJUST_TT_03_MIN", "");
            ParamEvent.ADJUST_TT_05_MIN = appInfo.metaData.getString( "ADJUST_TT_05_MIN", "");
            ParamEvent.ADJUST_TT_10_MIN = appInfo.metaData.getString( "ADJUST_TT_10_MIN", "");
            ParamEvent.ADJUST_TT_15_MIN = appInfo.metaData.getString( "ADJUST_TT_15_MIN", "");
            ParamEvent.ADJUST_TT_20_MIN = appInfo.metaData.getString( "ADJUST_TT_20_MIN", "");
            ParamEvent.ADJUST_TT_30_MIN = appInfo.metaData.getString( "ADJUST_TT_30_MIN", "");
            ParamEvent.ADJUST_TT_60_MIN = appInfo.metaData.getString( "ADJUST_TT_60_MIN", "");

            ParamEvent.ADJUST_ADMOBREWARDREQUESTCOUNT = appInfo.metaData.getString( "ADJUST_ADMOBREWARDREQUESTCOUNT", "");
            ParamEvent.ADJUST_ADMOBREQUESTERRORCODE = appInfo.metaData.getString( "ADJUST_ADMOBREQUESTERRORCODE", "");

            ParamEvent.ADJUST_RVCLICKTOTAL = appInfo.metaData.getString( "ADJUST_RVCLICKTOTAL", "");
            ParamEvent.ADJUST_RVIMPRESSIONSTOTAL = appInfo.metaData.getString( "ADJUST_RVIMPRESSIONSTOTAL", "");

            ParamEvent.ADJUST_ADFAILURE = appInfo.metaData.getString( "ADJUST_ADFAILURE", "");

            ParamEvent.ADJUST_ADMOBRVIMPRESSIONS = appInfo.metaData.getString( "ADJUST_ADMOBRVIMPRESSIONS", "");
            ParamEvent.ADJUST_ISMOBRVIMPRESSIONS = appInfo.metaData.getString( "ADJUST_ISMOBRVIMPRESSIONS", "");

            ParamEvent.ADJUST_RVCLICK1 = appInfo.metaData.getString( "ADJUST_RVCLICK1", "");
            ParamEvent.ADJUST_RVCLICK3 = appInfo.metaData.getString( "ADJUST_RVCLICK3", "");
            ParamEvent.ADJUST_RVCLICK5 = appInfo.metaData.getString( "ADJUST_RVCLICK5", "");
            ParamEvent.ADJUST_RVCLICK7 = appInfo.metaData.getString( "ADJUST_RVCLICK7", "");
            ParamEvent.ADJUST_RVCLICK10 = appInfo.metaData.getString( "ADJUST_RVCLICK10", "");
            ParamEvent.ADJUST_RVCLICK15 = appInfo.metaData.getString( "ADJUST_RVCLICK15", "");

            ParamEvent.ADJUST_SCDEKN51 = appInfo.metaData.getString( "ADJUST_SCDEKN51", "");
            ParamEvent.ADJUST_SCDEKN52 = appInfo.metaData.getString( "ADJUST_SCDEKN52", "");
            ParamEvent.ADJUST_SCDEKN53 = appInfo.metaData.getString( "ADJUST_SCDEKN53", "");
            ParamEvent.ADJUST_SCDEKN54 = appInfo.metaData.getString( "ADJUST_SCDEKN54", "");
            ParamEvent.ADJUST_SCDEKN55 = appInfo.metaData.getString( "ADJUST_SCDEKN55", "");

            ParamEvent.ADJUST_SCDEKN66 = appInfo.metaData.getString( "ADJUST_SCDEKN66", "");
            ParamEvent.ADJUST_SCDEKN67 = appInfo.metaData.getString( "ADJUST_SCDEKN67", "");
            ParamEvent.ADJUST_SCDEKN68 = appInfo.metaData.getString( "ADJUST_SCDEKN68", "");

            // ADJUST_CP_CUSTOM is the single token that CpEvent uses for every name containing
            // click_0_ or open_0_.
            ParamEvent.ADJUST_CP_CUSTOM = appInfo.metaData.getString( "ADJUST_CP_CUSTOM", "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init(final Context context) {
        // Null and empty tokens both stop init here. For example, if the constructor's lookup
        // failed and ADJUST_APPTOKEN is still null, the user sees a toast, isInitOk stays false,
        // and every later tracking call is skipped without notice.
        if (TextUtils.isEmpty(ParamEvent.ADJUST_APPTOKEN)) {
            Toast.makeText(context, "Adjust init fail!!!", Toast.LENGTH_LONG).show();
            return;
        }

        // Always uses the production environment; nothing in this method selects any other.
        AdjustConfig config = new AdjustConfig(context, ParamEvent.ADJUST_APPTOKEN, AdjustConfig.ENVIRONMENT_PRODUCTION);
        try {
            ApplicationInfo appInfo = null;
            // A missing package is rethrown as an unchecked RuntimeException, so init fails
            // instead of carrying on without a Facebook app id.
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                // The Facebook application id is read from its standard meta-data key and may be
                // null when that key is absent; it is passed to the config unchanged.
                String appKey = appInfo.metaData.getString("com.facebook.sdk.ApplicationId");
                LogUtil.e(TAG, "读取厂商的配置项meta:appKey" + appKey);
                config.setFbAppId(appKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        // The adid and the attribution arrive separately and in either order. Each callback stores
        // its own half and then calls trySendAttribution, which goes on only when the other half
        // is already present.
        Adjust.getAdid(new OnAdidReadListener() {
            @Override
            public void onAdidRead(String adid) {
                AdjustStats.this.adid = adid;
                trySendAttribution();
            }
        });
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                AdjustStats.this.attribution = attribution;
                trySendAttribution();
            }
        });

        config.setLogLevel(LogLevel.INFO);
        // isInitOk is set only after initSdk returns, so a tracking method that runs before this
        // point sees false and sends nothing.
        Adjust.initSdk(config);
        isInitOk = true;
    }

    /**
     * Combines the stored adid and attribution into one JSON string in
     * AccountApi.instance.adjustAttribution. Example: the adid arrives first while
     * attribution is still null, so this returns early. When the attribution arrives, both are
     * set, so the map is filled and serialized and both fields are cleared; another write then
     * needs both values again.
     */
    private void trySendAttribution() {
        if (adid == null || attribution == null) {
            return;
        }
        JSONObject fbInstallReferrerJSON = null;
        LogUtil.i(TAG, "GOOGLE Install Referrer");
        // A parse failure gives null, which is written below as an empty string instead of
        // stopping the report.
        fbInstallReferrerJSON = extractFBInstallReferrerJSON(attribution);
        Map attrDataMap = new HashMap<>();
        attrDataMap.put("trackerToken", attribution.trackerToken);
        attrDataMap.put("trackerName", attribution.trackerName);
        attrDataMap.put("network", attribution.network);
        attrDataMap.put("campaign", attribution.campaign);
        attrDataMap.put("adgroup", attribution.adgroup);
        attrDataMap.put("creative", attribution.creative);
        attrDataMap.put("adid", adid);
        //CostData
        attrDataMap.put("costType", attribution.costType);
        // costAmount may be null, so it is converted to text here; an absent amount becomes an
        // empty string rather than a missing value.
        attrDataMap.put("costAmount", attribution.costAmount != null ? attribution.costAmount.toString() : "");
        attrDataMap.put("costCurrency", attribution.costCurrency);
        //Install Referrer
        attrDataMap.put("fbInstallReferrer", fbInstallReferrerJSON != null ? fbInstallReferrerJSON.toString() : "");

        // Only the serialized string outlives this call; the map exists only inside the method.
        JSONObject jsonObject = new JSONObject(attrDataMap);
        AccountApi.instance.adjustAttribution = jsonObject.toString();
        // Clearing both halves means each completed pair causes exactly one write. A later
        // attribution change on its own stops at the null check, because the adid is requested
        // only once, in init.
        adid = null;
        attribution = null;
    }

    /**
     * Sends the ad-failure event with the platform id, and adds the user's openid only when a user
     * is given; a null userInfo is allowed here.
     */
    public void adfailure(UserInfo userInfo) {
        if (!isInitOk) {
            return;
        }
        LogUtil.e(TAG, "ADJUST_ADFAILURE");
        AdjustEvent adjustEvent = adJustEventsBase(ParamEvent.ADJUST_ADFAILURE);
        adjustEvent.addCallbackParameter(Key.APP_ID, NetworkHelper.platformId);
        if(userInfo != null){
            adjustEvent.addCallbackParameter(Key.OPEN_ID, userInfo.openid);
        }
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Same pattern as adfailure for the reward-request count token: the platform id is always
     * sent, and the openid only for a non-null user.
     */
    public void admobRequestCount(UserInfo userInfo) {
        if (!isInitOk) {
            return;
        }
        LogUtil.e(TAG, "ADJUST_ADMOBREWARDREQUESTCOUNT");
        AdjustEvent adjustEvent = adJustEventsBase(ParamEvent.ADJUST_ADMOBREWARDREQUESTCOUNT);
        adjustEvent.addCallbackParameter(AdjustStats.Key.APP_ID, NetworkHelper.platformId);
        if(userInfo != null){
            adjustEvent.addCallbackParameter(AdjustStats.Key.OPEN_ID, userInfo.openid);
        }
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Reports the rewarded-video impression total, with the same rule as adfailure for an optional
     * user.
     */
    public void rewardShowTotal(UserInfo userInfo) {
        if (!isInitOk) {
            return;
        }
        LogUtil.e(TAG, "ADJUST_RVIMPRESSIONSTOTAL");
        AdjustEvent adjustEvent = adJustEventsBase(ParamEvent.ADJUST_RVIMPRESSIONSTOTAL);
        adjustEvent.addCallbackParameter(AdjustStats.Key.APP_ID, NetworkHelper.platformId);
        if(userInfo != null){
            adjustEvent.addCallbackParameter(AdjustStats.Key.OPEN_ID, userInfo.openid);
        }
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Reports the rewarded-video click total. userInfo may be null, and in that case only the
     * device id and platform id are sent.
     */
    public void rewardCickTotal(UserInfo userInfo) {
        if (!isInitOk) {
            return;
        }
        LogUtil.e(TAG, "ADJUST_RVCLICKTOTAL");
        AdjustEvent adjustEvent = adJustEventsBase(ParamEvent.ADJUST_RVCLICKTOTAL);
        adjustEvent.addCallbackParameter(AdjustStats.Key.APP_ID, NetworkHelper.platformId);
        if(userInfo != null){
            adjustEvent.addCallbackParameter(AdjustStats.Key.OPEN_ID, userInfo.openid);
        }
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Works like the other ad events but also attaches the caller's error code under admob_error,
     * whether or not a user is present.
     */
    public void admobRequestErrorCode(UserInfo userInfo, String errorCode) {
        if (!isInitOk) {
            return;
        }
        LogUtil.e(TAG, "ADJUST_ADMOBREQUESTERRORCODE");
        AdjustEvent adjustEvent = adJustEventsBase(ParamEvent.ADJUST_ADMOBREQUESTERRORCODE);
        adjustEvent.addCallbackParameter(AdjustStats.Key.APP_ID, NetworkHelper.platformId);
        if(userInfo != null){
            adjustEvent.addCallbackParameter(AdjustStats.Key.OPEN_ID, userInfo.openid);
        }
        adjustEvent.addCallbackParameter(Key.ADMOB_ERROR_CODE, errorCode);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Follows the same optional-user pattern as adfailure, using the ADMOBRVIMPRESSIONS token.
     */
    public void adm_rv_impress(UserInfo userInfo) {
        if (!isInitOk) {
            return;
        }
        LogUtil.e(TAG, "ADJUST_ADMOBRVIMPRESSIONS");
        AdjustEvent adjustEvent = adJustEventsBase(ParamEvent.ADJUST_ADMOBRVIMPRESSIONS);
        adjustEvent.addCallbackParameter(Key.APP_ID, NetworkHelper.platformId);
        if(userInfo != null){
            adjustEvent.addCallbackParameter(Key.OPEN_ID, userInfo.openid);
        }
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * The IronSource twin of adm_rv_impress, using the ISMOBRVIMPRESSIONS token.
     */
    public void is_rv_impress(UserInfo userInfo) {
        if (!isInitOk) {
            return;
        }
        LogUtil.e(TAG, "ADJUST_ISMOBRVIMPRESSIONS");
        AdjustEvent adjustEvent = adJustEventsBase(ParamEvent.ADJUST_ISMOBRVIMPRESSIONS);
        adjustEvent.addCallbackParameter(Key.APP_ID, NetworkHelper.platformId);
        if(userInfo != null){
            adjustEvent.addCallbackParameter(Key.OPEN_ID, userInfo.openid);
        }
        Adjust.trackEvent(adjustEvent);
    }

    public void onResume(Activity activity) {
        Adjust.onResume();
    }

    public void onPause(Activity activity) {
        Adjust.onPause();
    }

    /**
     * Takes the event token directly from the caller instead of from ParamEvent, so the caller
     * chooses which event is reported. When a user is given, both the openid and the username are
     * added.
     */
    public void rvclick(UserInfo userInfo, String key) {
        if (!isInitOk) {
            return;
        }
        LogUtil.e(TAG, "rvclick:" + key);
        AdjustEvent adjustEvent = adJustEventsBase(key);
        adjustEvent.addCallbackParameter(Key.APP_ID, NetworkHelper.platformId);
        if(userInfo != null){
            adjustEvent.addCallbackParameter(Key.OPEN_ID, userInfo.openid);
            adjustEvent.addCallbackParameter(Key.USERNAME_ID, userInfo.username);
        }
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Also takes its token from the caller. Unlike the ad events, it reads openId and userName
     * without a null check, so userInfo must be non-null.
     */
    public void stayTotalMinute(UserInfo userInfo, String key) {
        if (!isInitOk) {
            return;
        }
        LogUtil.e(TAG, "adjutEvent");
        AdjustEvent adjustEvent = adJustEventsBase(key);
        adjustEvent.addCallbackParameter(Key.APP_ID, NetworkHelper.platformId);
        adjustEvent.addCallbackParameter(Key.OPEN_ID, userInfo.openid);
        adjustEvent.addCallbackParameter(Key.USERNAME_ID, userInfo.username);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Sends only the device id, with no user or platform parameters; the two methods that follow
     * do the same for their own tokens.
     */
    public void GoogleDMAShow() {
        if (!isInitOk) {
            return;
        }
        LogUtil.e(TAG, "ADJUST_SCDEKN66");
        AdjustEvent adjustEvent = adJustEventsBase(ParamEvent.ADJUST_SCDEKN66);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Same as GoogleDMAShow with the SCDEKN67 token.
     */
    public void GoogleDMAAgree() {
        if (!isInitOk) {
            return;
        }
        LogUtil.e(TAG, "ADJUST_SCDEKN67");
        AdjustEvent adjustEvent = adJustEventsBase(ParamEvent.ADJUST_SCDEKN67);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Same as GoogleDMAShow with the SCDEKN68 token.
     */
    public void GoogleDMADisagree() {
        if (!isInitOk) {
            return;
        }
        LogUtil.e(TAG, "ADJUST_SCDEKN68");
        AdjustEvent adjustEvent = adJustEventsBase(ParamEvent.ADJUST_SCDEKN68);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Carries only the device id, like the three methods above it.
     */
    public void clickPay() {
        if (!isInitOk) {
            return;
        }
        LogUtil.e(TAG, "ADJUST_SCDEKN51");
        AdjustEvent adjustEvent = adJustEventsBase(ParamEvent.ADJUST_SCDEKN51);
        Adjust.trackEvent(adjustEvent);
    }

    //brief 人物升级事件
    public void initLevelUp(String zoneId, String zoneName, String roleId, long charLevel, String charName) {
        // Reads the user from PaySdk.instance.userInfo instead of a parameter, so the openid and
        // username are attached only if a user is set there at call time. The zone and role values
        // are passed through exactly as given.
        if (!isInitOk) {
            return;
        }
        LogUtil.e(TAG, "rvclick:ADJUST_SCDEKN52");
        AdjustEvent adjustEvent = adJustEventsBase(ParamEvent.ADJUST_SCDEKN52);
        adjustEvent.addCallbackParameter(Key.APP_ID, NetworkHelper.platformId);
        UserInfo userInfo = com.zenvono.pay.PaySdk.instance.userInfo;
        if (userInfo != null) {
            adjustEvent.addCallbackParameter(AdjustStats.Key.OPEN_ID, userInfo.openid);
            adjustEvent.addCallbackParameter(AdjustStats.Key.USERNAME_ID, userInfo.username);
        }
        adjustEvent.addCallbackParameter("zoneid", zoneId);
        adjustEvent.addCallbackParameter("zonename", zoneName);
        adjustEvent.addCallbackParameter("roleid", roleId);
        // The level is sent as decimal text; for example, 25 becomes "25".
        adjustEvent.addCallbackParameter("level", String.valueOf(charLevel));
        adjustEvent.addCallbackParameter("rolename", charName);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * The openid comes from the field last set by LoginStats or RegisterStats, not from the
     * current user. If neither has stored one yet, the field is still null when it is passed here.
     */
    public void clickPack() {
        if (!isInitOk) {
            return;
        }
        LogUtil.e(TAG, "ADJUST_SCDEKN53");
        AdjustEvent adjustEvent = adJustEventsBase(ParamEvent.ADJUST_SCDEKN53);
        adjustEvent.addCallbackParameter(Key.APP_ID, NetworkHelper.platformId);
        adjustEvent.addCallbackParameter(Key.OPEN_ID, openId);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * The three event_ext values are forwarded unchanged under their own names, alongside the
     * stored openid; unlike clickPack, no platform id is added.
     */
    public void clickPackList(String event_ext1, String event_ext2, String event_ext3) {
        if (!isInitOk) {
            return;
        }
        LogUtil.e(TAG, "ADJUST_SCDEKN54");
        AdjustEvent adjustEvent = adJustEventsBase(ParamEvent.ADJUST_SCDEKN54);
        adjustEvent.addCallbackParameter(Key.OPEN_ID, openId);
        adjustEvent.addCallbackParameter("event_ext1", event_ext1);
        adjustEvent.addCallbackParameter("event_ext2", event_ext2);
        adjustEvent.addCallbackParameter("event_ext3", event_ext3);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Only the device id is sent with this event.
     */
    public void clickPackGM() {
        if (!isInitOk) {
            return;
        }
        LogUtil.e(TAG, "ADJUST_SCDEKN55");
        AdjustEvent adjustEvent = adJustEventsBase(ParamEvent.ADJUST_SCDEKN55);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Event tokens named after their meta-data keys, written once by the AdjustStats constructor.
     * The public fields can be read from outside this package; the rest are visible only inside
     * it.
     */
    public static class ParamEvent {
        static String ADJUST_CP_CUSTOM;
        static String ADJUST_ISMOBRVIMPRESSIONS;
        static String ADJUST_ADMOBRVIMPRESSIONS;
        public static String ADJUST_RVCLICK1;
        public static String ADJUST_RVCLICK3;
        public static String ADJUST_RVCLICK5;
        public static String ADJUST_RVCLICK7;
        public static String ADJUST_RVCLICK10;
        public static String ADJUST_RVCLICK15;

        static String ADJUST_RVIMPRESSIONSTOTAL;
        static String ADJUST_RVCLICKTOTAL;

        static String ADJUST_ADMOBREWARDREQUESTCOUNT;
        static String ADJUST_ADMOBREQUESTERRORCODE;

        static String ADJUST_REGISTERTOKEN;
        static String ADJUST_LOGINTOKEN;
        static String ADJUST_PAYTOKEN;
        static String ADJUST_APPTOKEN;
        static String ADJUST_REMOVALOGINTOKEN;
        static String ADJUST_FACEBOOKREGISTERTOKEN;
        static String ADJUST_ONEKEYREGISTERTOKEN;
        static String ADJUST_ACCOUNTREGISTERTOKEN;
        static String ADJUST_FIRSTPAYTOKEN;
        static String ADJUST_STAYFIVEMINUTETOKEN;
        static String ADJUST_STAYONEMINUTETOKEN;
        static String ADJUST_STAYTENMINUTETOKEN;
        static String ADJUST_STAYTHIRTYMINUTETOKEN;
        static String ADJUST_GOOGLEREGISTERTOKEN;
        static String ADJUST_FB_BD;
        static String ADJUST_GP_BD;
        static String ADJUST_ADFAILURE;

        public static String ADJUST_TT_01_MIN;
        public static String ADJUST_TT_02_MIN;
        public static String ADJUST_TT_03_MIN;
        public static String ADJUST_TT_05_MIN;
        public static String ADJUST_TT_10_MIN;
        public static String ADJUST_TT_15_MIN;
        public static String ADJUST_TT_20_MIN;
        public static String ADJUST_TT_30_MIN;
        public static String ADJUST_TT_60_MIN;

        static String ADJUST_SCDEKN51; //付费
        static String ADJUST_SCDEKN52; //角色等级
        static String ADJUST_SCDEKN53; //点击背包
        static String ADJUST_SCDEKN54; //点击背包具体分类
        static String ADJUST_SCDEKN55; //客服

        static String ADJUST_SCDEKN66; //google展示条款
        static String ADJUST_SCDEKN67; //google同意GDPR
        static String ADJUST_SCDEKN68; //google拒绝GDPR

    }

    /**
     * The four fixed stay-time methods share one shape: platform id, openid and username, with a
     * required non-null userInfo. stayTotalMinute does the same for a token supplied by the
     * caller.
     */
    public void stayThirtyMinute(UserInfo userInfo) {
        if (!isInitOk) {
            return;
        }
        LogUtil.e(TAG, "ADJUST_STAYTHIRTYMINUTETOKEN");
        AdjustEvent adjustEvent = adJustEventsBase(ParamEvent.ADJUST_STAYTHIRTYMINUTETOKEN);
        adjustEvent.addCallbackParameter(Key.APP_ID, NetworkHelper.platformId);
        adjustEvent.addCallbackParameter(Key.OPEN_ID, userInfo.openid);
        adjustEvent.addCallbackParameter(Key.USERNAME_ID, userInfo.username);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Same as stayThirtyMinute, with the ten-minute token.
     */
    public void stayTenMinute(UserInfo userInfo) {
        if (!isInitOk) {
            return;
        }
        LogUtil.e(TAG, "ADJUST_STAYTENMINUTETOKEN");
        AdjustEvent adjustEvent = adJustEventsBase(ParamEvent.ADJUST_STAYTENMINUTETOKEN);
        adjustEvent.addCallbackParameter(Key.APP_ID, NetworkHelper.platformId);
        adjustEvent.addCallbackParameter(Key.OPEN_ID, userInfo.openid);
        adjustEvent.addCallbackParameter(Key.USERNAME_ID, userInfo.username);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Same as stayThirtyMinute, with the one-minute token.
     */
    public void stayOneMinute(UserInfo userInfo) {
        if (!isInitOk) {
            return;
        }
        LogUtil.e(TAG, "ADJUST_STAYONEMINUTETOKEN");
        AdjustEvent adjustEvent = adJustEventsBase(ParamEvent.ADJUST_STAYONEMINUTETOKEN);
        adjustEvent.addCallbackParameter(Key.APP_ID, NetworkHelper.platformId);
        adjustEvent.addCallbackParameter(Key.OPEN_ID, userInfo.openid);
        adjustEvent.addCallbackParameter(Key.USERNAME_ID, userInfo.username);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Same as stayThirtyMinute, with the five-minute token.
     */
    public void stayFiveMinute(UserInfo userInfo) {
        if (!isInitOk) {
            return;
        }
        LogUtil.e(TAG, "ADJUST_STAYFIVEMINUTETOKEN");
        AdjustEvent adjustEvent = adJustEventsBase(ParamEvent.ADJUST_STAYFIVEMINUTETOKEN);
        adjustEvent.addCallbackParameter(Key.APP_ID, NetworkHelper.platformId);
        adjustEvent.addCallbackParameter(Key.OPEN_ID, userInfo.openid);
        adjustEvent.addCallbackParameter(Key.USERNAME_ID, userInfo.username);
        Adjust.trackEvent(adjustEvent);
    }

    //临时的存储openid的地方
    private String openId;

    /**
     * 登录统计
     */
    public void LoginStats(UserInfo userInfo, String app_instance_id) {
        // Besides sending the login event, this stores a non-empty openid in the openId field,
        // which clickPack, clickPackList and CpEvent read later. An empty openid leaves the
        // previous stored value in place, and userInfo itself must be non-null.
        if (!isInitOk) {
            return;
        }
        LogUtil.e(TAG, "ADJUST_LOGINTOKEN");
        AdjustEvent login = adJustEventsBase(ParamEvent.ADJUST_LOGINTOKEN);
        if (!TextUtils.isEmpty(userInfo.openid)) {
            login.addCallbackParameter(Key.OPEN_ID, userInfo.openid);
            openId = userInfo.openid;
        }
        // An empty instance id is left out rather than sent, and the username check below follows
        // the same rule.
        if (!TextUtils.isEmpty(app_instance_id)) {
            login.addCallbackParameter(Key.APP_INSTANCE_ID, app_instance_id);
        }
        if (!TextUtils.isEmpty(userInfo.username)) {
            login.addCallbackParameter(Key.USERNAME_ID, userInfo.username);
        }
        Adjust.trackEvent(login);
    }

    /**
     * 第一次付费
     *
     * @param orderInfo 订单信息
     */
    public void firstPay(OrderInfo orderInfo, UserInfo userInfo) {
        // Sends the fee in USD with the generated order id. Unlike payStats, it sets no revenue
        // and does not skip an empty fee; orderInfo and userInfo must both be non-null.
        if (!isInitOk) {
            return;
        }
        LogUtil.e(TAG, "ADJUST_FIRSTPAYTOKEN");
        AdjustEvent firstPay = adJustEventsBase(ParamEvent.ADJUST_FIRSTPAYTOKEN);
        firstPay.addCallbackParameter(Key.APP_ID, NetworkHelper.platformId);
        firstPay.addCallbackParameter(Key.OPEN_ID, userInfo.openid);
        firstPay.addCallbackParameter(Key.PRICE, orderInfo.getFeeUSD());
        firstPay.addCallbackParameter(Key.CURRENCY, "USD");
        firstPay.addCallbackParameter(Key.ORDER_ID, orderInfo.getGenerateOrderId());
        Adjust.trackEvent(firstPay);
    }

    /**
     * facebook bind
     */
    public void fbBind(String token) {
        // The caller's token is sent under the userid key; gpBind, facebookRegis and googleRegis
        // follow the same pattern with their own event tokens.
        if (!isInitOk) {
            return;
        }
        LogUtil.e(TAG, "ADJUST_FB_BD");
        AdjustEvent bindEvent = adJustEventsBase(ParamEvent.ADJUST_FB_BD);
        bindEvent.addCallbackParameter(Key.USER_ID, token);
        Adjust.trackEvent(bindEvent);
    }

    /**
     * google bind
     */
    public void gpBind(String token) {
        // Same as fbBind, using the ADJUST_GP_BD token.
        if (!isInitOk) {
            return;
        }
        LogUtil.e(TAG, "ADJUST_GP_BD");
        AdjustEvent bindEvent = adJustEventsBase(ParamEvent.ADJUST_GP_BD);
        bindEvent.addCallbackParameter(Key.USER_ID, token);
        Adjust.trackEvent(bindEvent);
    }

    /**
     * facebook注册
     */
    public void facebookRegis(String token) {
        // Same as fbBind, using the Facebook register token.
        if (!isInitOk) {
            return;
        }
        LogUtil.e(TAG, "ADJUST_FACEBOOKREGISTERTOKEN");
        AdjustEvent fbRegis = adJustEventsBase(ParamEvent.ADJUST_FACEBOOKREGISTERTOKEN);
        fbRegis.addCallbackParameter(Key.USER_ID, token);
        Adjust.trackEvent(fbRegis);
    }

    /**
     * google注册
     */
    public void googleRegis(String token) {
        // Same as fbBind, using the Google register token.
        if (!isInitOk) {
            return;
        }

        LogUtil.e(TAG, "ADJUST_GOOGLEREGISTERTOKEN");
        AdjustEvent googleRegis = adJustEventsBase(ParamEvent.ADJUST_GOOGLEREGISTERTOKEN);
        googleRegis.addCallbackParameter(Key.USER_ID, token);
        Adjust.trackEvent(googleRegis);
    }

    /**
     * 账号注册
     */
    public void accountRegister(UserInfo userInfo) {
        // userInfo must be non-null; the platform id, openid and username are all sent, even when
        // they are empty.
        if (!isInitOk) {
            return;
        }

        LogUtil.e(TAG, "ADJUST_ACCOUNTREGISTERTOKEN");
        AdjustEvent accountRegister = adJustEventsBase(ParamEvent.ADJUST_ACCOUNTREGISTERTOKEN);
        accountRegister.addCallbackParameter(Key.APP_ID, NetworkHelper.platformId);
        accountRegister.addCallbackParameter(Key.OPEN_ID, userInfo.openid);
        accountRegister.addCallbackParameter(Key.USERNAME_ID, userInfo.username);
        Adjust.trackEvent(accountRegister);
    }

    /**
     * 一键注册
     */
    public void onekeyRegis(UserInfo userInfo) {
        // Same as accountRegister, using the one-key register token.
        if (!isInitOk) {
            return;
        }

        LogUtil.e(TAG, "ADJUST_ONEKEYREGISTERTOKEN");
        AdjustEvent onekeyRegister = adJustEventsBase(ParamEvent.ADJUST_ONEKEYREGISTERTOKEN);
        onekeyRegister.addCallbackParameter(Key.APP_ID, NetworkHelper.platformId);
        onekeyRegister.addCallbackParameter(Key.OPEN_ID, userInfo.openid);
        onekeyRegister.addCallbackParameter(Key.USERNAME_ID, userInfo.username);
        Adjust.trackEvent(onekeyRegister);
    }

    /**
     * 自定义事件
     */
    public void CpEvent(String eventname) {
        // Routes a free-form event name. Names containing "click_0_" or "open_0_" all share the
        // ADJUST_CP_CUSTOM token, with the name itself sent under "et". Other names are
        // upper-cased and matched against AdjustCpEvent.EVENTS; the matching entry's eventToken is
        // a meta-data key whose value is the token actually sent. Example: "login_ok" becomes
        // "LOGIN_OK" and is compared with each entry's eventName.
        if (!isInitOk) {
            return;
        }

        try {
            if (eventname.contains("click_0_") || eventname.contains("open_0_")) {
                AdjustEvent adjustEvent = adJustEventsBase(ParamEvent.ADJUST_CP_CUSTOM);
                adjustEvent.addCallbackParameter("et", eventname);
                LogUtil.e(TAG, "adjustEvent:" + eventname);
                Adjust.trackEvent(adjustEvent);
            } else {
                for (AdjustCpEvent event : AdjustCpEvent.EVENTS) {
                    // Only the input is upper-cased, so an entry whose eventName contains
                    // lowercase letters can never match. The first match ends the loop, and when
                    // nothing matches, nothing is sent.
                    if (eventname.toUpperCase(Locale.ROOT).equals(event.eventName)) {
                        String adjustEventToken = PaySdk.getApplication().getPackageManager()
                                .getApplicationInfo(PaySdk.getApplication().getPackageName(), PackageManager.GET_META_DATA)
                                .metaData
                                .getString(event.eventToken, "");
                        // A matching entry with no token configured in meta-data ends the whole
                        // call without sending anything.
                        if (TextUtils.isEmpty(adjustEventToken)) {
                            return;
                        }
                        LogUtil.e(TAG, eventname);
                        AdjustEvent adjustEvent = adJustEventsBase(adjustEventToken);
                        // The openid stored by an earlier login or registration is attached when
                        // present; this path never reads a current UserInfo.
                        if (openId != null && !openId.equals("")) {
                            LogUtil.i(TAG, "cp..." + eventname + "...openid...:" + openId);
                            adjustEvent.addCallbackParameter(Key.OPEN_ID, openId);
                        }
                        Adjust.trackEvent(adjustEvent);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null eventname or a failed package lookup, is printed and
            // swallowed, so the caller never sees the failure.
            e.printStackTrace();
        }
    }

    /**
     * Requires a non-null userInfo and sends the platform id, openid and username.
     */
    public void removalogin(UserInfo userInfo) {
        if (!isInitOk) {
            return;
        }
        LogUtil.e(TAG, "ADJUST_REMOVALOGINTOKEN");
        AdjustEvent removalogin = adJustEventsBase(ParamEvent.ADJUST_REMOVALOGINTOKEN);
        removalogin.addCallbackParameter(Key.APP_ID, NetworkHelper.platformId);
        removalogin.addCallbackParameter(Key.OPEN_ID, userInfo.openid);
        removalogin.addCallbackParameter(Key.USERNAME_ID, userInfo.username);
        Adjust.trackEvent(removalogin);
    }

    /**
     * 注册统计
     */
    public void RegisterStats(UserInfo userInfo, String app_instance_id) {
        // Mirrors LoginStats with the register token. An empty openid, instance id or username is
        // left out, and a non-empty openid replaces the stored openId.
        if (!isInitOk) {
            return;
        }
        LogUtil.e(TAG, "ADJUST_REGISTERTOKEN");
        AdjustEvent registerEvent = adJustEventsBase(ParamEvent.ADJUST_REGISTERTOKEN);

        if (!TextUtils.isEmpty(userInfo.openid)) {
            registerEvent.addCallbackParameter(Key.OPEN_ID, userInfo.openid);
            openId = userInfo.openid;
        }
        if (!TextUtils.isEmpty(app_instance_id)) {
            registerEvent.addCallbackParameter(Key.APP_INSTANCE_ID, app_instance_id);
        }
        if (!TextUtils.isEmpty(userInfo.username)) {
            registerEvent.addCallbackParameter(Key.USERNAME_ID, userInfo.username);
        }
        Adjust.trackEvent(registerEvent);
    }

    /**
     * 付费统计
     */
    public void payStats(OrderInfo order, UserInfo userInfo) {
        // Sends the purchase event with revenue; the price and fee parameters both carry the same
        // USD amount.
        if (!isInitOk) {
            return;
        }
        //金额为空时不统计
        if (TextUtils.isEmpty(order.getFeeUSD())) {
            return;
        }
        LogUtil.e(TAG, "ADJUST_PAYTOKEN" + order.getFeeUSD());
        AdjustEvent payStats = adJustEventsBase(ParamEvent.ADJUST_PAYTOKEN);
        payStats.addCallbackParameter(Key.APP_ID, NetworkHelper.platformId);
        payStats.addCallbackParameter(Key.OPEN_ID, userInfo.openid);
        payStats.addCallbackParameter(Key.PRICE, order.getFeeUSD());
        payStats.addCallbackParameter(AdjustStats.Key.FEE, order.getFeeUSD());
        payStats.addCallbackParameter(Key.CURRENCY, "USD");
        payStats.addCallbackParameter(Key.ORDER_ID, order.getGenerateOrderId());
        // The fee text is parsed as a double for the revenue; for example, "4.99" gives 4.99 USD.
        // A non-numeric but non-empty fee throws NumberFormatException out of this method.
        payStats.setRevenue(Double.parseDouble(order.getFeeUSD()), "USD");
        Adjust.trackEvent(payStats);
    }

    //公共事件
    public AdjustEvent adJustEventsBase(String key) {
        // Every event built in this class starts here, so each one carries the device id under
        // d_id; the argument is the Adjust event token, not a readable name.
        AdjustEvent adjustEvent = new AdjustEvent(key);
        adjustEvent.addCallbackParameter(Key.D_ID, DeviceInfo.deviceId);
        return adjustEvent;
    }


    /**
     * Returns null instead of throwing when fbInstallReferrer cannot be parsed as a JSON object;
     * the exception message goes to the debug log under the tag "example".
     */
    public JSONObject extractFBInstallReferrerJSON(AdjustAttribution attribution) {
        try {
            JSONObject fbObj = new JSONObject(attribution.fbInstallReferrer);
            return fbObj;
        } catch (JSONException ex) {
            Log.d("example", ex.getMessage());
            return null;
        }
    }
}
