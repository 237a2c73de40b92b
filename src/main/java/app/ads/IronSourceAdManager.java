/*
 * Connects the app to the IronSource mediation SDK for rewarded video, interstitial and banner
 * ads, and reports each ad impression's revenue to Firebase Analytics and Adjust. A single shared
 * instance holds the caller's current listeners in public fields: the show methods store a
 * listener and then ask the SDK to show, and the SDK callbacks set up in setRewardedVideoListener
 * forward events to whichever listener is stored at that moment. init must run first, because it
 * installs the rewarded callbacks, registers the impression listener and starts the SDK. Each
 * impression rebuilds revenueParams, which the later rewarded open and reward callbacks send on
 * through AdsUtil.reportAdClick.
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

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.zenvono.pay.PaySdk;
import com.zenvono.pay.help.NAdlistener;
import com.zenvono.pay.help.NRewardedVideoAdListener;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.stats.AdjustStats;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

import app.analytics.AnalyticsUtil;

public class IronSourceAdManager {
    public static IronSourceAdManager instance;
    public static String TAG ="IronSourceUtil";
    public NAdlistener interstitialListener;
    public ViewGroup bannerContainer;
    public IronSourceBannerLayout bannerLayout;
    public NRewardedVideoAdListener rewardedVideoListener;
    /**
     * Null until the first impression arrives. After that it holds the values from the most recent
     * impression only, because each impression replaces it with a new map.
     */
    public Map revenueParams;



    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * listeners and banner fields are shared by all callers.
     */
    public static IronSourceAdManager getInstance(){
        if (instance==null)
        {
            instance = new IronSourceAdManager();
        }
        return instance;
    }


    /**
     * Used only in the impression log lines, so a missing network, unit or placement prints as
     * "N/A" and not as "null".
     */
    public final String valueOrNotAvailable(String value) {
        return value != null ? value : "N/A";
    }

    /**
     * 初始化Ironsource
     */
    public void init(Activity activity){


        // The rewarded callbacks are installed before the metadata lookup, so they are set even
        // when no app id is configured or the lookup fails.
        setRewardedVideoListener(activity);

        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            String appId = info.metaData.getString("ironSource_ID");

            // With an empty or missing "ironSource_ID" entry, neither the impression listener nor
            // the SDK is set up. The impression listener is added before IronSource.init so it is
            // already in place when the SDK starts.
            if (!TextUtils.isEmpty(appId)) {
                registerImpressionListener(activity);

                IronSource.init(activity, appId, new InitializationListener() {
                    @Override
                    public void onInitializationComplete() {
                        LogUtil.e(TAG,"initAds---Ironsource---successs");
                    }
                });
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }



    /**
     * 设置插屏
     */
    public void  setInterstitialListener(NAdlistener listener){
        interstitialListener = listener;
        if(interstitialListener!=null){
            // Any non-null listener passed here gets a load failure with code -1 straight away,
            // before anything is shown.
            interstitialListener.onAdFailedToLoad(-1);
        }
    }

    /**
     * 展示插屏
     */
    public void  showInterstitial(NAdlistener listener,int style) {
        // The listener is replaced before the show call. The style argument is not read.
        interstitialListener = listener;
        IronSource.showInterstitial();
    }



    /**
     * 展示视频广告
     */
    public void showRewardedVideo(NRewardedVideoAdListener listener){

        // Results come back through the rewarded callbacks installed in init, which read this
        // field when each event fires.
        rewardedVideoListener = listener;
        IronSource.showRewardedVideo();
    }

    public  void  registerImpressionListener(Activity activity) {

        SharedPreferences sharedPreferences =activity.getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE);
        // One editor is created here and reused by every impression callback, and each callback
        // ends with apply().
        SharedPreferences.Editor edit = sharedPreferences.edit();

        IronSource.addImpressionDataListener(new ImpressionDataListener() {
            @Override
            public void onImpressionSuccess(ImpressionData impressionData) {

                if (impressionData == null) {
                    LogUtil.e(TAG,"impressionData is null");
                    return;
                }


                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);

                Bundle bundle = new Bundle();
                bundle.putString("ad_platform", "ironSource");
                bundle.putString("ad_source", impressionData.getAdNetwork());
                bundle.putString("ad_format", impressionData.getAdUnit());
                bundle.putString("ad_unit_name", impressionData.getInstanceName());
                bundle.putString("currency", "USD");
                Double revenue =impressionData.getRevenue();
                // A missing revenue counts as 0.0, so the Firebase value, the running total and
                // the Adjust revenue all still get a number.
                if (revenue == null) {
                    revenue = 0.0;
                }
                bundle.putDouble("value",revenue);
                analytics.logEvent("ad_impression",bundle);
                // Both events are logged with the same bundle.
                analytics.logEvent("Ad_Impression_Revenue",bundle);

                //记录保存数据
                double rewardValuesum =(float) (sharedPreferences.getFloat("TaichiTroasCache",0)+revenue);
                if(rewardValuesum>=0.01){
                    Bundle bundles = new Bundle();
                    bundles.putDouble("value", rewardValuesum);
                    bundles.putString("currency", "USD");
                    analytics.logEvent("Total_Ads_Revenue_001", bundles);
                    edit.putFloat("TaichiTroasCache",0);
                }else{
                    edit.putFloat("TaichiTroasCache", (float)rewardValuesum);
                }
                edit.apply();
                AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("ironsource_sdk");
                adjustAdRevenue.setRevenue(revenue, "USD");
                adjustAdRevenue.setAdRevenueNetwork(impressionData.getAdNetwork());
                adjustAdRevenue.setAdRevenueUnit(impressionData.getAdUnit());
                adjustAdRevenue.setAdRevenuePlacement(impressionData.getPlacement());
                Adjust.trackAdRevenue(adjustAdRevenue);

                // A new map on each impression. The rewarded callbacks send whatever map is here
                // when they fire, which may come from a different ad than the one being shown.
                revenueParams = new HashMap<>();
                revenueParams.put("revenue", revenue.toString());
                revenueParams.put("country", impressionData.getCountry());
                revenueParams.put("currency", "USD");
                revenueParams.put("ad_platform", "IronSource");
                revenueParams.put("ad_signal", impressionData.getAdUnit());
                revenueParams.put("ad_source", impressionData.getAdNetwork());

                LogUtil.e(TAG,"The IronSource--getRevenue----"+revenue);
                LogUtil.e(TAG,"The IronSource--getAdNetwork----"+valueOrNotAvailable(impressionData.getAdNetwork()));
                LogUtil.e(TAG,"The IronSource--getAdUnit----"+valueOrNotAvailable(impressionData.getAdUnit()));
                LogUtil.e(TAG,"The IronSource--getPlacement----"+valueOrNotAvailable(impressionData.getPlacement()));
            }
            
        });
    }

    public void pause(){
    }



    public void destroyBanner(){

        // Acts only when both the container and the layout are set. Neither field is cleared
        // afterwards.
        if (bannerContainer!=null){
            if(bannerLayout!=null){
                IronSource.destroyBanner(bannerLayout);
                bannerContainer.removeView(bannerLayout);
            }
        }

    }

    public final void setRewardedVideoListener(Activity activity) {
        //set the IronSource Rewarded Video Listener
        IronSource.setLevelPlayRewardedVideoListener(new LevelPlayRewardedVideoListener() {
            @Override
            public void onAdAvailable(AdInfo adInfo) {
                LogUtil.e(TAG,"The IronSource--onAdAvailable: 加载成功");
            }

            @Override
            public void onAdUnavailable() {
                LogUtil.e(TAG,"The IronSource--onAdUnavailable: 广告不可用");
                // A missing ad is reported to the caller as a show failure with code -1, the same
                // as onAdShowFailed.
                if(rewardedVideoListener!=null){
                    rewardedVideoListener.onRewardedVideoAdShowFailed(-1);
                }
            }

            @Override
            public void onAdClicked(Placement placement, AdInfo adInfo) {
                LogUtil.e(TAG,"The IronSource--onAdClicked: 点击视频");

            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
                LogUtil.e(TAG,"The IronSource--onAdOpened: 打开广告");
                if(rewardedVideoListener!=null){
                    rewardedVideoListener.onRewardedVideoAdOpened();
                }

                LogUtil.e(TAG,"打点---- 激励视频总展示数---IronSource --");
                // These two tracking calls receive the user info even when it is null. Only the
                // report below checks for null first.
                AdjustStats.getInstance().rewardShowTotal(PaySdk.getInstance().getUserInfo());
                AnalyticsUtil.trackRewardVideoImpression(PaySdk.getInstance().getUserInfo());
                if(PaySdk.getInstance().getUserInfo() != null){
                    // "2" marks an opened rewarded ad, and "3" in onAdRewarded marks a granted
                    // reward. Both send the parameters from the latest impression.
                    AdsUtil.reportAdClick(activity, PaySdk.getInstance().getUserInfo().getUserId(), revenueParams, "2");
                }
            }

            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                LogUtil.e(TAG,"The IronSource--onAdShowFailed: 展示失败");
                if(rewardedVideoListener!=null){
                    // The IronSource error details are dropped, and the caller gets only -1.
                    rewardedVideoListener.onRewardedVideoAdShowFailed(-1);
                }
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                LogUtil.e(TAG,"The IronSource--onAdClosed: 关闭广告");
                if(rewardedVideoListener!=null){
                    rewardedVideoListener.onRewardedVideoAdClosed();
                    // 关闭后若没有可用的激励视频广告则主动加载一条
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!AdmobAdsManager.getInstance().hasRewardedAd()){
                                AdmobAdsManager.getInstance().loadRewardedAdOnUi(activity, 1);
                            }
                        }
                    });

                }
            }

            @Override
            public void onAdRewarded(Placement placement, AdInfo adInfo) {
                LogUtil.e(TAG,"The IronSource--onAdRewarded: 获得奖励");
                if(rewardedVideoListener!=null){
                    // The reward is forwarded to whichever listener was stored by the last
                    // showRewardedVideo call.
                    rewardedVideoListener.onRewardedVideoAdRewarded();
                }
                if(PaySdk.getInstance().getUserInfo() != null){
                    AdsUtil.reportAdClick(activity, PaySdk.getInstance().getUserInfo().getUserId(), revenueParams, "3");
                }
            }
        });
    }

    public boolean isRewardedVideoReady() {
        // Asks the SDK directly and keeps no state here, so the answer reflects the SDK's current
        // inventory.
        return IronSource.isRewardedVideoAvailable();
    }


    public boolean isInterstitialReady(){
        // Also answered by the SDK alone. No interstitial load is started anywhere in this class.
        return IronSource.isInterstitialReady();
    }


}
