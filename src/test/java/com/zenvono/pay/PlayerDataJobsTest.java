/*
 * Drives the game host end to end after a guest login and checks what the SDK sends to the local
 * game server and hands back to Lua: role reports, the help-answer notice, the A/B config
 * alongside a price query, bind states, share invites and the online-minute heartbeat. Each test
 * begins with launchAndLogIn, which starts the host, runs the Lua login and keeps the logged-in
 * user. Requests are read back through sent, which filters the server's received log by path, so
 * counts taken before and after a call show what that call added.
 */
package com.zenvono.pay;

import static com.melvovio.zombie.GameHost.global;
import static com.melvovio.zombie.GameHost.lua;
import static com.melvovio.zombie.GameHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.melvovio.zombie.GameHost;
import com.melvovio.zombie.SDKHelper;
import com.zenvono.pay.activity.StatusUpdateCallback;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

import api.ApiClient;
import app.model.UserInfo;
import app.sdk.support.CountPrefs;
import app.userdb.UserDao;
import gameserver.GameServer;

/** J21-J24 and J33: role report, A/B config, bind list, share invites and the heartbeat, from the start. */
@RunWith(RobolectricTestRunner.class)
public class PlayerDataJobsTest {
    /**
     * Role JSON without its closing brace: each test appends roleLevel, and coin when it wants
     * one, and closes the object itself.
     */
    static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"zoneId\":\"z1\",\"zoneName\":\"Zone 1\",\"vip\":2,\"camp\":4,\"fight\":12000,\"openId\":\"x\"";
    UserInfo user;

    @Before
    public void launchAndLogIn() throws Exception {
        GameHost.start();
        run("SDKHelper.login");
        // Read after login, because the share invite and heartbeat tests need this user's uid and
        // its new-user state.
        user = PaySdk.instance.userInfo;
    }

    /** What the server stand-in got on a path, oldest first. */
    static ArrayList<Map<String, String>> sent(String path) {
        ArrayList<Map<String, String>> found = new ArrayList<>();
        // Walks a copy of the log in the server's order, so the matches come back oldest first.
        for (Map.Entry<String, Map<String, String>> e : new ArrayList<>(GameServer.start().received)) {
            if (e.getKey().equals(path)) {
                found.add(e.getValue());
            }
        }
        return found;
    }

    @Test
    public void roleReportSendsTheRoleAndShowsTheBall() throws Exception {
        // With a coin present setUserInfo reports the role; the last report is this call's, and
        // its level, fight and camp arrive as role_level, war_power and role_faction.
        run("SDKHelper.setUserInfo " + ROLE + ",\"roleLevel\":3,\"coin\":100}");
        ArrayList<Map<String, String>> reports = sent("api/user/report_role");
        Map<String, String> report = reports.get(reports.size() - 1);
        assertEquals("3", report.get("role_level"));
        assertEquals("12000", report.get("war_power"));
        assertEquals("4", report.get("role_faction"));
        assertEquals("r1", PaySdk.roleId);
        assertEquals(View.VISIBLE, FloatMenu.getInstance().floatContainer.getVisibility());

        run("SDKHelper.userLevelUp " + ROLE + ",\"roleLevel\":4}");
        // reports was taken before the level-up, so index reports.size() is the first report after
        // it: with three earlier reports, index 3 is the level-up's.
        assertEquals("4", sent("api/user/report_role").get(reports.size()).get("role_level"));
        // setUserInfo without its coin sends nothing.
        run("SDKHelper.setUserInfo " + ROLE + ",\"roleLevel\":5}");
        // One more than before: the level-up added one and this setUserInfo none.
        assertEquals(reports.size() + 1, sent("api/user/report_role").size());
    }

