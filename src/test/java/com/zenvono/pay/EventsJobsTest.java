/*
 * Checks that game events, analytics, attribution, push messages, ads, sharing, consent and review
 * prompts leave the expected traces. The traces are requests recorded by the local game server,
 * lines printed to standard output by the SDK's dependencies, Lua globals and answers, and Android
 * state seen through Robolectric shadows. The mark field records how long the shared server log
 * was before launch, so sent and await only look at requests from the current test onward. out
 * captures standard output around a step and echoes it afterwards. await polls sent because
 * several requests leave from worker threads.
 */
package com.zenvono.pay;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static com.melvovio.zombie.GameHost.global;
import static com.melvovio.zombie.GameHost.lua;
import static com.melvovio.zombie.GameHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.melvovio.zombie.GameHost;
import com.melvovio.zombie.SDKHelper;
import com.zenvono.pay.help.NRewardedVideoAdListener;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import account.AccountApi;
import ads.rewarded.RewardedAdManager;
import app.ads.AdmobAdsManager;
import app.ads.AdsUtil;
import app.analytics.AnalyticsUtil;
import app.sdk.support.CountPrefs;
import app.sdk.support.StartTimeHolder;
import gameserver.GameServer;

/** J34-J42: events, analytics, Adjust, push, ads, sharing, consent and review, from the start. */
@RunWith(RobolectricTestRunner.class)
public class EventsJobsTest {
    /**
     * The role sent through setUserInfo before the push messages, so that messages arrive with a
     * logged-in user and a role set.
     */
    private static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":3,\"zoneId\":\"z1\","
            + "\"zoneName\":\"Zone 1\",\"vip\":0,\"coin\":10,\"camp\":1,\"fight\":100,\"openId\":\"o1\"}";
    /**
     * The length of the server log at launch; entries below this index belong to earlier tests.
     */
    private int mark;

    @Before
    public void launch() throws Exception {
        // Read before GameHost.start so the launch's own requests fall inside this test's window.
        mark = GameServer.start().received.size();
        GameHost.start();
    }

    @Test
    public void pushEventPostsToTheEventUrl() throws Exception {
        run("SDKHelper.PushEvent {\"accountId\":\"u7\",\"item\":\"unnamed\"}");
        run("SDKHelper.PushEvent {\"eventName\":\"open_shop\",\"accountId\":\"u7\",\"item\":\"sword\"}");
        // The body maps accountId to account_id, puts the other fields under data and adds $pid
        // under public_data.
        JSONObject event = new JSONObject(await("event", "open_shop").get("body"));
        assertEquals("u7", event.getString("account_id"));
        assertEquals("sword", event.getJSONObject("data").getString("item"));
        assertEquals("100000230", event.getJSONObject("public_data").getString("$pid"));
        // The event without eventName must never be posted. It is checked only after the later
        // named event has arrived.
        assertNull(sent("event", "unnamed"));
    }

    @Test
    public void firebaseEventsLogTheirBundles() throws Exception {
        String out = out(() -> {
            run("SDKHelper.fireBaseEvent {\"eventType\":1,\"virtual_currency_name\":\"gold\",\"item_name\":\"sword\",\"value\":\"250\"}");
            run("SDKHelper.fireBaseEvent {\"eventType\":2,\"virtual_currency_name\":\"gold\",\"value\":\"2.5\"}");
            run("SDKHelper.fireBaseEvent {\"eventType\":3,\"value\":\"7\"}");
            run("SDKHelper.fireBaseCustomEvent {\"eventName\":\"buy_click\",\"eventParam\":\"p1\"}");
        });
        // Exactly two logEvent lines appear, and both are identified below, so eventType 2 and
        // eventType 3 log nothing here.
        assertEquals(2, out.split("FirebaseAnalytics\\] logEvent").length - 1);
        // eventType 1 logs value and currency name; item_name does not appear in the bundle.
        assertTrue(out.contains("logEvent earn_virtual_currency {value=250, virtual_currency_name=gold}"));
        // For the custom event, eventParam is logged as commodity_id next to event_name.
        assertTrue(out.contains("logEvent buy_click {commodity_id=p1, event_name=buy_click}"));
    }

