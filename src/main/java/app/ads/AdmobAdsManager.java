/*
 * Keeps up to three AdMob rewarded ads ready, one per numbered slot, and an optional banner view,
 * all held on one lazily created instance. initAds must run first: it reads the unit ids from the
 * app's manifest meta-data and starts the Mobile Ads SDK. A load starts at a slot and, on failure,
 * moves on to the next higher slot, so one chain fills at most one slot. showRewardedAd plays the
 * lowest filled slot, clears it once shown and reloads that same slot. Each loaded ad gets a
 * paid-event hook that logs revenue to Firebase and replaces revenueParams, which the impression
 * and reward reports then send.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zenvono.pay.PaySdk;
import com.zenvono.pay.help.NRewardedVideoAdListener;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.stats.AdjustStats;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.analytics.AnalyticsUtil;

public class AdmobAdsManager  {

  public static String TAG = "AdmobAdsUtil";
  public static AdmobAdsManager instance = null;

  /**
   * Read only by destroyBanner to detach the banner; nothing in this class assigns it, so it stays
   * null unless set from outside.
   */
  public ViewGroup bannerContainer;
  /**
   * Filled by initAds with the non-empty interstitial ids in order 1, 2, 3; a second initAds call
   * appends them again.
   */
  public ArrayList<String> interstitialUnitIds = new ArrayList();
  public NRewardedVideoAdListener rewardedVideoListener;
  /**
   * Stays null when BANNER_AD_UNIT_ID is missing or empty, which is why every banner method checks
   * it first.
   */
  public AdView bannerAd;
  /**
   * Set only after all meta-data reads succeed; a failed package lookup leaves it false.
   */
  public boolean initialized = false;

  public int rewardedAdIndex = 0;
  public int rewardedAdFlag = 0;
  public int rewardedAdState = 1;

  public RewardedAd mRewardedAd_1; //admob 激励视频广告
  public String rewardedUnitId1 = ""; //admob 激励视频广告ID 1
  public String rewardedUnitId2 = ""; //admob 激励视频广告ID 2
  public String rewardedUnitId3 = ""; //admob 激励视频广告ID 3
  public RewardedAd mRewardedAd_2; //admob 激励视频广告
  public RewardedAd mRewardedAd_3; //admob 激励视频广告
  /**
   * Null until the first paid event; after that each paid event swaps in a new map for the latest
   * ad.
   */
  public Map revenueParams; //广告平台参数

  public static AdmobAdsManager getInstance() {
    if (instance == null) {
      instance = new AdmobAdsManager();
    }
    return instance;
  }


  /**
   * Prepares ids and the banner view but loads nothing; rewarded loading is started separately
   * through loadRewardedAdOnUi.
   */
  public void initAds(Activity activity) {

    try {
      // GET_META_DATA is needed, otherwise metaData is not filled in.
      ApplicationInfo app = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
      Bundle bundle = app.metaData;

      // A missing key yields null here, and that value is later passed to RewardedAd.load as the
      // unit id.
      rewardedUnitId1 = bundle.getString("REWARDED_AD_UNIT_ID_1");
      rewardedUnitId2 = bundle.getString("REWARDED_AD_UNIT_ID_2");
      rewardedUnitId3 = bundle.getString("REWARDED_AD_UNIT_ID_3");

      String bannerAdUnitId = bundle.getString("BANNER_AD_UNIT_ID");
      String interstitialAdUnitId1 = bundle.getString("INTERSTITIAL_AD_UNIT_ID_1");
      String interstitialAdUnitId2 = bundle.getString("INTERSTITIAL_AD_UNIT_ID_2");
      String interstitialAdUnitId3 = bundle.getString("INTERSTITIAL_AD_UNIT_ID_3");

      // Initialization runs asynchronously and the completion callback is empty, so nothing here
      // waits for it before loads are issued.
      MobileAds.initialize(activity, new OnInitializationCompleteListener() {
        @Override
        public void onInitializationComplete(InitializationStatus initializationStatus) {
        }
      });

      // Empty or missing ids are skipped, so the list ends with between 0 and 3 entries in slot
      // order.
      if (!TextUtils.isEmpty(interstitialAdUnitId1)) {
        interstitialUnitIds.add(interstitialAdUnitId1);
      }
      if (!TextUtils.isEmpty(interstitialAdUnitId2)) {
        interstitialUnitIds.add(interstitialAdUnitId2);
      }
      if (!TextUtils.isEmpty(interstitialAdUnitId3)) {
        interstitialUnitIds.add(interstitialAdUnitId3);
      }

      // The banner is only sized here; it is neither loaded nor placed in a layout.
      if (!TextUtils.isEmpty(bannerAdUnitId)) {
        bannerAd = new AdView(activity);
        bannerAd.setAdUnitId(bannerAdUnitId);
        bannerAd.setAdSize(AdSize.BANNER);
      }
      initialized = true;
      LogUtil.e(TAG,"initAds----Admob---");
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }


  /**
   * Maps slot 1, 2 or 3 to its unit id and loads on the UI thread; any other index does nothing.
   * The same call steps the chain after a failure: a failed slot 2 calls it with 3, and a failed
   * slot 3 ends the chain.
   */
  public void loadRewardedAdOnUi(Activity activity, int index) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (index == 1) {
          loadRewardedAd(activity, rewardedUnitId1, index);
        } else if (index == 2) {
          loadRewardedAd(activity, rewardedUnitId2, index);
        } else if (index == 3) {
          loadRewardedAd(activity, rewardedUnitId3, index);
        }
      }
    });

  }

  /**
   * 播放激励视频广告
   */
  public void showRewardedAd(Activity activity, NRewardedVideoAdListener rewardedListener) {
    // The callbacks below use the captured rewardedListener argument, not this field.
    rewardedVideoListener = rewardedListener;
    // Slots are tried in fixed order 1, 2, 3 and only the first loaded one is shown.
    if (mRewardedAd_1 != null) {
      LogUtil.i(TAG, "mRewardedAd_1.....");
      // The callback is attached before show so the show, failure and dismiss events reach it.
      mRewardedAd_1.setFullScreenContentCallback(
          new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
              // Called when fullscreen content is shown.
              // Make sure to set your reference to null so you don't
              // show it a second time.
              mRewardedAd_1 = null;
              // Refills the slot just emptied; if that load fails the chain moves on to the higher
              // slots, not back to this one.
              loadRewardedAdOnUi(activity, 1);
              LogUtil.i(TAG, "onAdShowedFullScreenContent");
              if (rewardedListener != null) {
                rewardedListener.onRewardedVideoAdOpened();
              }
              // Impression tracking and the type "2" report run only when PaySdk has a current
              // user; revenueParams is whatever the last paid event stored, or null if none has
              // fired yet.
              if (PaySdk.getInstance().getCurrentUser() != null) {
                //adjust埋点
                AdjustStats.getInstance().rewardShowTotal(PaySdk.getInstance().getCurrentUser());
                //Analyics埋点
                AnalyticsUtil.trackAdmobRewardImpression(PaySdk.getInstance().getCurrentUser());
                //userTrack打点
                AdsUtil.reportAdClick(activity, PaySdk.getInstance().getCurrentUser().getUserId(), revenueParams, "2");

              }
            }

            // The failed ad is dropped and the listener is told, as no close call follows.
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
              LogUtil.i(TAG, "onAdFailedToShowFullScreenContent");
              mRewardedAd_1 = null;
              if (rewardedListener != null) {
                rewardedListener.onRewardedVideoAdShowFailed(adError.getCode());
              }
            }

            // Fires on every dismissal whether or not a reward was earned, so the listener must
            // rely on the rewarded callback to grant anything.
            @Override
            public void onAdDismissedFullScreenContent() {
              LogUtil.i(TAG, "onAdDismissedFullScreenContent");
              if (rewardedListener != null) {
                rewardedListener.onRewardedVideoAdClosed();
              }
            }
          });

      // The reward report uses type "3", against "2" for the impression here and "1" for the
      // button press in AdsUtil.
      mRewardedAd_1.show(activity, new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
          LogUtil.d(TAG, "The AdmobRewarad onRewarded");
          if (rewardedListener != null) {
            rewardedListener.onRewardedVideoAdRewarded();
          }
          if (PaySdk.getInstance().getCurrentUser() != null) {
            //userTrack打点
            AdsUtil.reportAdClick(activity, PaySdk.getInstance().getCurrentUser().getUserId(), revenueParams, "3");
          }
        }
      });

    } else if (mRewardedAd_2 != null) {
      // Same flow as slot 1, except that the callbacks do not log; showing reloads slot 2.
      LogUtil.i(TAG, "mRewardedAd_2.....");
      mRewardedAd_2.setFullScreenContentCallback(
          new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
              // Called when fullscreen content is shown.
              // Make sure to set your reference to null so you don't
              // show it a second time.
              mRewardedAd_2 = null;
              loadRewardedAdOnUi(activity, 2);
              if (rewardedListener != null) {
                rewardedListener.onRewardedVideoAdOpened();
              }
              if (PaySdk.getInstance().getCurrentUser() != null) {
                //adjust埋点
                AdjustStats.getInstance().rewardShowTotal(PaySdk.getInstance().getCurrentUser());
                //Analyics埋点
                AnalyticsUtil.trackAdmobRewardImpression(PaySdk.getInstance().getCurrentUser());
                //userTrack打点
                AdsUtil.reportAdClick(activity, PaySdk.getInstance().getCurrentUser().getUserId(), revenueParams, "2");

              }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
              mRewardedAd_2 = null;
              if (rewardedListener != null) {
                rewardedListener.onRewardedVideoAdShowFailed(adError.getCode());
              }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
              if (rewardedListener != null) {
                rewardedListener.onRewardedVideoAdClosed();
              }
            }
          });

      mRewardedAd_2.show(activity, new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
          LogUtil.d(TAG, "The AdmobRewarad onRewarded");
          if (rewardedListener != null) {
            rewardedListener.onRewardedVideoAdRewarded();
          }
          if (PaySdk.getInstance().getCurrentUser() != null) {
            //userTrack打点
            AdsUtil.reportAdClick(activity, PaySdk.getInstance().getCurrentUser().getUserId(), revenueParams, "3");
          }
        }
      });

    } else if (mRewardedAd_3 != null) {
      // Same flow again for the last slot; showing reloads slot 3.
      LogUtil.i(TAG, "mRewardedAd_3.....");
      mRewardedAd_3.setFullScreenContentCallback(
          new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
              // Called when fullscreen content is shown.
              // Make sure to set your reference to null so you don't
              // show it a second time.
              mRewardedAd_3 = null;
              loadRewardedAdOnUi(activity, 3);
              if (rewardedListener != null) {
                rewardedListener.onRewardedVideoAdOpened();
              }
              if (PaySdk.getInstance().getCurrentUser() != null) {
                //adjust埋点
                AdjustStats.getInstance().rewardShowTotal(PaySdk.getInstance().getCurrentUser());
                //Analyics埋点
                AnalyticsUtil.trackAdmobRewardImpression(PaySdk.getInstance().getCurrentUser());
                //userTrack打点
                AdsUtil.reportAdClick(activity, PaySdk.getInstance().getCurrentUser().getUserId(), revenueParams, "2");

              }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
              mRewardedAd_3 = null;
              if (rewardedListener != null) {
                rewardedListener.onRewardedVideoAdShowFailed(adError.getCode());
              }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
              if (rewardedListener != null) {
                rewardedListener.onRewardedVideoAdClosed();
              }
            }
          });

      mRewardedAd_3.show(activity, new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
          LogUtil.d(TAG, "The AdmobRewarad onRewarded");
          if (rewardedListener != null) {
            rewardedListener.onRewardedVideoAdRewarded();
          }
          if (PaySdk.getInstance().getCurrentUser() != null) {
            //userTrack打点
            AdsUtil.reportAdClick(activity, PaySdk.getInstance().getCurrentUser().getUserId(), revenueParams, "3");
          }
        }
      });
    } else {
      // No slot is loaded: only a log line is written, and the listener gets no callback.
      LogUtil.i(TAG, "null.....");
    }
  }

  /**
   * True when any of the three slots holds an ad; AdsUtil uses it to decide whether an AdMob tag
   * is offered.
   */
  public boolean hasRewardedAd(){
    return mRewardedAd_1!=null ||mRewardedAd_2!=null || mRewardedAd_3!=null;
  }


  /**
   * 请求激励视频广告
   */
  public void loadRewardedAd(final Activity activity, String unitId, int index) {

    // A plain request with no targeting or extras.
    AdRequest adRequest = new AdRequest.Builder().build();

    // On success the ad is stored in the given slot, replacing any ad already there, and gets its
    // paid-event hook; an index outside 1 to 3 loads an ad that is then not kept.
    RewardedAd.load(activity, unitId,
        adRequest, new RewardedAdLoadCallback() {
          @Override
          public void onAdLoaded(RewardedAd rewardedAd) {
            super.onAdLoaded(rewardedAd);
            // Slot 1 is stored before the hook is attached and slots 2 and 3 after, but in each
            // case both happen before any show can use the ad.
            if (index == 1){
              mRewardedAd_1 =rewardedAd;
              trackPaidEvent(rewardedAd,activity);
            }else if (index == 2){
              trackPaidEvent(rewardedAd,activity);
              mRewardedAd_2 = rewardedAd;
            }else if (index == 3){
              trackPaidEvent(rewardedAd,activity);
              mRewardedAd_3 = rewardedAd;
            }

            // Successful loads are counted here, and failures are counted below with their error
            // code.
            LogUtil.d(TAG,"激励视频--： "+index);
            //adjust埋点
            AdjustStats.getInstance().admobRequestCount(PaySdk.getInstance().getCurrentUser());


          }

          @Override
          public void onAdFailedToLoad(LoadAdError e) {
            super.onAdFailedToLoad(e);

            // try the next rewarded slot
            if (index < 3){
              loadRewardedAdOnUi(activity, index+1);
            }
            LogUtil.d(TAG, "loadAdError:..." + e.getCode());
            // Each failed slot reports its own code, so one chain that fails at every slot reports
            // three errors.
            AdjustStats.getInstance().admobRequestErrorCode(PaySdk.getInstance().getCurrentUser(),String.valueOf(e.getCode()));

          }
        });

  }

  /**
   * Attaches a revenue hook to one loaded ad. Each paid event logs the revenue to Firebase, adds
   * it to a running total kept in private shared preferences, and rebuilds revenueParams. The
   * preferences and editor are fetched once here and captured, so every event of this ad writes
   * through the same editor.
   */
  public void trackPaidEvent(RewardedAd rewardedAd,Activity activity){

    SharedPreferences sharedPreferences = activity.getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();

    rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
      @Override
      public void onPaidEvent(AdValue adValue) {

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        // Converts micros to currency units, e.g. 25000 micros gives 0.025.
        double doubleValue = adValue.getValueMicros()/1000000.0;
        bundle.putDouble("value", doubleValue);
        // The Firebase event always carries USD; the ad's own currency code is only logged and put
        // into revenueParams below.
        bundle.putString("currency", "USD");

        String adprecision = "";  //广告精度类型
        int precision = adValue.getPrecisionType();
        // Maps the numeric precision type to a label; any value outside 0 to 3 becomes Invalid.
        if (precision == 0) {
          adprecision = "UNKNOWN";
        } else if (precision == 1) {
          adprecision = "ESTIMATED";
        } else if (precision == 2) {
          adprecision = "PUBLISHER_PROVIDED";
        } else if (precision == 3) {
          adprecision = "PRECISE";
        } else {
          adprecision = "Invalid";
        }

        bundle.putString("precisionType", adprecision);
        analytics.logEvent("Ad_Impression_Revenue", bundle);

        //Total Ads Revenue
        float cache = sharedPreferences.getFloat("TaichiTroasCache",0);
        // The stored total plus this event is logged as one event once it reaches 0.01, and the
        // store then resets to 0. Example: a stored 0.004 plus 0.003 gives 0.007, which is kept; a
        // next event of 0.005 makes 0.012, which is logged and clears the store.
        float sum = (float) (cache+doubleValue);
        if (sum >= 0.01){
          Bundle bundle1 = new Bundle();
          bundle1.putDouble("value", sum);
          bundle1.putString("currency", "USD");
          analytics.logEvent("Total_Ads_Revenue_001", bundle1);
          editor.putFloat("TaichiTroasCache", 0f);
        }else {
          editor.putFloat("TaichiTroasCache", sum);
        }
        // commit writes synchronously, so the new total is stored before the next paid event reads
        // it.
        editor.commit();

        //api:get the revenue and ad data.
        long microsLong = adValue.getValueMicros();
        String currencyCode = adValue.getCurrencyCode();
        int precisionType = adValue.getPrecisionType();
        String unitId = rewardedAd.getAdUnitId();
        ResponseInfo responseInfo = rewardedAd.getResponseInfo();
        AdapterResponseInfo loadedAdapterResponseInfo =
        responseInfo.getLoadedAdapterResponseInfo();
        assert loadedAdapterResponseInfo != null;
        String adSourceName = loadedAdapterResponseInfo.getAdSourceName();
        String adSourceId = loadedAdapterResponseInfo.getAdSourceId();
        String adSourceInstanceName = loadedAdapterResponseInfo.getAdSourceInstanceName();
        String adSourceInstanceId = loadedAdapterResponseInfo.getAdSourceInstanceId();
        Bundle extras = responseInfo.getResponseExtras();
        String mediationGroupName = extras.getString("mediation_group_name");
        String mediationABTestName = extras.getString("mediation_ab_test_name");
        String mediationABTestVariant = extras.getString("mediation_ab_test_variant");

        LogUtil.e(TAG, "The admob--valueMicros----" + microsLong);
        LogUtil.e(TAG, "The admob--currencyCode----" + currencyCode);
        LogUtil.e(TAG, "The admob--precision----" + precisionType);
        LogUtil.e(TAG, "The admob--adUnitId----" + unitId);
        LogUtil.e(TAG, "The admob--adSourceName----" + adSourceName);

        // A fresh map replaces the old one, so later reports send only the most recent ad's data;
        // revenue goes as a micros string, e.g. "25000".
        revenueParams = new HashMap();
        revenueParams.put("revenue", "" + microsLong);
        revenueParams.put("currency", currencyCode);
        revenueParams.put("ad_platform", "Admob");
        revenueParams.put("ad_signal", "rewarded_video");
        revenueParams.put("ad_source", adSourceName);
      }
    });

  }


  /**
   * Uses the same 1, 2, 3 order as showRewardedAd, so the slot returned is the one that would
   * play; 0 means none. AdsUtil turns it into a tag such as "a2".
   */
  public int getRewardedAdSlot(){
   if (mRewardedAd_1 != null){
     LogUtil.d(TAG,"激励视频----标记位："+" 1");
     return 1;
   }else if (mRewardedAd_2 != null){
     LogUtil.d(TAG,"激励视频----标记位："+" 2");
     return 2;
   }else if (mRewardedAd_3 != null){
     LogUtil.d(TAG,"激励视频----标记位："+" 3");
     return 3;
   }
    LogUtil.d(TAG,"无激励视频----标记位："+" 0");
    return 0;
  }

  /**
   * The view is destroyed before it is detached, and the field still holds it afterwards, so later
   * pause or resume calls reach the destroyed view.
   */
  public void destroyBanner(Activity activity) {
    if (bannerAd != null) {
      bannerAd.destroy();
    }
    if (bannerContainer != null && bannerAd != null) {
      bannerContainer.removeView(bannerAd);
    }
  }

  public void pauseBanner(Activity activity) {
    if (bannerAd != null) {
      bannerAd.pause();
    }
  }

  public void resumeBanner(Activity activity) {
    if (bannerAd != null) {
      bannerAd.resume();
    }
  }


}
