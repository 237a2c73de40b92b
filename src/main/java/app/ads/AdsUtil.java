/*
 * Chooses which ad network shows a rewarded video or interstitial by walking an ordered list of
 * tags, the play rules, and taking the first tag that matches an ad ready now. The rules come from
 * shared preferences, written by parseAdConfig from a server response, with a built-in default.
 * initAdsSdk must run first: it stores the activity the request callbacks use, restores the saved
 * switches, starts the AdMob and IronSource managers and begins the first rewarded load. Clicks
 * and views are reported through reportAdClick with a type string, "1" for the button press here
 * and "2" and "3" from AdmobAdsManager.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;

import com.zenvono.pay.PaySdk;
import com.zenvono.pay.R;
import com.zenvono.pay.help.NAdlistener;
import com.zenvono.pay.help.NRewardedVideoAdListener;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.stats.AdjustStats;
import com.ironsource.mediationsdk.IronSource;

import java.util.ArrayList;
import java.util.Map;

import account.AccountApi;
import app.analytics.AnalyticsUtil;
import app.analytics.MessageUtil;
import app.sdk.support.CountPrefs;
import app.analytics.PurchaseChecker;
import callback.BaseRequestCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: The advertising manager that intergrated with multiple ad plaftorm
 */

public abstract class AdsUtil {
  public static String TAG = "AdsUtil";

  /**
   * Assigned only in initAdsSdk; requestAdConfig, parseAdConfig and the reportAdClick callback
   * read it, so calling them earlier passes null.
   */
  public static Activity currentActivity;
  public static int rewardedVideoSlot = 1;
  /**
   * Both switches default to 1, are restored from keys sw_s1 and sw_s2 in initAdsSdk, and are
   * overwritten by parseAdConfig.
   */
  public static int facebookSwitch = 1;   //facebook switch
  public static int admobSwitch = 1; //admob switch
  /**
   * Reset to 0 at the start of each show attempt and set to 1 once an ad is handed to a network.
   */
  public static int adShownFlag;     //广告展示成功标志

  /**
   * 得到广告播放顺序
   * @param activity
   * @return
   */
  public static ArrayList getPlayRules(Activity activity){
    // Used when no rules have been saved yet; AdMob slots appear as a1 to a3 and IronSource as i1.
    String defaultStr = "[\"a1\", \"a2\", \"a3\", \"i1\", \"f1\", \"f2\", \"f3\"]";
    ArrayList<String> listAdsPlayRules = new ArrayList<>();

    String playRules = CountPrefs.getString(activity,"play_rules",defaultStr);
    // Text that is not a JSON array is printed and gives an empty list, which sends both show
    // methods straight to their failure paths.
    try {
      JSONArray jsonArray = new JSONArray(playRules);
      for (int i = 0; i < jsonArray.length(); i++) {
        listAdsPlayRules.add(jsonArray.getString(i));//将每个元素值转为String,按顺序类型添加到数组中
      }
    } catch (JSONException e1) {
      e1.printStackTrace();
    }
    return listAdsPlayRules;
  }


  /**
   * 请求广告接口
   */
  public static void requestAdConfig(){
    // Only a non-empty response with code 1 is parsed; other codes and network errors leave the
    // saved config unchanged.
    AccountApi.getInstance().setAdConfig(currentActivity, new BaseRequestCallback(currentActivity) {
      @Override
      public void beginOnNetWork() {
      }

      @Override
      public void succeedOnResponse(int code, String responseContent) {
        if (!TextUtils.isEmpty(responseContent)) {
          if (code == 1) {
            parseAdConfig(code, responseContent);
          }
        }
      }
      @Override
      public void failedOnError(int errorCode, String errorMsg) {
        LogUtil.e(TAG, "callADrequest ---fail: " + errorMsg);
      }

    });
  }

