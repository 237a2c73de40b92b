/*
 * Holds the SDK's process-wide state and entry points: static configuration, the single PaySdk
 * instance with the game listener, user and CP info, and the current activity. Startup order
 * matters. init must run with the Application before anything calls getApplication, and
 * loadMetaData fills NetworkHelper and cpInfo before requests are sent. Role reporting, guest
 * login and logout go through ApiClient and the callback classes, which write back into these
 * fields. The class also drives the privacy consent flow, which ends by initializing ads at most
 * once, and it turns billing product details into JSON for the game.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.android.billingclient.api.ProductDetails;
import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.activity.BaseActivity;
import com.zenvono.pay.activity.RisingServiceActivity;
import com.zenvono.pay.entity.CPInfo;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.stats.AdjustStats;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.ApiUrls;
import ads.rewarded.AdsUtils;
import ads.rewarded.RewardedAdManager;
import app.dialog.ConsentDialog;
import app.dialog.TrackedDialog;
import app.model.UserInfo;
import app.userdb.UserDao;
import app.sdk.support.CacheDirs;
import app.sdk.support.ResourceLookup;
import app.analytics.AnalyticsUtil;
import netutil.DeviceInfo;
import netutil.NetworkHelper;

public final class PaySdk {
   public static boolean sdkInitialized;
   public static Application application;
   /**
    * Overwritten by each successful role report and passed as a string to FloatMenu.initView.
    */
   public static String isShowBall = "0";
   public static String communityUrl = "";
   public static String roleId = "";
   public static String zoneId = "";
   public static boolean isNewRole = false;
   /**
    * Computed in init from the default locale at that moment; it is not recomputed afterwards.
    */
   public static boolean isRtlLayout = false;
   /**
    * Unlike the flags around it, this belongs to the instance. The role report reply sets it, and
    * the same callback reads it right away to trigger the help tip.
    */
   public boolean aiNotRead = false;
   public static boolean openAiChat = false;
   /**
    * The shared instance. loadMetaData writes cpInfo into it.
    */
   public static final PaySdk instance = new PaySdk();

   public static PaySdk getInstance() {
      return instance;
   }

   public UserInfo getCurrentUser() {
      return userInfo;
   }

   public UserInfo getUserInfo() {
      return userInfo;
   }

   public static Context getContext() {
      return application;
   }

   /**
    * The share link the server gave with the last invite list.
    */
   public static String channelTag;

   public static void setChannelTag(String tag) {
      channelTag = tag;
   }

   public static Activity currentActivity;
   public ListenerProxy listener;
   public UserInfo userInfo;
   public CPInfo cpInfo;

   /**
    * Guards startFloatBall so the lifecycle listener is registered with the Application once per
    * process.
    */
   public static boolean lifecycleRegistered = false;

   public PaySdk() {
      String className;
      className = "com.zenvono.sdk.Sdk";
      try {
         Class<?> realClass = Class.forName(className);
         final Object o = realClass.newInstance();
         if (o != null) {
            throw new ClassCastException();
         }
      } catch (Exception e) {
         LogUtil.e("ZenvoNoPaySDK", "当前没有是用聚合功能");
         e.printStackTrace();
      }
   }

   /**
    * init must have run first; otherwise this logs and returns null.
    */
   public static Application getApplication() {
      if (application == null) {
         LogUtil.e("ZenvoNoSdk", "please complete sdk_plugin  initialization first");
      }
      return application;
   }

   public static RequestCallback pendingCallback;
   public static long lastActionTime = 0L;

   /**
    * Builds the report parameters, logs a level_up event to Firebase, Facebook and Adjust, then
    * sends the request, whose reply RoleReportCallback applies. warPower and roleFaction are sent
    * only when non-empty. Levels are sent as decimal strings, so roleLevel 12 becomes "12".
    */
   public final void reportRole(Activity activity, String roleId, String roleName, int roleLevel, String zoneId, String zoneName, String uid, int vipLevel, String warPower, String roleFaction) {
      Map<String, String> parameters = ParamMaps.createParamMap("zone_id", zoneId, "zone_name", zoneName);
      parameters.put("role_id", roleId);
      parameters.put("openid", uid);
      parameters.put("role_level", String.valueOf(roleLevel));
      parameters.put("role_name", roleName);
      parameters.put("vip_level", String.valueOf(vipLevel));
      if (warPower != null && !warPower.isEmpty()) {
         parameters.put("war_power", warPower);
         LogUtil.e("ZenvoNoPaySDK", "warPower..................." + warPower);
      }

      if (roleFaction != null && !roleFaction.isEmpty()) {
         LogUtil.e("ZenvoNoPaySDK", "roleFaction................" + roleFaction);
         parameters.put("role_faction", roleFaction);
      }
      long level = roleLevel;
      Bundle messageBundle = AnalyticsUtil.buildBaseBundle();
      messageBundle.putString("character", roleName);
      messageBundle.putLong("level", level);
      AnalyticsUtil.getFirebaseAnalytics().logEvent("level_up", messageBundle);
      AnalyticsUtil.getFacebookLogger().logEvent("level_up", messageBundle);

      AdjustStats.getInstance().initLevelUp(zoneId, zoneName, roleId, level, roleName);
      // Passes both the static currentActivity and the caller's activity. The callback uses the
      // caller's activity for prefs and stats.
      ApiClient.request(activity, "api/user/report_role", parameters, new RoleReportCallback(this, currentActivity, activity, zoneId, zoneName, roleId, roleName, roleLevel, vipLevel, warPower, roleFaction));
   }

   /**
    * Starts the float ball timer and, on the first call that finds an Application, registers the
    * activity lifecycle listener.
    */
   public final void startFloatBall() {
      if (FloatBallManager.instance == null) {
         FloatBallManager.instance = new FloatBallManager();
      }
      FloatBallManager manager = FloatBallManager.instance;
      LogUtil.e("FloatBallMgr", "开始timer");
      // The Timer runs as a daemon and is reused across calls, so each call schedules one more
      // repeating task on it. The task first runs at once and then every 60000 ms, which is one
      // minute. logout stops the timer through stopTimer.
      if (manager.timer == null) {
         manager.timer = new Timer(true);
      }
      // 每分钟执行一次悬浮球任务
      manager.timer.schedule(new HeartbeatTimerTask(manager), 0L, 60000L);

      final Activity currentActivity = PaySdk.currentActivity;
      final SdkHolder holder = new SdkHolder(this);
      Application currentApp = PaySdk.application;
      // The timer has already started when this returns early, so a missing Application only skips
      // the lifecycle registration.
      if (currentApp == null) {
         LogUtil.e("ZenvoNoSdk", "please complete sdk_plugin  initialization first");
         return;
      }
      if (lifecycleRegistered) return;

      lifecycleRegistered = true;
      currentApp.registerActivityLifecycleCallbacks(new ActivityLifecycleListener(currentActivity, holder));
   }

   /**
    * Only status 1 counts as logged in. logout sets 0, and a missing user or any other value also
    * gives false.
    */
   public final boolean isLoggedIn() {
      if (userInfo == null) return false;
      if (userInfo.status == 0) return false;
      return userInfo.status == 1;
   }

   /**
    * Compares the upper-cased country of the application's configuration locale with a fixed list.
    * For example, "de" becomes "DE" and matches. A locale with no country gives an empty string,
    * which never matches.
    */
   public static boolean isEuCountry() {
      Context context = PaySdk.getApplication();
      Configuration configuration = context.getResources().getConfiguration();

      String countryCode = configuration.locale.getCountry();
      List<String> countryList = Arrays.asList(
            "AT", "BE", "BG", "CY", "CZ", "DE", "DK", "EE", "ES", "FI", "FR", "HR", "HU", "IE", "IT", "IS", "LT", "LU", "LV", "MT", "NL",
            "PL", "PT", "RO", "SE", "SI", "SK", "GB", "LI", "NO", "GR");
      Set<String> set = new HashSet<>(countryList);

      return set.contains(countryCode.toUpperCase());
   }

   // 在这个方法中，我们将使用应用上下文。
   public static String getStringByName(String name) {
      Resources resources = PaySdk.getApplication().getResources();
      // Looks the id up by resource name at run time, so the name must match a string resource
      // packaged with the application.
      int stringId = ResourceLookup.getStringId(PaySdk.getApplication(), name);

      return resources.getString(stringId);
   }

   /**
    * Completion handler for the consent form. It logs any form error and continues only when
    * consentInformation.canRequestAds() returns true. consentShown is switched atomically, so AdsUtils.initAds
    * runs at most once per process, whichever of this method and showConsentForm reaches it first.
    */
   public static void handleConsentResult(com.google.android.ump.ConsentInformation consentInformation, Activity activity, com.google.android.ump.FormError formError) {
      if (formError != null) {
         LogUtil.e("ZenvoNoPaySDK", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
      }

      if (!consentInformation.canRequestAds()) {
         return;
      }

      if (!consentShown.getAndSet(true)) {
         AdsUtils.initAds(activity);
      }
   }

   /**
    * Requests a consent information update. When that succeeds, it loads and shows the form, whose
    * result goes to handleConsentResult. The canRequestAds() check at the end runs right away, without waiting
    * for those callbacks, so ads can start here before the form appears.
    */
   public static void showConsentForm(final Activity activity) {
      com.google.android.ump.ConsentRequestParameters params = new com.google.android.ump.ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build();

      final com.google.android.ump.ConsentInformation consentInformation = com.google.android.ump.UserMessagingPlatform.getConsentInformation(activity);
      consentInformation.requestConsentInfoUpdate(
            activity, params,
            () -> {
               LogUtil.e("ZenvoNoPaySDK", "openId:Load and show the consent form");
               com.google.android.ump.UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, loadedForm -> PaySdk.handleConsentResult(consentInformation, activity, loadedForm));
            },
            formError -> LogUtil.e("ZenvoNoPaySDK", String.format("%s: %s", formError.getErrorCode(), formError.getMessage())));

      if (consentInformation.canRequestAds()) {
         if (!consentShown.getAndSet(true)) {
            AdsUtils.initAds(activity);
         }
      }
   }

   /**
    * Shared by both consent paths; getAndSet(true) returns false only to the first caller.
    */
   public static final AtomicBoolean consentShown = new AtomicBoolean(false);

   /**
    * Reads the game's manifest meta-data into ApiUrls, NetworkHelper and cpInfo and publishes the
    * ids to EventCoreProxy as shared event data. If there is no meta-data bundle, nothing is set.
    * AF_APPID is read with getInt, so a missing key gives "0". AF_CHANNELID is read with
    * get().toString(), so any stored type is accepted; a missing one keeps the default.
    */
   public static void loadMetaData(Activity activity) throws PackageManager.NameNotFoundException {
      Bundle bundle = activity.getPackageManager()
            .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
      if (bundle != null) {
         ApiUrls.baseUrl = bundle.getString("ZENVONO_API_URL");
         NetworkHelper.platformId = String.valueOf(bundle.getInt("AF_APPID"));
         NetworkHelper.merchantKey = bundle.getString("AF_APPKEY");
         LogUtil.e("ZenvoNoPaySDK", "读取厂商的配置项meta:id" + NetworkHelper.platformId);
         // Logs only whether the key is present, never its value.
         LogUtil.e("ZenvoNoPaySDK", "读取厂商的配置项meta:appKey" + (NetworkHelper.merchantKey == null ? "null" : "***"));
         if (bundle.get("AF_CHANNELID") != null) {
            NetworkHelper.requestId = bundle.get("AF_CHANNELID").toString();
         }
         LogUtil.e("ZenvoNoPaySDK", "meta:channelId::" + NetworkHelper.requestId);

         instance.cpInfo = new CPInfo(NetworkHelper.platformId, NetworkHelper.merchantKey);

         EventCoreProxy.addOrUpdatePublicData("$pid", NetworkHelper.platformId);
         EventCoreProxy.addOrUpdatePublicData("$rid", NetworkHelper.requestId);
         EventCoreProxy.addOrUpdatePublicData("$gid", 0);
         EventCoreProxy.addOrUpdatePublicData("$cid", 0);
         EventCoreProxy.addOrUpdatePublicData("$use_zenvono_sdk", "hy");
      }
   }

   /**
    * Builds a password of eight decimal digits, appended as text so leading zeros are kept. It
    * sends the password with the device id to the guest login endpoint, and GuestLoginCallback
    * handles the reply.
    */
   public final void guestLogin(final Activity activity) {
      String password = "";
      SecureRandom random = new SecureRandom();
      for (int i = 0; i < 8; ++i) {
         password += random.nextInt(10);
      }
      GuestLoginCallback guestLoginCallback = new GuestLoginCallback(this, activity, activity);
      Map<String, String> guestParamMap = new HashMap<>();
      guestParamMap.put("_imei", DeviceInfo.deviceId);
      // The loop always yields eight characters, so the password is always sent.
      if (!TextUtils.isEmpty(password)) {
         guestParamMap.put("password", password);
      }
      ApiClient.request(activity, "api/account/guest/login", guestParamMap, guestLoginCallback);
   }

   /**
    * Opens RisingServiceActivity only for a logged-in user; otherwise it just logs.
    */
   public final void openRisingService(Activity activity) {
      if (isLoggedIn()) {
         Intent intent = new Intent();
         intent.setClass(activity, RisingServiceActivity.class);
         activity.startActivity(intent);
         return;
      }
      LogUtil.e("ZenvoNoPaySDK", "no login");
   }

   /**
    * Expects subscription ProductDetails and reads only the first pricing phase of the first
    * offer. price_amount_micros is in millionths of the currency unit, so a price of 4.99 gives
    * 4990000. JSON errors are thrown to the caller.
    */
   public static String buildSubscriptionJson(List list) throws JSONException {
      JSONArray array = new JSONArray();
      for (int i = 0; i < list.size(); i++) {
         ProductDetails details = (ProductDetails) list.get(i);
         ProductDetails.PricingPhase pricingPhase = details.getSubscriptionOfferDetails().get(0)
               .getPricingPhases().getPricingPhaseList().get(0);
         JSONObject object = new JSONObject();
         object.put("price", pricingPhase.getFormattedPrice());
         object.put("productId", details.getProductId());
         object.put("price_currency_code", details.getSubscriptionOfferDetails().get(0)
               .getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode());
         object.put("price_amount_micros", details.getSubscriptionOfferDetails().get(0)
               .getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros());
         array.put(object);
      }
      return array.toString();
   }

   /**
    * Same output shape as buildSubscriptionJson, but for one-time products, read from the one-time
    * purchase offer.
    */
   public static String buildInAppJson(List list) throws JSONException {
      JSONArray array = new JSONArray();
      for (int i = 0; i < list.size(); i++) {
         ProductDetails details = (ProductDetails) list.get(i);
         JSONObject object = new JSONObject();
         object.put("price", details.getOneTimePurchaseOfferDetails().getFormattedPrice());
         object.put("productId", details.getProductId());
         object.put("price_currency_code", details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
         object.put("price_amount_micros", details.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
         array.put(object);
      }
      return array.toString();
   }

   /**
    * Marks the user offline in memory and in the local user table, then tears down the UI. It
    * closes the float menu, stops the float ball timer, finishes every BaseActivity and dismisses
    * tracked dialogs. Last, it tells the game through onChangeUser, or onLogout when exit is set.
    */
   public final void logout(Context activity) {
      logout(activity, false);
   }

   public final void logout(Context activity, boolean exit) {
      if (userInfo != null) {
         userInfo.status = 0;
         UserDao app = UserDao.getInstance(activity);
         String uid = userInfo.uid;
         // The database is opened here and closed in finally, so a failed update still releases
         // it. An SQLException is logged, not thrown.
         app.database = app.openDatabase();
         SQLiteDatabase db = app.database;
         if (db != null) {
            try {
               // An empty uid skips the update, so no row is touched.
               if (!TextUtils.isEmpty(uid)) {
                  ContentValues cv = new ContentValues();
                  cv.put("online", "0");
                  db = app.database;
                  if (db != null) {
                     db.update("user", cv, "uid=?", new String[]{uid});
                  }
               }
            } catch (SQLException e) {
               LogUtil.e("UserDao", e);
            } finally {
               app.releaseDatabase();
            }
         }
      }

      //清除悬浮球数据
      FloatMenu floatMenu = FloatMenu.getInstance();
      PopupWindow popupWindow = floatMenu.menuWindow;
      if (popupWindow != null) {
         popupWindow.dismiss();
      }
      floatMenu.showTip("");
      Handler handler = floatMenu.handler;
      if (handler != null) {
         handler.sendEmptyMessageDelayed(3, 100L);
      }
      // Created if needed so that stopTimer always has an instance to call.
      if (FloatBallManager.instance == null) {
         FloatBallManager.instance = new FloatBallManager();
      }
      FloatBallManager.instance.stopTimer();
      BaseActivity.finishAll();
      TrackedDialog.dismissAll();
      // The game is told last, after activities and dialogs are gone.
      if (this.listener != null && exit) {
         this.listener.listener.onLogout();
      } else if (this.listener != null) {
         this.listener.listener.onChangeUser();
      }
   }

   /*请求应用内评价*/
   public static void requestReview(Activity activity) {
      // Requests review info and, in the completion listener, launches the review flow with it.
      // The flow's outcome is only logged, so the caller gets no result.
      com.google.android.play.core.review.ReviewManager manager = com.google.android.play.core.review.ReviewManagerFactory.create(activity);
      Task<ReviewInfo> request = manager.requestReviewFlow();
      request.addOnCompleteListener(task -> {
         if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();

            Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
            flow.addOnCompleteListener(successTask -> {
               LogUtil.i("ZenvoNoPaySDK", "" + successTask.isComplete());
            });
         } else {
            com.google.android.play.core.review.ReviewException reviewException = (com.google.android.play.core.review.ReviewException) task.getException();
            reviewException.getErrorCode();
         }
      });
   }

   public static boolean debugEnabled;

   /**
    * In an EU country with isShowPopu false, this shows the custom consent dialog, and its buttons
    * decide what follows. Otherwise it calls AnalyticsUtil.updateConsent(activity, true, false)
    * when isShowPopu is false and moves on to the consent form.
    */
   public static void showPrivacyPolicy(final Activity activity, boolean isShowPopu) {
      if (isEuCountry() && !isShowPopu) {
         // 自定义布局
         View view_custom = View.inflate(activity, R.layout.custom_privacy_policy_view, null);
         // 创建IOSLikeDialog对象
         final ConsentDialog dialog = new ConsentDialog(activity, view_custom, R.style.IOSLikeDialogTheme);
         //显示dialog
         dialog.show();
         AdjustStats.getInstance().GoogleDMAShow();
         // 找到自定义布局中的Button
         Button btn_agree = (Button) view_custom.findViewById(R.id.btn_agree);
         Button btn_disagree = (Button) view_custom.findViewById(R.id.btn_disagree);

         // 为Button设置点击事件监听器
         btn_agree.setOnClickListener(new AgreeClickListener(activity, dialog));

         btn_disagree.setOnClickListener(new DisagreeClickListener(activity, dialog));
      } else {
         if (!isShowPopu) {
            AnalyticsUtil.updateConsent(activity, true, false);
            LogUtil.i("..........", "55555555555555");
         }
         LogUtil.i("..........", "66666666666666666");
         // A loaded rewarded ad ends the flow here, so the consent form is skipped.
         if (RewardedAdManager.getInstance().rewardedAd != null) {
            return;
         }
         showConsentForm(activity);
      }
   }

   /**
    * Must run first, with the Application, because getApplication, isEuCountry and getStringByName
    * depend on it. It sets up Firebase, Facebook and Adjust, creates the cache directories if they
    * are missing and records the layout direction. It turns on logging when log.en exists in the
    * cache root, and debug mode when debug.en exists there.
    */
   public static void init(Application application) {
      PaySdk.application = application;
      AnalyticsUtil.application = application;
      AnalyticsUtil.firebaseAnalytics = FirebaseAnalytics.getInstance(application);
      com.facebook.appevents.AppEventsLogger.activateApp(application);
      AdjustStats.getInstance().init(application);
      File rootDir = CacheDirs.rootDir;
      if (rootDir == null || !rootDir.exists()) {
         CacheDirs.initDirectories(application);
      }
      isRtlLayout = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;

      boolean logFile;
      boolean debugFile = false;
      // If the root directory still does not exist after initDirectories, both flags stay false.
      if (CacheDirs.rootDir.exists()) {
         logFile = new File(CacheDirs.rootDir, "log.en").exists();
         debugFile = new File(CacheDirs.rootDir, "debug.en").exists();
      } else {
         logFile = false;
      }
      LogUtil.setLogEnabled(logFile);
      debugEnabled = debugFile;
   }
}