    @Test
    public void cpEventsGoToAnalyticsAndAdjust() throws Exception {
        String out = out(() -> {
            run("SDKHelper.noticeCpEvent click_0_shop");
            run("SDKHelper.noticeCpEventEx {\"content\":\"open_0_bag\",\"lvl\":5}");
            run("SDKHelper.noticeCpEventEx {\"lvl\":5}");
        });
        // The plain form logs an analytics event under its own name. The Ex form only tracks. An
        // Ex call without content tracks nothing, which is why the count is exactly two.
        assertTrue(out.contains("FirebaseAnalytics] logEvent click_0_shop"));
        assertFalse(out.contains("logEvent open_0_bag"));
        assertTrue(out.matches("(?s).*trackEvent cp_custom \\{d_id=\\w+, et=click_0_shop}\n.*"));
        assertTrue(out.matches("(?s).*trackEvent cp_custom \\{d_id=\\w+, et=open_0_bag}\n.*"));
        assertEquals(2, out.split("trackEvent").length - 1);
    }

    @Test
    public void adjustStartsWithTheAppAndItsAttributionReachesTheServer() throws Exception {
        String attribution = AccountApi.instance.adjustAttribution;
        // The attribution JSON is stored at start, and with no campaign its network is "Organic".
        assertEquals("Organic", new JSONObject(attribution).getString("network"));
        run("SDKHelper.getSmallGameId");
        // The getSmallGameId request must carry the stored attribution text unchanged.
        assertNotNull(await("api/account/abtest/list", attribution));
    }

    @Test
    public void pushTokenAndMessagesReachTheGame() throws Exception {
        String token = "stand-in-fcm-token:APA91bStandInToken0001";
        // The token received during launch is passed to Lua and registered on the server as
        // device_key.
        assertEquals(token, global("returnRegistrationID"));
        assertNotNull(sent("api/user/push/set_key", "device_key=" + token));
        run("push token=t2");
        assertEquals("t2", global("returnRegistrationID"));
        run("SDKHelper.login");
        run("SDKHelper.setUserInfo " + ROLE);
        // The global is cleared so the next step can show that a data-only message does not set
        // it.
        Cocos2dxLuaJavaBridge.lastByGlobal.remove("showMessageTips");
        run("push type=2 msg=data-only");
        assertNull(global("showMessageTips"));
        // A message with a notification body and type 2 sets showMessageTips, marks the float menu
        // and saves isMsgCount.
        run("push gcm.notification.body=Hi type=2 msg=help");
        assertEquals("true", global("showMessageTips"));
        assertTrue(FloatMenu.getInstance().garriMexShown);
        assertTrue(GameHost.top().getSharedPreferences("config", 0).getBoolean("isMsgCount", false));
        // Type 3 marks the pack entry and sets isShowBall to "1". Type 4 opens a dialog that
        // cannot be cancelled.
        run("push gcm.notification.body=Hi type=3");
        assertTrue(FloatMenu.getInstance().packShown);
        assertEquals("1", PaySdk.isShowBall);
        run("push gcm.notification.body=Hi type=4");
        Dialog forbid = ShadowDialog.getLatestDialog();
        assertTrue(forbid.isShowing());
        assertFalse(shadowOf(forbid).isCancelable());
    }

    @Test
    public void rewardedVideoRewardsAndInterstitialFailsWithNoneLoaded() throws Exception {
        run("SDKHelper.login");
        String ucid = PaySdk.instance.userInfo.uid;
        run("SDKHelper.showSDKRewardedVideo");
        // A shown rewarded video answers Lua "success|RewardedVideo" and reports click types 1, 2
        // and 3, each with ucid set to the user's uid.
        assertEquals("success|RewardedVideo", global("doSdkAdsReward"));
        for (String type : new String[]{"1", "2", "3"}) {
            assertNotNull(await("api/account/users_click", "type=" + type + ", ucid=" + ucid));
        }
        // The ad is dropped and lastShowTime is zeroed, so the next show finds no ad loaded and
        // answers "fail".
        RewardedAdManager.getInstance().rewardedAd = null;
        StartTimeHolder.lastShowTime = 0;
        run("SDKHelper.showSDKRewardedVideo");
        assertEquals("fail|RewardedVideo", global("doSdkAdsReward"));
        run("SDKHelper.showSDKInterstitial");
        assertEquals("fail|Interstitial", global("doSdkAdsReward"));
    }