  /**
   * 解析广告接口
   * @param code
   * @param responseContent
   */
  public static void parseAdConfig(int code,String responseContent){
    // Any JSON error is caught and printed. Example: if sw has s1 but not s2, facebookSwitch
    // changes in memory, getInt("s2") throws, and neither switch is saved.
    try {
      JSONObject jsonObject = new JSONObject(responseContent);
      switch (code) {
        case 1:

          // 解析开关
          if (jsonObject.has("sw")) {
            JSONObject jsonObjSw = jsonObject.optJSONObject("sw");
            facebookSwitch = jsonObjSw.getInt("s1");  //facebook开关
            admobSwitch = jsonObjSw.getInt("s2"); //admob开关
            CountPrefs.putInt(currentActivity, "sw_s1", facebookSwitch);
            CountPrefs.putInt(currentActivity, "sw_s2", admobSwitch);
          }

          LogUtil.d(TAG, "succeedOnResponse ---sw" + jsonObject.optJSONObject("sw"));
          LogUtil.d(TAG, "succeedOnResponse ---s1:" + facebookSwitch + ",s2:" + admobSwitch);

          //播放顺序
          if (jsonObject.has("play_rules")) {
            // The array is saved as its JSON text and parsed back later by getPlayRules.
            String play_rules = jsonObject.getString("play_rules");
            CountPrefs.putString(currentActivity, "play_rules", play_rules);
          }

          LogUtil.d(TAG, "succeedOnResponse ---play_rules" + jsonObject.getJSONArray("play_rules"));
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 展示插页广告
   * @param activity
   * @param adlistener
   */
  public static void showInterstitial(Activity activity, NAdlistener adlistener) {
    LogUtil.d(TAG,"强制插页展示 -------");
    // Only IronSource can match here: ironTag becomes i1 when its interstitial is ready and is
    // shown if i1 appears anywhere in the rules, so rule order has no effect.
    String ironTag = "";
    if (IronSourceAdManager.getInstance().isInterstitialReady()) {
      ironTag = "i1";
    }

    //清空标记位
    adShownFlag = 0;
    ArrayList<String> listAdsPlayRules = getPlayRules(activity);
    if (listAdsPlayRules.size() > 0) {
      for (int i = 0; i < listAdsPlayRules.size(); i++) {
        if (listAdsPlayRules.get(i).equals(ironTag)) {
          IronSourceAdManager.getInstance().showInterstitial(adlistener, 1);
          LogUtil.e(TAG, "测试---- ironTag--Interstitial---" + ironTag);
          adShownFlag = 1;
          return;
        }
      }

    }
    LogUtil.e(TAG, "测试---- 插页都不可用-----");
    //展示失败的情况
    IronSourceAdManager.getInstance().setInterstitialListener(adlistener);
    IronSourceAdManager.getInstance().pause();
  }



  /**
   * 展示激励视频
   * 根据请求api,广告优先级顺序展示
   */
  public static void showRewardedVideo(Activity activity,  NRewardedVideoAdListener listener) {
    LogUtil.e(TAG, "showRewardedVideo:" + rewardedVideoSlot);

    // When PurchaseChecker blocks ads, the listener only gets a close, with no show, reward or
    // tracking.
    if (PurchaseChecker.isBlocked()) {
      listener.onRewardedVideoAdClosed();
      return;
    }

    // 激励视频按钮打点
    LogUtil.e(TAG,"打点---- 按钮点击数统计-----");
    AdjustStats.getInstance().rewardCickTotal(PaySdk.getInstance().getCurrentUser());

    if (PaySdk.getInstance().getCurrentUser() != null){
      //累计点击
      int clickTotal = CountPrefs.getInt(activity, "reward_click_total", 0);
      clickTotal +=1;
      LogUtil.e(TAG,"测试---- 按钮点击累计---"+clickTotal);
      CountPrefs.putInt(activity,"reward_click_total",clickTotal);

      //Analyics打点
      AnalyticsUtil.trackRewardVideoClick(activity,PaySdk.getInstance().getCurrentUser(),clickTotal);

      AdsUtil.reportAdClick(activity, PaySdk.getInstance().getCurrentUser().getUserId(),null, "1");
    }


    boolean admobLoaded =  AdmobAdsManager.getInstance().hasRewardedAd();
    boolean ironLoaded =   IronSourceAdManager.getInstance().isRewardedVideoReady();

    String admobTag = "";
    String ironTag = "";


    if (admobLoaded){
      // Names the slot that would play, e.g. slot 2 gives a2.
      admobTag = "a"+AdmobAdsManager.getInstance().getRewardedAdSlot();
    }
    if (ironLoaded) {
      ironTag = "i1";
    }

    // The toast does not end the call; the failure path below still runs, so the listener also
    // gets failure -1.
    if (!ironLoaded && !admobLoaded){
      //提示 “无广告可用”
      MessageUtil.showToast(activity,R.string.af_ads_acquisition_failed);
    }

    LogUtil.e(TAG, "---tag-fbTag--;admobTag:" + admobTag + ";ironTag:" + ironTag);

    //清空标记位
    adShownFlag = 0;
    ArrayList<String> listAdsPlayRules = getPlayRules(activity);
    if (listAdsPlayRules.size() > 0) {
      // The first rule matching either tag wins, so rule order sets priority. Example: with the
      // default list, AdMob slot 3 ready and IronSource ready, a3 at position 2 comes before i1 at
      // position 3, so AdMob plays.
      for (int i = 0; i < listAdsPlayRules.size(); i++) {
        if (listAdsPlayRules.get(i).equals(admobTag)) {
          //展示广告
          AdmobAdsManager.getInstance().showRewardedAd(activity, listener);
          LogUtil.e(TAG, "---- admob-----" + admobTag);
          adShownFlag = 1;
          return;
        } else if (listAdsPlayRules.get(i).equals(ironTag)) {
          IronSourceAdManager.getInstance().showRewardedVideo(listener);
          LogUtil.e(TAG, "---- iron-----" + ironTag);
          adShownFlag = 1;
          return;
        }
      }


    }
    // Nothing was shown, so the listener is told the show failed with code -1 and the load chain
    // restarts at slot 1.
    if (adShownFlag == 0){
      listener.onRewardedVideoAdShowFailed(-1);
      //广告没展示成功，重新请求广告
      AdmobAdsManager.getInstance().loadRewardedAdOnUi(activity, 1);
    }

  }


  /**
   * 广告点击事件上报
   * @param activity
   * @param userId
   * @param ad_click_type
   */
  public static void reportAdClick(Activity activity, String userId, Map muParams,String ad_click_type){
    // The result is only logged and errors are ignored; the callback is built with currentActivity
    // rather than the activity passed in.
    AccountApi.getInstance().reportUsersClick(activity, userId,muParams, ad_click_type, new BaseRequestCallback(currentActivity) {
      @Override
      public void beginOnNetWork() {

      }

      @Override
      public void succeedOnResponse(int errorCode, String responseContent) {
        LogUtil.i(TAG, ".........usersClick:" + String.valueOf(muParams) + "....." + responseContent);
      }

      @Override
      public void failedOnError(int errorCode, String errorMsg) {
      }
    });
  }






  /**
   * 初始化广告
   *
   * @param activity
   */
  public static void initAdsSdk(Activity activity) {
    currentActivity = activity;
    facebookSwitch = CountPrefs.getInt(activity, "sw_s1", 1);
    admobSwitch = CountPrefs.getInt(activity, "sw_s2", 1);

    LogUtil.e(TAG, "initAdsSdk---facebook: " + facebookSwitch + ";admob:" + admobSwitch);

      // initAds runs on the caller's thread before the load is posted, so the unit ids are in
      // place when the UI-thread load reads them.
      AdmobAdsManager.getInstance().initAds(activity);
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          AdmobAdsManager.getInstance().loadRewardedAdOnUi(activity, 1);
        }
      });
      // IronSource is started after the AdMob load is posted, without waiting for it.
      IronSourceAdManager.getInstance().init(activity);
  }

  /**
   * 展示插页广告
   *
   * @param activity
   * @param adlistener
   */
  public static void showInterstitialAd(Activity activity, NAdlistener adlistener) {
    showInterstitial(activity, adlistener);
  }

  /**
   * 销毁bannner广告
   *
   * @param activity
   */
  public static void onDestroy(Activity activity) {
    AdmobAdsManager.getInstance().destroyBanner(activity);
    IronSourceAdManager.getInstance().destroyBanner();
  }

  /**
   * 暂停bannner广告
   *
   * @param activity
   */
  public static void onPause(Activity activity) {
    // Forwards the pause to IronSource and pauses the AdMob banner if one was built.
    IronSource.onPause(activity);
    AdmobAdsManager.getInstance().pauseBanner(activity);
  }

  /**
   * 恢复bannner广告
   *
   * @param activity
   */
  public static void onResume(Activity activity) {
    // Mirrors onPause: resumes IronSource and then the AdMob banner.
    IronSource.onResume(activity);
    AdmobAdsManager.getInstance().resumeBanner(activity);
  }




}