    @Test
    public void anUnreadHelpAnswerGivesLuaTheGmNotice() throws Exception {
        // Clears the last value seen for the global, so the later check passes only if this test's
        // level-up sets it.
        Cocos2dxLuaJavaBridge.lastByGlobal.remove("showMessageTips");
        // Sets title 1 to status 4, the status the pack detail sends when the player asks for
        // help, through the callback the app uses.
        ApiClient.request(GameHost.top(), "api/ball/update_status", ParamMaps.createParamMap("title_id", "1", "status", "4"), new StatusUpdateCallback());
        GameHost.settle();
        // The role report is what passes the pending notice to Lua and to the float menu.
        run("SDKHelper.userLevelUp " + ROLE + ",\"roleLevel\":6}");
        assertEquals("true", global("showMessageTips"));
        assertTrue(FloatMenu.getInstance().garriMexShown);
        // Puts title 1 back to status 3, the status sent when a detail is opened, so later tests
        // start without the notice.
        ApiClient.request(GameHost.top(), "api/ball/update_status", ParamMaps.createParamMap("title_id", "1", "status", "3"), new StatusUpdateCallback());
        GameHost.settle();
    }

    @Test
    public void abConfigAnswersItsOwnCallbackWhileAPriceQueryAnswersMeanwhile() throws Exception {
        // Both requests go out before settling so their answers may arrive in either order; each
        // must still reach its own callback id, 9001 for the config and 9002 for the prices.
        SDKHelper.getSmallGameId(9001);
        SDKHelper.getPriceByProductId("[\"gem_60\"]", 9002);
        GameHost.settle();
        JSONObject config = new JSONObject(lua(9001));
        assertEquals(1, config.getInt("code"));
        assertTrue(config.getJSONObject("data").has("small_game_id"));
        assertTrue(lua(9002).contains("gem_60"));
        // The first A/B list request carries the attribution data, whose text includes a network
        // field.
        assertTrue(sent("api/account/abtest/list").get(0).get("adjust_attribution").contains("network"));
    }

    @Test
    public void bindListReachesLua() throws Exception {
        // The guest account of this device may be bound by an earlier test: the states are the server's.
        JSONObject binds = new JSONObject(lua(run("SDKHelper.getBindAcount")));
        assertTrue(binds.getJSONObject("facebook").has("is_bind") && binds.getJSONObject("line").has("is_bind"));
    }

    @Test
    public void shareInvitesListTheInviteesAndAnEmptyRoleIdFails() throws Exception {
        // Another phone installs from this player's share link for role r1 and plays as a guest.
        String phone = "_imei=phone-of-" + user.uid;
        // The referrer, URL-encoded, reads invite=<uid>_r1, tying the other device's install to
        // this player and role r1.
        post("api/app/ins", phone + "&install_referrer=invite%3D" + user.uid + "_r1");
        // A guest login with the same device id gives the invitee's openid, the one the invite
        // list must name.
        String invitee = new JSONObject(post("api/account/guest/login", phone)).getJSONObject("data").getString("openid");
        JSONArray invitees = new JSONArray(lua(run("SDKHelper.showSDKShareInvites {\"roleId\":\"r1\"}")));
        assertEquals("{\"open_id\":\"" + invitee + "\"}", invitees.getString(0));

        int asked = sent("api/user/share/invite").size();
        // An empty roleId gives Lua no answer, and the unchanged count shows no invite request was
        // sent.
        assertNull(lua(run("SDKHelper.showSDKShareInvites {\"roleId\":\"\"}")));
        assertEquals(asked, sent("api/user/share/invite").size());
    }

    /**
     * Posts a form straight to the server, outside the SDK, and returns the raw reply body; an
     * error status makes getInputStream throw.
     */
    static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(GameServer.BASE + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void heartbeatCountsOnlineMinutesWhileLoggedInAndStopsOnLogout() throws Exception {
        FloatBallManager manager = FloatBallManager.instance;
        assertNotNull(manager.timer);
        // The timer task's work: the tick at login and the one a minute later.
        manager.handler.run();
        // Two ticks, the login one and the next, count one online minute, so count_1 is 1.
        manager.handler.run();
        assertEquals(1, CountPrefs.getCount(PaySdk.getApplication(), "count_1"));
        assertTrue(UserDao.getInstance(PaySdk.getApplication()).isNewForOneUser(user));
        // Switching account logs out, which stops the heartbeat and clears its timer.
        run("SDKHelper.switchAccount");
        assertNull(manager.timer);
    }
}