    @Test
    public void rewardedAdsLoadAgainOnRequestAfterThreeFailedLoads() throws Exception {
        RewardedAdManager manager = RewardedAdManager.getInstance();
        String unit = manager.adUnitId;
        manager.rewardedAd = null;
        // An empty unit id makes each load fail. Waiting 61000 ms of simulated time lets the
        // retries run until they stop at 3.
        manager.adUnitId = "";
        manager.loadAd(GameHost.top());
        run("wait 61000");
        assertEquals(3, manager.retryCount);
        manager.adUnitId = unit;
        // With the unit id restored, the request still fails because nothing is loaded, but it
        // starts a fresh load that leaves an ad behind.
        run("SDKHelper.showSDKRewardedVideo");
        assertEquals("fail|RewardedVideo", global("doSdkAdsReward"));
        assertNotNull(manager.rewardedAd);
    }

    @Test
    public void adsUtilRewardedVideoTellsTheCallerWhenNoneLoadedOrTheAdFailsToShow() throws Exception {
        Activity main = GameHost.top();
        List<String> told = new ArrayList<>();
        NRewardedVideoAdListener listener = new NRewardedVideoAdListener() {
            public void onRewardedVideoAdShowFailed(int error) { told.add("failed"); }
            public void onRewardedVideoAdOpened() { told.add("opened"); }
            public void onRewardedVideoAdClosed() { told.add("closed"); }
            public void onRewardedVideoAdRewarded() { told.add("rewarded"); }
        };
        // With no AdMob manager, the listener is told "failed" once.
        AdmobAdsManager.instance = null;
        AdsUtil.showRewardedVideo(main, listener);
        GameHost.settle();
        assertEquals(Arrays.asList("failed"), told);
        AdmobAdsManager admob = AdmobAdsManager.getInstance();
        admob.initAds(main);
        admob.loadRewardedAdOnUi(main, 1);
        GameHost.settle();
        // The loaded ad for slot 1 is shown, which uses it up. The next request fails again, and
        // no rewarded ad remains.
        admob.mRewardedAd_1.show(main, null);
        GameHost.settle();
        AdsUtil.showRewardedVideo(main, listener);
        GameHost.settle();
        assertEquals(Arrays.asList("failed", "failed"), told);
        assertFalse(admob.hasRewardedAd());
    }

