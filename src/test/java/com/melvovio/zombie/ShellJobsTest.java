/*
 * Drives the game shell end to end under Robolectric. Each test boots the host through
 * GameHost.start and sends commands with run. It then reads what reached Lua, either as a call's
 * answer through lua(handle) or as a Lua global through global(name). Tests share process-wide
 * state: the request log kept by GameServer, the static flags of PaySdk and the static Main.rid. A
 * test that needs a clean value resets it itself. The download job finishes on another thread, so
 * its test sleeps before polling.
 */
package com.melvovio.zombie;

import static com.melvovio.zombie.GameHost.global;
import static com.melvovio.zombie.GameHost.lua;
import static com.melvovio.zombie.GameHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.sun.net.httpserver.HttpServer;
import com.zenvono.pay.PaySdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import gameserver.GameServer;

/** J1-J12: the shell's jobs, from the start. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    @Before
    public void launch() throws Exception {
        // A fresh launch before every test, so each one starts with the host running and the SDK
        // initialised against the local game server.
        GameHost.start();
    }

    @Test
    public void launchInitialisesTheSdkAgainstTheServer() {
        // GameServer.start() hands back the running server; its received log holds every request
        // path since it started, so any api/app/initialize entry proves the launch reached it.
        assertTrue(GameServer.start().received.stream().anyMatch(r -> r.getKey().equals("api/app/initialize")));
        assertTrue(PaySdk.sdkInitialized);
    }

    @Test
    public void backKeyTellsLua() throws Exception {
        // The "back" command simulates the back key; Lua learns of it only through the global
        // clickReturn being set to "success".
        run("back");
        assertEquals("success", global("clickReturn"));
    }

    @Test
    public void pushSignIsTheMd5OfTheJoinedValues() throws Exception {
        assertEquals("202cb962ac59075b964b07152d234b70", lua(run("Main.generatePushSign {\"value\":[\"12\",\"3\"]}")));
        // Input that is not JSON answers an empty string instead of failing the call.
        assertEquals("", lua(run("Main.generatePushSign not json")));
    }

    @Test
    public void packageInfoComesFromTheManifest() throws Exception {
        // The answer is package name, version code and version name joined by "|", as declared in
        // the manifest the test runs with.
        assertEquals("com.melvovio.zombie|1|1.0", lua(run("Main.getPackageInfo")));
    }

    @Test
    public void phoneInfosAndUuid() throws Exception {
        assertTrue(lua(run("Main.getPhoneInfos")).contains("device_model"));
        // The id must be 32 characters long and must come back unchanged on a second call in the
        // same process.
        String id = lua(run("Main.getUUID"));
        assertEquals(32, id.length());
        assertEquals(id, lua(run("Main.getUUID")));
    }

    @Test
    public void pushSerialNumberIsTheTokenOnceHandedOver() throws Exception {
        // Main.rid is static and may hold a token from an earlier test, so it is cleared; with no
        // token the answer is an empty string, not null.
        Main.rid = null;
        assertEquals("", lua(run("Main.getPushSerialNumber")));
        // A push command carrying token=abc123 hands the token over; from then on
        // getPushSerialNumber answers it.
        run("push token=abc123");
        assertEquals("abc123", lua(run("Main.getPushSerialNumber")));
    }

    @Test
    public void joinQqGroupAnswersWhetherAnActivityTakesTheUri() throws Exception {
        // With activity checking on, nothing yet resolves the mqqapi URI, so the first call must
        // answer "false".
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals("false", lua(run("Main.joinQQGroup mqqapi:// card/show_pslcard")));
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.Card");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mqqapi");
        // Registering an activity with a VIEW/DEFAULT filter for the mqqapi scheme lets the same
        // URI resolve, so the identical call now answers "true".
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(qq);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(qq, filter);
        assertEquals("true", lua(run("Main.joinQQGroup mqqapi:// card/show_pslcard")));
    }

    @Test
    public void unzipObbFile() throws Exception {
        // The archive holds one nested entry, res/a.txt; unzipping must recreate that subdirectory
        // under the destination given as the second argument.
        File dir = Files.createTempDirectory("obb").toFile();
        File zip = new File(dir, "main.obb");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("res/a.txt"));
            out.write("hello".getBytes());
        }
        assertEquals("true", lua(run("Main.unzipObbFile " + zip + " " + dir + "/out")));
        assertEquals("hello", new String(Files.readAllBytes(new File(dir, "out/res/a.txt").toPath())));
        // A missing archive answers "false" rather than throwing back into Lua.
        assertEquals("false", lua(run("Main.unzipObbFile " + dir + "/missing.obb " + dir + "/out")));
    }

    @Test
    public void updateApkDownloadsAndReportsSizeAndProgress() throws Exception {
        byte[] apk = new byte[5000];
        // Port 0 lets the OS pick a free port, read back through getAddress; any path but
        // /gone.apk gets the 5000-byte body with a matching length header.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/gone.apk")) {
                // A length of -1 sends the 404 with no body at all.
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        try {
            // updateApk returns before the download ends, so the test sleeps 500 ms; the reported
            // size 5000 comes from the response length and 100 means complete.
            run("Main.updateApk http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk");
            Thread.sleep(500);
            assertEquals("5000", lua(run("Main.getApkSize")));
            assertEquals("100", lua(run("Main.getProgress")));
            // The second download reuses the same progress value, so the 100 left by the first
            // must be replaced.
            run("Main.updateApk http://127.0.0.1:" + server.getAddress().getPort() + "/gone.apk");
            Thread.sleep(500);
            assertEquals("-1", lua(run("Main.getProgress"))); // the failure, for the poller
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void customerMessageBroadcastTellsLua() throws Exception {
        // The broadcast command sends an intent with this action and the extra isMessage=yes;
        // receiving it sets the Lua global showMessageTips.
        run("broadcast com.xch.service.message isMessage=yes");
        assertEquals("true", global("showMessageTips"));
    }

    @Test
    public void typeStatusBarAndCountry() throws Exception {
        // The type string is fixed. The status bar height is expected to be 0 in this environment.
        // Any non-null country answer passes.
        assertEquals("af_rising_es_client", lua(run("SDKHelper.getType")));
        assertEquals("0", lua(run("SDKHelper.getStatusBarHeight")));
        assertFalse(lua(run("SDKHelper.getCountryInfo")) == null);
    }
}
