/*
 * Exercises the account SDK from the game's side. Lua commands log in, log out and switch
 * accounts, and the tests drive the screens the SDK opens (login, register, forgotten password,
 * user centre) by typing into views and clicking them by id. Static helpers register accounts
 * directly on the local game server. Other helpers find the newest request to a path in the
 * server's shared log, count such requests and read the saved-account table, so each test compares
 * what was sent with what Lua received. Lua's answer to a login is openid and token joined by
 * "__", as built by reply. The saved accounts and the logged-in PaySdk.instance carry over from
 * one step to the next.
 */
package com.zenvono.pay;

import static com.melvovio.zombie.GameHost.global;
import static com.melvovio.zombie.GameHost.lua;
import static com.melvovio.zombie.GameHost.run;
import static com.melvovio.zombie.GameHost.top;
import static com.melvovio.zombie.GameHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.view.View;
import android.view.ViewGroup;

import com.melvovio.zombie.GameHost;
import com.melvovio.zombie.SDKHelper;
import com.zenvono.pay.activity.ForgetPWDActivity;
import com.zenvono.pay.activity.LoginActivity;
import com.zenvono.pay.activity.RegisterActivity;
import com.zenvono.pay.activity.SetPwdActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import app.model.UserInfo;
import app.userdb.SdCardContext;
import app.userdb.UserDao;
import gameserver.GameServer;

