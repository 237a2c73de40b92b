/*
 * Opens the SDK's screens the way the game does, through Lua calls, clicks by view id and direct
 * intents, after a guest login, and checks what each screen shows, what it sends to the local game
 * server and what it returns to Lua. Helpers read the server's request log (last), talk to the
 * server as another device would (server, linkElsewhere), probe views (shown) and open a screen
 * then go back (opens). Bind tests first arrange ids held by other accounts so the
 * confirm-and-force path is reached; chat tests recompute the MD5 signature to check the page
 * bridge; float-ball tests report a fresh role so a new ball appears, then tap it to reach its
 * menu.
 */
package com.zenvono.pay;

import static com.melvovio.zombie.GameHost.global;
import static com.melvovio.zombie.GameHost.run;
import static com.melvovio.zombie.GameHost.top;
import static com.melvovio.zombie.GameHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;
import android.webkit.WebView;
import android.view.View;

import com.melvovio.zombie.GameHost;
import com.melvovio.zombie.Main;
import com.zenvono.pay.activity.AccountWebActivity;
import com.zenvono.pay.activity.AndroidJsInterface;
import com.zenvono.pay.activity.CustomerServiceActivity;
import com.zenvono.pay.activity.RisingWebViewClient;
import com.zenvono.pay.activity.EmailBingActivity;
import com.zenvono.pay.activity.FloatPackActivity;
import com.zenvono.pay.activity.FloatPackDetailActivity;
import com.zenvono.pay.activity.LinkAccountActivity;
import com.zenvono.pay.activity.RisingServiceActivity;
import com.zenvono.pay.activity.SetPwdActivity;
import com.zenvono.pay.activity.TaskBigImgActivity;
import com.zenvono.pay.activity.UserCenterActivity;
import com.zenvono.pay.activity.WebActivity;
import com.zenvono.pay.activity.WebGameActivity;
import com.zenvono.pay.activity.WebGameJsInterface;
import com.zenvono.pay.view.RedPointView;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import gameserver.GameServer;