    @Test
    public void installReportIsMarkedDoneWithTheGivenContext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // initIns is reset to 0. With no current activity the report must use the application
        // passed in, and it marks initIns as 1.
        CountPrefs.putInt(app, "initIns", 0);
        AnalyticsUtil.currentActivity = null;
        AnalyticsUtil.reportInstallReferrer(app);
        GameHost.settle();
        assertEquals(1, CountPrefs.getInt(app, "initIns"));
    }

    @Test
    public void pauseAndResumeReachAdjustAndAds() throws Exception {
        Activity main = GameHost.top();
        String out = out(() -> {
            // Pausing and resuming the main activity must reach both the attribution and the ads
            // library, as seen in their printed calls.
            getInstrumentation().callActivityOnPause(main);
            getInstrumentation().callActivityOnResume(main);
        });
        assertTrue(out.contains("[stand-in Adjust] onPause") && out.contains("[stand-in IronSource] onPause Main"));
        assertTrue(out.contains("[stand-in Adjust] onResume") && out.contains("[stand-in IronSource] onResume Main"));
    }

    @Test
    public void shareLinkAndScreenshot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        run("SDKHelper.login");
        SDKHelper.showSDKShare("{\"topic\":\"Come\",\"url\":\"http://x.example/p\",\"roleId\":\"9\"}");
        // The share is posted to the main thread, so the looper is idled before the started
        // chooser is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent text = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The link gets app_id, open_id and role_id appended as query parameters.
        assertEquals("http://x.example/p?app_id=100000230&open_id=" + PaySdk.instance.userInfo.openid + "&role_id=9",
                text.getStringExtra(Intent.EXTRA_TEXT));
        File png = new File(app.getCacheDir(), "shot.png");
        Files.write(png.toPath(), "png".getBytes());
        SDKHelper.shareScreenshot(png.getPath(), 77);
        Intent image = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = image.getParcelableExtra(Intent.EXTRA_STREAM);
        // The screenshot is shared through a content URI with this authority. Reading its first
        // byte back must return 'p', the file's first byte.
        assertEquals("com.es.civilization.rise.empire", uri.getAuthority());
        assertEquals('p', app.getContentResolver().openInputStream(uri).read());
        GameHost.settle();
        // After settling, Lua's handle 77 is answered with an empty string.
        assertEquals("", lua(77));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void eeaUsersAgreeToThePrivacyPolicyBeforeAdsStart() throws Exception {
        // In a German locale, consent is not yet given and no rewarded ad is loaded before the
        // user agrees.
        assertFalse(PaySdk.consentShown.get());
        assertNull(RewardedAdManager.getInstance().rewardedAd);
        run("click btn_agree");
        // Agreeing stores isEEAStorage, marks consent as shown and lets the rewarded ad load.
        assertTrue(GameHost.top().getSharedPreferences("config", 0).getBoolean("isEEAStorage", false));
        assertTrue(PaySdk.consentShown.get());
        assertNotNull(RewardedAdManager.getInstance().rewardedAd);
    }

    @Test
    public void inAppReviewLaunchesTheReviewFlow() throws Exception {
        String out = out(() -> {
            ZenvoNoSDK.showGPInAppEvaluation(GameHost.top());
            GameHost.settle();
        });
        assertTrue(out.contains("[stand-in ReviewManager] launchReviewFlow com.melvovio.zombie.Main"));
    }

    interface Step {
        void run() throws Exception;
    }

    /** What the stand-ins printed while the step ran. */
    static String out(Step step) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush is on so that each print lands in the buffer before the step returns.
        System.setOut(new PrintStream(buf, true));
        try {
            step.run();
        } finally {
            // Restored in finally even if the step throws; the captured text is then echoed to the
            // real output so it stays visible.
            System.setOut(old);
            old.print(buf);
        }
        return buf.toString();
    }

    /** The parameters of the last request to path since the launch that mention part, or null. */
    Map<String, String> sent(String path, String part) {
        // A copy is scanned, so appends from the server thread cannot disturb the loop.
        List<Map.Entry<String, Map<String, String>>> all = new ArrayList<>(GameServer.start().received);
        for (int i = all.size() - 1; i >= mark; i--) {
            // part is matched against the map's printed form; for example, "type=1, ucid=42"
            // matches a map printed as {type=1, ucid=42}.
            if (all.get(i).getKey().equals(path) && all.get(i).getValue().toString().contains(part)) {
                return all.get(i).getValue();
            }
        }
        return null;
    }

    /** As sent, waiting up to 5 s for requests made from worker threads. */
    Map<String, String> await(String path, String part) throws InterruptedException {
        Map<String, String> found = sent(path, part);
        // At most 100 tries 50 ms apart, that is 5 s, before giving up with null.
        for (int i = 0; found == null && i < 100; i++) {
            Thread.sleep(50);
            found = sent(path, part);
        }
        return found;
    }

    @Test
    @Config(qualifiers = "el-rGR")
    public void greekUsersAreAskedToAgreeLikeOtherEeaUsers() throws Exception {
        // A Greek locale must meet the same consent step before agreeing.
        assertFalse(PaySdk.consentShown.get());
        run("click btn_agree");
        assertTrue(PaySdk.consentShown.get());
    }
}