/** J13-J20: accounts, from the start (Lua calls, then the screens the SDK opens). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /** A device with no saved account and no one logged in. */
    @Before
    public void launch() throws Exception {
        GameHost.start();
    }

    /** An account registered on the game's server (from another device); answers its user data. */
    static JSONObject account(String password) throws Exception {
        // The form goes straight to the server, so the app has no record of this account. The
        // nanoTime suffix is taken modulo 1000000 before joining; for example, nanoTime
        // 123456789012 gives "acct789012". The returned "data" object carries the username, uid,
        // openid and token the tests use.
        HttpURLConnection c = (HttpURLConnection) new URL(GameServer.BASE + "api/account/register").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("username=acct" + System.nanoTime() % 1000000 + "&password=" + password).getBytes());
        return new JSONObject(new String(c.getInputStream().readAllBytes())).getJSONObject("data");
    }

    /** Lua logs in, out, and in again: the saved account is offline, so the login screen opens. */
    static int loginScreen() throws Exception {
        // The first login makes and saves a guest, and the logout marks it offline. The returned
        // handle belongs to the second login, so its answer arrives only after a screen completes
        // that login.
        run("SDKHelper.login");
        run("SDKHelper.logout");
        int handle = run("SDKHelper.login");
        assertTrue(top() instanceof LoginActivity);
        return handle;
    }

    static String reply(JSONObject user) throws Exception {
        // For example, openid "o1" and token "t1" give "o1__t1", the same text Lua receives after
        // a login.
        return user.getString("openid") + "__" + user.getString("token");
    }

    static String reply(UserInfo user) {
        return user.openid + "__" + user.token;
    }

    static Map<String, String> last(String path) {
        // The server thread appends to this list, so it is scanned under the list's lock, newest
        // first. Null means the path was never requested.
        List<Map.Entry<String, Map<String, String>>> all = GameServer.start().received;
        synchronized (all) {
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).getKey().equals(path)) {
                    return all.get(i).getValue();
                }
            }
        }
        return null;
    }

    static long requests(String path) {
        // The count covers every test since the server started, so callers compare it before and
        // after a step instead of against a fixed number.
        return GameServer.start().received.stream().filter(e -> e.getKey().equals(path)).count();
    }

    static List<UserInfo> saved() {
        // false reads the rows only; the name-sync test shows that passing true also starts a sync
        // with the server.
        return UserDao.getInstance(RuntimeEnvironment.getApplication()).loadUsers(false);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void loginAsGuestThenBySavedToken() throws Exception {
        // With nothing saved, the first login answers at once as a new guest, and the guest is
        // stored as row 0 with online set to 1.
        String guest = lua(run("SDKHelper.login"));
        assertEquals(reply(PaySdk.instance.userInfo), guest);
        UserInfo row = saved().get(0);
        assertEquals(PaySdk.instance.userInfo.uid, row.uid);
        assertEquals(1, row.online);
        // A second login must reuse the saved token: exactly one more token-login request,
        // carrying the row's token as _token.
        long tokenLogins = requests("api/account/token/login");
        assertEquals(guest, lua(run("SDKHelper.login")));
        assertEquals(tokenLogins + 1, requests("api/account/token/login"));
        assertEquals(row.token, last("api/account/token/login").get("_token"));
    }

    @Test
    public void unknownSavedTokenFallsBackToTheLoginScreen() throws Exception {
        // The saved row holds a token the server does not know. Login tries it, the server refuses
        // it, and the login screen opens while Lua's answer stays null.
        UserDao.getInstance(RuntimeEnvironment.getApplication()).saveUser(new UserInfo("900000001", "staleuser", "unknowntoken", ""));
        int handle = run("SDKHelper.login");
        assertEquals("unknowntoken", last("api/account/token/login").get("_token"));
        assertTrue(top() instanceof LoginActivity);
        assertNull(lua(handle));
        // The screen offers the same token; refused again, it falls back to the password.
        run("click btn_login");
        assertEquals("Your login has expired, please log in again", toast());
        // The password field is left empty, so the user has to type a password.
        assertEquals("", ((LoginActivity) top()).passwordEdit.getText().toString());
    }

    @Test
    public void loginScreenLogsInWithPasswordAndKeepsSavedAccounts() throws Exception {
        JSONObject a = account("secret1");
        int handle = loginScreen();
        String guest = saved().get(0).username;
        run("type et_name " + a.getString("username"));
        run("type et_pwd");
        run("type et_pwd secret1");
        run("click btn_login");
        // Completing the login on the screen answers the handle that loginScreen returned, not a
        // new one.
        assertEquals(reply(a), lua(handle));
        // Next time the newest saved account fills the form; the list offers both.
        run("SDKHelper.logout");
        run("SDKHelper.login");
        LoginActivity screen = (LoginActivity) top();
        // The newest saved account, a, is now row 0, so it fills the form.
        assertEquals(a.getString("username"), screen.usernameEdit.getText().toString());
        run("click iv_select_user");
        ViewGroup list = (ViewGroup) screen.accountPopup.getContentView();
        ((ViewGroup) list.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(guest, screen.usernameEdit.getText().toString());
        run("click iv_select_user");
        ((ViewGroup) list.getChildAt(1)).getChildAt(1).performClick();
        run("click af_tv_affirm");
        // Confirming the removal deletes the guest row, leaving only a, and the form falls back to
        // a's name.
        assertEquals(1, saved().size());
        assertEquals(a.getString("uid"), saved().get(0).uid);
        assertEquals(a.getString("username"), screen.usernameEdit.getText().toString());
    }

    @Test
    public void nameSyncRenamesSavedAccountsPastOneWithoutTokenAndLogsNoToken() throws Exception {
        JSONObject a = account("secret1");
        JSONObject b = account("secret2");
        UserDao dao = UserDao.getInstance(RuntimeEnvironment.getApplication());
        // A row with a null token is saved before the two rows that have tokens, so the sync has
        // to get past it.
        dao.saveUser(new UserInfo("900000009", "notoken", null, ""));
        dao.saveUser(new UserInfo(a.getString("uid"), "old1", a.getString("token"), ""));
        dao.saveUser(new UserInfo(b.getString("uid"), "old2", b.getString("token"), ""));
        dao.context.getSharedPreferences("anfengws", 0).edit().clear().commit();
        ShadowLog.clear();
        // The sync runs off the calling thread, and settle waits for it. Afterwards the server's
        // names replace old1 and old2, and the tokenless row keeps "notoken".
        dao.loadUsers(true);
        GameHost.settle();
        List<String> names = saved().stream().map(u -> u.username).collect(Collectors.toList());
        assertTrue(names.containsAll(Arrays.asList(a.getString("username"), b.getString("username"), "notoken")));
        String token = a.getString("token");
        // No log line written during the sync may contain a's token.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(token)));
    }

    @Test(expected = SQLiteCantOpenDatabaseException.class)
    public void aDatabaseFileThatCannotBeMadeFailsAsADatabaseError() {
        // The parent directory "missing" does not exist, so opening must fail as a database error.
        new SdCardContext(RuntimeEnvironment.getApplication()).openOrCreateDatabase("missing/user.db", 0, null);
    }

    @Test
    public void loginFormRefusesAShortPasswordAndShowsTheServersRefusal() throws Exception {
        loginScreen();
        run("type et_pwd");
        // "abc" has 3 characters. It is refused locally with the length message, and no login
        // request is sent (the count is unchanged).
        run("type et_pwd abc");
        long logins = requests("api/account/login");
        run("click btn_login");
        assertEquals(text(R.string.anfan_pwd_len), toast());
        assertEquals(logins, requests("api/account/login"));
        // A password of allowed length goes to the server, whose refusal text is shown as the
        // toast; the screen stays open and no one is logged in.
        run("type et_pwd wrongpass");
        run("click btn_login");
        assertEquals("Wrong password", toast());
        assertTrue(top() instanceof LoginActivity);
        assertFalse(PaySdk.instance.isLoggedIn());
    }

    @Test
    public void registerScreenRegistersTheSuggestedAccountOnceAgreed() throws Exception {
        int handle = loginScreen();
        run("click tv_register");
        RegisterActivity screen = (RegisterActivity) top();
        // The register screen suggests a name beginning with "player".
        String name = screen.usernameEdit.getText().toString();
        assertTrue(name.startsWith("player"));
        // The first click, without agreement, opens the agreement dialog. Affirming it ticks the
        // box, so the second click registers.
        run("click btn_register");
        run("click af_tv_affirm");
        assertTrue(screen.agreeCheckBox.isChecked());
        run("click btn_register");
        // The name sent is exactly the suggestion. The new account becomes the logged-in user and
        // the newest saved row, and Lua's pending login receives its reply.
        assertEquals(name, last("api/account/register").get("username"));
        assertEquals(name, PaySdk.instance.userInfo.username);
        assertEquals(reply(PaySdk.instance.userInfo), lua(handle));
        assertEquals(name, saved().get(0).username);
    }

    @Test
    public void registerFormWaitsForTheAgreementAndChecksTheName() throws Exception {
        loginScreen();
        run("click tv_register");
        long registers = requests("api/account/register");
        run("click btn_register");
        // Cancelling leaves the box unticked. Ticking it directly lets the name checks run.
        run("click af_tv_cancel");
        assertFalse(((RegisterActivity) top()).agreeCheckBox.isChecked());
        run("click af_cb_user_agree");
        // An all-digit name and the three-letter "abc" are each refused locally, so the register
        // count never moves.
        run("type et_name 12345678");
        run("click btn_register");
        assertEquals(text(R.string.username_not_all_num), toast());
        run("type et_name abc");
        run("click btn_register");
        assertEquals(text(R.string.username_len), toast());
        assertEquals(registers, requests("api/account/register"));
    }

    @Test
    public void forgotPasswordChecksTheOldPasswordThenChangesIt() throws Exception {
        JSONObject a = account("oldpass1");
        int handle = loginScreen();
        run("click tv_reset_Pwd");
        // On this screen et_phone takes the username and et_code takes the old password. A wrong
        // old password shows the server's refusal and keeps the ll_get_code step visible.
        run("type et_phone " + a.getString("username"));
        run("type et_code wrongold");
        run("click anfan_btn_next");
        assertEquals("Wrong password", toast());
        assertEquals(View.VISIBLE, view("ll_get_code").getVisibility());
        run("type et_code oldpass1");
        run("click anfan_btn_next");
        run("type et_pwd newpass1");
        run("type et_again_pwd newpass1");
        run("click anfan_btn_confirm");
        // Confirming sends the new password and closes the screen, returning to the login screen
        // with an empty password field.
        assertEquals("newpass1", last("api/user/by_oldpassword_reset").get("new_password"));
        assertFalse(top() instanceof ForgetPWDActivity);
        assertEquals("", ((LoginActivity) top()).passwordEdit.getText().toString());
        run("type et_name " + a.getString("username"));
        run("type et_pwd newpass1");
        run("click btn_login");
        // Logging in with the new password answers the handle opened before the reset.
        assertEquals(reply(a), lua(handle));
    }

    @Test
    public void setPasswordInTheUserCenterThenLogInWithIt() throws Exception {
        String guest = lua(run("SDKHelper.login"));
        run("SDKHelper.showUserCenter");
        run("click set_password_tv");
        run("type et_pwd newpw123");
        run("type et_again_pwd newpw124");
        run("click tv_confirm");
        // Mismatched entries are refused locally before any request is made.
        assertEquals(text(R.string.af_new_passwd_diff_tip), toast());
        run("type et_again_pwd newpw123");
        run("click tv_confirm");
        assertEquals("newpw123", last("api/user/token_reset_password").get("password"));
        assertEquals(text(R.string.af_modify_passwd_success), toast());
        assertFalse(top() instanceof SetPwdActivity);
        run("SDKHelper.logout");
        // After logout the login screen opens already holding the guest's name, so only the
        // password is typed. The answer must equal the earlier guest reply.
        int handle = run("SDKHelper.login");
        run("type et_pwd");
        run("type et_pwd newpw123");
        run("click btn_login");
        assertEquals(guest, lua(handle));
    }

    @Test
    public void logoutExitsTheGameAndSwitchingOpensTheLoginScreenOrTellsLua() throws Exception {
        run("SDKHelper.login");
        run("SDKHelper.logout");
        // Logout tells Lua through ExitGame and marks the saved row offline with online set to 0.
        assertEquals("success", global("ExitGame"));
        assertFalse(PaySdk.instance.isLoggedIn());
        assertEquals(0, saved().get(0).online);
        run("SDKHelper.login");
        // The screen offers the saved token, so clicking login without a password succeeds.
        run("click btn_login");
        assertTrue(PaySdk.instance.isLoggedIn());
        // Asked by the game: the login screen opens.
        run("SDKHelper.switchAccount");
        assertFalse(PaySdk.instance.isLoggedIn());
        assertTrue(top() instanceof LoginActivity);
        // A switch asked for by the game does not set returnLogin.
        assertNull(global("returnLogin"));
        // From the SDK's own screen: Lua is told, and its next login opens the screen.
        run("click btn_login");
        run("SDKHelper.showUserCenter");
        run("click switch_tv");
        run("click af_tv_affirm");
        assertEquals("success", global("returnLogin"));
        assertFalse(PaySdk.instance.isLoggedIn());
        run("SDKHelper.login");
        assertTrue(top() instanceof LoginActivity);
    }

    @Test
    public void deleteAccountInTheUserCenterLogsOutForGood() throws Exception {
        run("SDKHelper.login");
        run("SDKHelper.showUserCenter");
        run("click tv_account");
        run("click bt_account_cancell");
        run("click af_tv_affirm");
        // The first confirmation sends account_delete with the current token, and the second one
        // logs out and tells Lua.
        assertEquals(PaySdk.instance.userInfo.token, last("api/user/account_delete").get("_token"));
        run("click af_tv_affirm");
        assertEquals("success", global("returnLogin"));
        assertFalse(PaySdk.instance.isLoggedIn());
        run("SDKHelper.login");
        run("click btn_login");
        // The deleted account's saved token is now refused, so the screen reports the login as
        // expired.
        assertEquals("Your login has expired, please log in again", toast());
    }

    @Test
    public void deleteAccountDialogAppliesThenLogsOut() throws Exception {
        run("SDKHelper.login");
        // The dialog is opened from Java, and settle lets it appear.
        ZenvoNoSDK.showDeleteAccount(top());
        GameHost.settle();
        run("click btn_delete_apply");
        // Applying hides the apply button. Closing the dialog then logs out and tells Lua.
        assertEquals(View.GONE, view("btn_delete_apply").getVisibility());
        run("click btn_delete_close");
        assertEquals("success", global("returnLogin"));
        assertFalse(PaySdk.instance.isLoggedIn());
    }

    @Test
    public void facebookGoogleAndLineSignInFromTheLoginScreen() throws Exception {
        // Each triple is the view to click, the type the server must receive and the openid that
        // sign-in must send.
        String[][] ways = {{"ll_facebook", "facebook", "100000000000001"}, {"ll_google", "google", "104000000000000000001"},
                {"ll_line", "line", "U00000000000000000000000000000001"}};
        for (String[] way : ways) {
            // loginScreen runs again for each way, logging out whatever account the previous way
            // left signed in.
            int handle = loginScreen();
            run("click " + way[0]);
            assertEquals(way[1], last("api/account/oauth/login").get("type"));
            assertEquals(way[2], last("api/account/oauth/login").get("openid"));
            if (way[1].equals("google")) { // the signed ID token, for the server to verify
                // The token must have three dot-separated runs of word characters or dashes, and
                // the third run may be empty.
                assertTrue(last("api/account/oauth/login").get("access_token").matches("[\\w-]+\\.[\\w-]+\\.[\\w-]*"));
            }
            assertEquals(reply(PaySdk.instance.userInfo), lua(handle));
        }
    }

    @Test
    public void initCutOffOrRefusedReachesTheGameAsAFailure() throws Exception {
        PaySdk.sdkInitialized = false;
        // The callback is driven directly with a transport failure, then a reply with code 0.
        InitCallback init = new InitCallback(top(), new InitResultHandler(PaySdk.instance), top());
        init.failedOnError(-1, "Network is unreachable");
        init.succeedOnResult("{\"code\":0,\"msg\":\"Server busy\",\"data\":null}");
        assertFalse(PaySdk.sdkInitialized);
        // Both cases count as failures: each logs onInitFailure under the tag "SDK " (with a
        // trailing space), giving exactly 2, and sdkInitialized stays false.
        assertEquals(2, ShadowLog.getLogsForTag("SDK ").stream().filter(l -> l.msg.equals("onInitFailure")).count());
    }
}