/** J28-J32: the SDK's screens, opened as the SDK opens them, from the start with a guest logged in. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {

    @Before
    public void loggedIn() throws Exception {
        GameHost.start();
        run("SDKHelper.login");
        // Every test below assumes a logged-in user; the logout and not-logged-in cases arrange
        // that themselves.
        assertTrue(PaySdk.instance.isLoggedIn());
    }

    /** The last parameters the server got on a path. */
    static Map<String, String> last(String path) {
        List<Map.Entry<String, Map<String, String>>> received = GameServer.start().received;
        // Searches from the end so the newest request on the path wins; null when the path was
        // never asked.
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).getKey().equals(path)) {
                return received.get(i).getValue();
            }
        }
        return null;
    }

    /** Asks the server directly, as another device would; answers the reply's data. */
    static JSONObject server(String path, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        // pairs alternate key and value, so an odd count throws; only values are URL-encoded, so
        // ("a", "x y") gives a=x+y.
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(GameServer.BASE + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        // optJSONObject gives null when the reply has no data object.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).optJSONObject("data");
    }

    /** Links a sign-in id to a fresh account of another player; with free, that account is then deleted, freeing the id. */
    static void linkElsewhere(String type, String openid, boolean free) throws Exception {
        // Taking nanoTime modulo 100000000 keeps the name suffix to at most eight digits; the
        // register reply's data holds the new account's token.
        String token = server("api/account/register", "username", "other" + System.nanoTime() % 100000000, "password", "secret1").getString("token");
        // forced 1 takes the id even when this test's player holds it, which the line test relies
        // on.
        server("api/user/bind_oauth", "_token", token, "type", type, "forced", "1", "openid", openid, "email", "");
        if (free) {
            // Deleting the account frees the id, so this test's player can bind it without a
            // conflict.
            server("api/user/account_delete", "_token", token);
        }
    }

    static boolean shown(String id) {
        // A view that can't be found on the top screen counts as not shown.
        try {
            return view(id).isShown();
        } catch (IllegalArgumentException gone) {
            return false;
        }
    }

    static Class<?> opens(String click) throws Exception {
        run(click);
        // Read before going back, since back returns to the screen the click came from.
        Activity opened = top();
        run("back");
        return opened.getClass();
    }

    @Test
    public void userCenterButtonsOpenTheirScreensAndSwitchLogsOut() throws Exception {
        run("SDKHelper.showUserCenter");
        assertEquals(UserCenterActivity.class, top().getClass());
        assertEquals(LinkAccountActivity.class, opens("click link_tv"));
        assertEquals(SetPwdActivity.class, opens("click set_password_tv"));
        assertEquals(RisingServiceActivity.class, opens("click support_tv"));
        assertEquals(AccountWebActivity.class, opens("click tv_account"));
        run("click af_tv_user_agreement");
        // The user agreement opens a web screen whose URL extra is the server's protocol page.
        assertEquals(GameServer.BASE + "protocol.html", top().getIntent().getStringExtra(WebActivity.URL));
        run("back");
        assertEquals(WebActivity.class, opens("click af_privacy_policy"));
        // Switch asks to confirm; only after af_tv_affirm is the user logged out and Lua told
        // through returnLogin.
        run("click switch_tv");
        run("click af_tv_affirm");
        assertEquals("success", global("returnLogin"));
        assertFalse(PaySdk.instance.isLoggedIn());
        // Logged out, the user center call opens nothing, so the top screen stays the same.
        Activity before = top();
        run("SDKHelper.showUserCenter");
        assertEquals(before, top());
    }

    @Test
    public void userCenterEeaLinkOpensTheConsentDialogInTheEea() throws Exception {
        // A German locale places the device in the EEA, which shows the consent link.
        RuntimeEnvironment.setQualifiers("de-rDE");
        run("SDKHelper.showUserCenter");
        assertEquals(View.VISIBLE, view("tv_eea_agree").getVisibility());
        run("click tv_eea_agree");
        assertTrue(view("btn_agree").isShown());
    }

    @Test
    public void linkAccountsShowsBindStatesAndBindsFacebook() throws Exception {
        // Freed beforehand, so the bind goes through without a conflict.
        linkElsewhere("facebook", "100000000000001", true);
        run("SDKHelper.showAccountBind");
        assertEquals(LinkAccountActivity.class, top().getClass());
        // GONE before binding and VISIBLE after, so the mark shows the bound state.
        assertEquals(View.GONE, view("fb_tv_bind").getVisibility());
        run("click fb_bind");
        assertEquals("facebook", last("api/user/bind_oauth").get("type"));
        assertEquals("facebook", global("bindAccountSuccess"));
        assertEquals(View.VISIBLE, view("fb_tv_bind").getVisibility());
        run("back");
        // The other Lua entry opens the same screen and shows the saved state.
        run("SDKHelper.showBindAccount");
        assertEquals(View.VISIBLE, view("fb_tv_bind").getVisibility());
    }

    @Test
    public void googleLinkedElsewhereIsForcedAfterConfirming() throws Exception {
        // Left held by another account, so the first bind attempt conflicts.
        linkElsewhere("google", "104000000000000000001", false);
        run("SDKHelper.showAccountBind");
        run("click gb_bind");
        // The first attempt is sent unforced, and no loading message stays up while the dialog
        // waits.
        assertEquals("0", last("api/user/bind_oauth").get("forced"));
        assertFalse(shown("tv_loading_msg"));
        run("click af_tv_affirm");
        // Confirming resends the bind with forced 1, which takes the id.
        assertEquals("1", last("api/user/bind_oauth").get("forced"));
        assertEquals("google", global("bindAccountSuccess"));
        assertEquals(View.VISIBLE, view("gb_tv_bind").getVisibility());
    }

    @Test
    public void lineBindsAndALinkedElsewhereIsForcedOnlyAfterConfirming() throws Exception {
        linkElsewhere("line", "U00000000000000000000000000000001", true);
        run("SDKHelper.showAccountBind");
        run("click line_bind");
        assertEquals("line", global("bindAccountSuccess"));
        assertEquals(View.VISIBLE, view("line_tv_bind").getVisibility());
        // A second click on a bound service sends nothing, so the request count is unchanged.
        int sent = GameServer.start().received.size();
        run("click line_bind");
        assertEquals(sent, GameServer.start().received.size());
        run("back");
        // Forced onto another account, so this player's line shows unbound when the screen
        // reopens.
        linkElsewhere("line", "U00000000000000000000000000000001", false);
        run("SDKHelper.showAccountBind");
        assertEquals(View.GONE, view("line_tv_bind").getVisibility());
        // Cleared so the null check below proves cancelling reports nothing to Lua.
        Cocos2dxLuaJavaBridge.lastByGlobal.remove("bindAccountSuccess");
        run("click line_bind");
        run("click af_tv_cancel");
        // Cancel leaves the link screen without binding.
        assertFalse(top() instanceof LinkAccountActivity);
        assertNull(global("bindAccountSuccess"));
        run("SDKHelper.showAccountBind");
        run("click line_bind");
        run("click af_tv_affirm");
        assertEquals("1", last("api/user/bind_oauth").get("forced"));
        assertEquals("line", global("bindAccountSuccess"));
        assertEquals(View.VISIBLE, view("line_tv_bind").getVisibility());
    }

    @Test
    public void emailBindSendsACodeAndBindsWithIt() throws Exception {
        run("SDKHelper.showAccountBind");
        run("click email_bind");
        assertEquals(EmailBingActivity.class, top().getClass());
        // Asking for a code with no email sends nothing.
        int sent = GameServer.start().received.size();
        run("click anfan_btn_getcode");
        assertEquals(sent, GameServer.start().received.size());
        // A fresh address each run, so the mailbox entry is this test's code.
        String email = "p" + System.nanoTime() + "@example.com";
        run("type et_phone " + email);
        run("click anfan_btn_getcode");
        String code = GameServer.start().mailbox.get(email);
        // Types a code sure to differ from the real one: 111111 if the real code is 000000, else
        // 000000.
        run("type et_code " + (code.equals("000000") ? "111111" : "000000"));
        run("click anfan_bound_phone_boundbtn");
        assertEquals(EmailBingActivity.class, top().getClass());
        // A wrong code keeps the email screen open with this toast.
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        run("type et_code " + code);
        run("click anfan_bound_phone_boundbtn");
        // The right code binds, the server drops the code, and the screen returns to the link
        // list.
        assertNull(GameServer.start().mailbox.get(email));
        assertEquals(LinkAccountActivity.class, top().getClass());
    }

    static String md5(String text) throws Exception {
        // %032x pads the leading zeros that BigInteger drops, giving 32 lowercase hex digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void customerServiceChatLoadsTheChatPageWithSignedParameters() throws Exception {
        run("SDKHelper.showSDKCustomerCenter");
        RisingServiceActivity chat = (RisingServiceActivity) top();
        WebView web = RisingServiceActivity.webView;
        // The chat page is loaded at once; its parameters carry this user's uid as ucid and the
        // token.
        assertEquals(GameServer.BASE + "ai_chat/#/ChatMain", shadowOf(web).getLastLoadedUrl());
        JSONObject params = new JSONObject(chat.paramsJson);
        assertEquals(PaySdk.instance.userInfo.uid, params.getString("ucid"));
        assertEquals(PaySdk.instance.userInfo.token, params.getString("_token"));
        // Called by hand: on page finish the screen passes its parameter JSON to callH5Function.
        new RisingWebViewClient(chat).onPageFinished(web, GameServer.BASE + "ai_chat/");
        assertEquals("callH5Function('" + chat.paramsJson + "');", shadowOf(web).getLastEvaluatedJavascript());
        AndroidJsInterface bridge = (AndroidJsInterface) shadowOf(web).getJavascriptInterface("android");
        bridge.formSignData("{\"b\":\"x y\",\"a\":1}");
        // The signature's JavaScript is evaluated only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("getSignFunction('" + md5("a=1&b=x+y&key=stand-in-app-key") + "')", shadowOf(web).getLastEvaluatedJavascript());
        bridge.goBack("");
        // goBack finishes the chat screen within the 10 ms wait.
        run("wait 10");
        assertTrue(chat.isFinishing());
        run("SDKHelper.showSDKCustomerService");
        assertEquals(RisingServiceActivity.class, top().getClass());
        run("back");
        // The Java entry, with false, opens the same chat screen as both Lua calls.
        ZenvoNoSDK.showCustomerCenter(top(), false);
        GameHost.settle();
        assertEquals(RisingServiceActivity.class, top().getClass());
    }

    @Test
    public void earlierChatScreenOpensByItsIntentAndSignsAlike() throws Exception {
        // Opened by its own intent, not by any SDK call.
        top().startActivity(new Intent(top(), CustomerServiceActivity.class));
        GameHost.settle();
        CustomerServiceActivity chat = (CustomerServiceActivity) top();
        WebView web = CustomerServiceActivity.webView;
        assertEquals(GameServer.BASE + "ai_chat/#/ChatMain", shadowOf(web).getLastLoadedUrl());
        assertEquals(PaySdk.instance.userInfo.token, new JSONObject(chat.userParams).getString("_token"));
        ((CustomerServiceActivity.JsInterface) shadowOf(web).getJavascriptInterface("android")).formSignData("{\"b\":\"x y\",\"a\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("getSignFunction('" + md5("a=1&b=x+y&key=stand-in-app-key") + "')", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void customerServiceNeedsALogin() throws Exception {
        // Status 0 marks the user as not logged in; restored in finally so a failed assertion
        // can't leave it so for the rest of the run.
        PaySdk.instance.userInfo.status = 0;
        try {
            Activity before = top();
            ZenvoNoSDK.showCustomerCenter(before, false);
            run("SDKHelper.showSDKCustomerCenter");
            // Neither the Java nor the Lua entry opens a screen without a login.
            assertEquals(before, top());
        } finally {
            PaySdk.instance.userInfo.status = 1;
        }
    }

    @Test
    public void webPagesLoadTheirUrlOrHtmlAndTheirCloseIcon() throws Exception {
        run("SDKHelper.showUserCenter");
        run("click af_tv_user_agreement");
        assertEquals(GameServer.BASE + "protocol.html", shadowOf(((WebActivity) top()).webView).getLastLoadedUrl());
        run("click iv_close");
        assertEquals(UserCenterActivity.class, top().getClass());
        // The HTML extra makes the web screen load that markup as data rather than a URL.
        top().startActivity(new Intent(top(), WebActivity.class).putExtra(WebActivity.HTML, "<p>Hi</p>"));
        GameHost.settle();
        assertEquals("<p>Hi</p>", shadowOf(((WebActivity) top()).webView).getLastLoadDataWithBaseURL().data);
        // With checking on, startActivity throws when no app takes the intent, so the download
        // start must not crash the screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app opens the download
        shadowOf(((WebActivity) top()).webView).getDownloadListener()
                .onDownloadStart(GameServer.BASE + "pack.zip", "", "", "application/zip", 1);
        run("click iv_close");
        // Close returns to the game's main screen after the HTML page.
        assertEquals(Main.class, top().getClass());
    }

    @Test
    public void webGameLoadsItsUrlAndItsBridgeVibratesAndCloses() throws Exception {
        top().startActivity(new Intent(top(), WebGameActivity.class).putExtra("url", GameServer.BASE + "game.html"));
        GameHost.settle();
        WebGameActivity game = (WebGameActivity) top();
        assertEquals(GameServer.BASE + "game.html", shadowOf(game.webView).getLastLoadedUrl());
        // The game page reaches the bridge under the name AFEmpireWebGames.
        WebGameJsInterface bridge = (WebGameJsInterface) shadowOf(game.webView).getJavascriptInterface("AFEmpireWebGames");
        bridge.jsWebVibrator();
        assertEquals(200, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // Only the WebGameClosed message finishes the screen; other messages leave it open.
        bridge.jsWebGames("score 10");
        assertFalse(game.isFinishing());
        bridge.jsWebGames("WebGameClosed");
        assertTrue(game.isFinishing());
    }

    @Test
    public void bigImagePagerShowsEachImageFromTheChosenOne() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        // Two PNGs of widths 3 and 5, so each page can be told apart by its drawable's width.
        for (int width : new int[]{3, 5}) {
            File file = File.createTempFile("img", ".png");
            ImageIO.write(new BufferedImage(width, 2, BufferedImage.TYPE_INT_RGB), "png", file);
            paths.add(file.getPath());
        }
        // position 1 opens the pager on the second image.
        top().startActivity(new Intent(top(), TaskBigImgActivity.class).putExtra("position", 1).putStringArrayListExtra("paths", paths));
        GameHost.settle();
        ViewPager pager = ((TaskBigImgActivity) top()).viewPager;
        assertEquals(1, pager.getCurrentItem());
        Set<Integer> widths = new HashSet<>();
        // Both widths among the pager's child ImageViews show a page was built for each image, not
        // only for the chosen one.
        for (int i = 0; i < pager.getChildCount(); i++) {
            widths.add(((ImageView) pager.getChildAt(i)).getDrawable().getIntrinsicWidth());
        }
        assertEquals(new HashSet<>(Arrays.asList(3, 5)), widths);
    }

    /** Reports a new role: the server answers is_show_ball 1 and is_new, and the ball shows on the game's screen. */
    static FloatMenu ballAfterRoleReport() throws Exception {
        FloatMenu.instance = null; // one ball a process, on its game screen: this test's game screen gets its own
        // A roleId from nanoTime makes the role new to the server, so the ball shows.
        run("SDKHelper.setUserInfo {\"roleId\":\"r" + System.nanoTime() + "\",\"roleName\":\"Hero\",\"roleLevel\":3,\"zoneId\":\"z1\","
                + "\"zoneName\":\"Zone 1\",\"vip\":1,\"coin\":100,\"camp\":2,\"fight\":12000,\"openId\":\"o1\"}");
        return FloatMenu.getInstance();
    }

    /** A finger's tap on the ball. */
    static void tap(FloatMenu menu) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same point make a tap rather than a drag.
        menu.floatView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        menu.floatView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // The wait lets the menu open before the checks.
        run("wait 500");
    }

    @Test
    public void floatBallShowsAfterTheRoleReportAndItsMenuOpensEachScreen() throws Exception {
        FloatMenu menu = ballAfterRoleReport();
        assertTrue(menu.floatContainer.isShown());
        // The tip shows on whichever side the ball sits.
        assertTrue(menu.tipLeft.isShown() || menu.tipRight.isShown());
        // The push makes the menu show the gm tip next to the pack tip.
        run("push type=2 msg=hello gcm.notification.title=Help");
        tap(menu);
        assertTrue(menu.menuWindow.isShowing());
        assertTrue(view("ic_float_pack_tip").isShown());
        assertTrue(view("ic_float_gm_tip").isShown());
        assertEquals(FloatPackActivity.class, opens("click iv_float_pack"));
        tap(menu);
        // Opening the pack screen clears the pack tip, and opening chat clears the gm tip.
        assertFalse(view("ic_float_pack_tip").isShown());
        assertEquals(RisingServiceActivity.class, opens("click iv_float_gm"));
        tap(menu);
        assertFalse(view("ic_float_gm_tip").isShown());
        view("iv_float_acc").performClick();
        // While a community URL is set the account button opens that page in another app, not the
        // user center.
        assertEquals(GameServer.BASE + "community.html", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // With the URL empty, the same button opens the user center instead.
        PaySdk.communityUrl = "";
        tap(menu);
        assertEquals(UserCenterActivity.class, opens("click iv_float_acc"));
        tap(menu);
        // Clicking the ball inside the menu closes the menu.
        run("click iv_float_ball");
        assertFalse(menu.menuWindow.isShowing());
    }

    @Test
    public void floatPackListOpensADetailThatIsMarkedReadAndAsksForHelp() throws Exception {
        FloatMenu menu = ballAfterRoleReport();
        tap(menu);
        run("click iv_float_pack");
        FloatPackActivity list = (FloatPackActivity) top();
        // The pack list asks for titles with this user's uid and shows two.
        assertEquals(PaySdk.instance.userInfo.uid, last("api/ball/get_title").get("ucid"));
        assertEquals(2, list.serviceList.getAdapter().getItemCount());
        list.serviceList.getChildAt(0).performClick();
        GameHost.settle();
        FloatPackDetailActivity detail = (FloatPackDetailActivity) top();
        // Opening a detail marks title 1 read with status 3 and loads its content with get_info.
        assertEquals("3", last("api/ball/update_status").get("status"));
        assertEquals("1", last("api/ball/get_info").get("title_id"));
        assertTrue(shadowOf(detail.webView).getLastLoadDataWithBaseURL().data.contains("welcome gifts"));
        run("click ll_human_services");
        // Asking for help sends status 4 and opens the chat screen.
        assertEquals("4", last("api/ball/update_status").get("status"));
        assertEquals(RisingServiceActivity.class, top().getClass());
        run("back");
        run("back");
        // packShown stays false until the list's own back button is clicked.
        assertFalse(menu.packShown);
        run("click back_img");
        assertTrue(menu.packShown);
    }

    @Test
    public void redPointBadgeShowsADot() {
        RedPointView badge = new RedPointView(top());
        // A new badge is shown with a drawable of positive width.
        assertTrue(badge.isShown() && badge.getDrawable() != null && badge.getDrawable().getIntrinsicWidth() > 0);
    }
}
