/*
 * The start. It does the Cocos2d-x engine's part and no more: it starts the game's server stand-in,
 * creates Main under Robolectric, starts each activity the app starts as the system would (and
 * hands an activity's result back to the one that asked for it), and makes the Lua calls listed in a
 * file, one per line, printing every value handed to Lua (the bridge prints `lua <handle> <- <value>`
 * and `lua global <name>(<value>)`):
 *
 *   Main.generatePushSign {"value":["12","3"]}   a static of Main or SDKHelper and its string arguments
 *   Main.unzipObbFile /tmp/a.zip /tmp/out        several arguments: split at spaces, the last takes the rest
 *   SDKHelper.login                              a fresh callback handle is handed where the method takes one
 *
 * and lines that act as the user or the device on the screens the SDK opens:
 *
 *   type <view id> <text>      click <view id>      back      wait <ms>
 *   broadcast <action> key=value ...                push key=value ...   (a push message; token=... a new token)
 *
 * Run: mvn -q test -Dtest=GameHost -Dlua=calls.txt
 */
package com.melvovio.zombie;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.zenvono.pay.PaySdk;
import com.zenvono.pay.service.MyFirebaseMessagingService;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ads.rewarded.RewardedAdManager;
import app.sdk.support.StartTimeHolder;
import app.userdb.UserDao;
import gameserver.GameServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameHost {
    static int nextHandle = 1000;
    /** Every activity started so far, oldest first, with the request that started it. */
    static final List<Started> activities = new ArrayList<>();

    static final class Started {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final Intent intent;
        final int requestCode;
        boolean done;

        Started(ActivityController<? extends Activity> controller, Activity caller, Intent intent, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    @Test
    public void run() throws Exception {
        String file = System.getProperty("lua");
        if (file == null) {
            System.out.println("GameHost: give the calls file with -Dlua=calls.txt");
            return;
        }
        start();
        for (String line : Files.readAllLines(Paths.get(file))) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            run(line.trim());
        }
    }

    /**
     * Starts the server stand-in and the game's activity, as a device launching the app. The device
     * has the Play store installed and its storage mounted.
     */
    public static Main start() throws Exception {
        GameServer.start();
        freshInstall();
        activities.clear();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        activities.add(new Started(main, null, null, -1));
        settle();
        return main.get();
    }

    /**
     * Robolectric keeps the app's classes loaded from one test to the next: each start is a fresh
     * install in a new process, so the statics such a process starts with are set back, and the
     * saved accounts are gone.
     */
    static void freshInstall() throws Exception {
        UserDao dao = UserDao.getInstance(RuntimeEnvironment.getApplication());
        dao.openDatabase().delete("user", null, null);
        dao.releaseDatabase();
        PaySdk.instance.userInfo = null;
        Field sdkChange = SDKHelper.class.getDeclaredField("isSdkChangeUser");
        sdkChange.setAccessible(true);
        sdkChange.set(null, false);
        PaySdk.consentShown.set(false);
        RewardedAdManager.instance = null;
        StartTimeHolder.lastShowTime = 0;
        Cocos2dxLuaJavaBridge.lastByGlobal.clear();
        BillingClient.testPaidPurchases.clear();
        BillingClient.testOwnedPurchases.clear();
    }

    /** One line of the calls file; answers the callback handle handed to Lua, or 0. */
    public static int run(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        int handle = 0;
        switch (words[0]) {
            case "type": {
                String[] a = rest.split("\\s+", 2);
                ((TextView) view(a[0])).setText(a.length > 1 ? a[1] : "");
                break;
            }
            case "click":
                view(rest).performClick();
                break;
            case "back":
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait":
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(rest)));
                break;
            case "broadcast": {
                String[] a = rest.split("\\s+", 2);
                RuntimeEnvironment.getApplication().sendBroadcast(extras(new Intent(a[0]), a.length > 1 ? a[1] : ""));
                break;
            }
            case "push": {
                Intent intent = extras(new Intent(), rest);
                if (intent.hasExtra("token")) {
                    intent.setAction("com.google.firebase.messaging.NEW_TOKEN");
                }
                Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
                break;
            }
            default:
                handle = call(words[0], rest);
        }
        settle();
        return handle;
    }

    /** Calls a static of Main or SDKHelper with the given string arguments and a fresh handle. */
    static int call(String name, String rest) throws Exception {
        String[] parts = name.split("\\.");
        Class<?> owner = Class.forName("com.melvovio.zombie." + parts[0]);
        Method method = null;
        for (Method m : owner.getMethods()) {
            if (m.getName().equals(parts[1])) {
                method = m;
            }
        }
        if (method == null) {
            throw new IllegalArgumentException("no method " + name);
        }
        Class<?>[] types = method.getParameterTypes();
        int strings = 0;
        for (Class<?> t : types) {
            strings += t == String.class ? 1 : 0;
        }
        String[] values = strings <= 1 ? new String[]{rest} : rest.split("\\s+", strings);
        Object[] args = new Object[types.length];
        int handle = 0;
        for (int i = 0, s = 0; i < types.length; i++) {
            if (types[i] == String.class) {
                args[i] = s < values.length ? values[s++] : "";
            } else if (types[i] == int.class) {
                handle = nextHandle++;
                args[i] = handle;
            }
        }
        method.invoke(null, args);
        return handle;
    }

    /**
     * Runs the main looper until the app is quiet: replies from the server come back from worker
     * threads, and delayed posts (the bridge's main+100 ms) move the clock on. Each activity the app
     * started meanwhile is created, and a finished one's result goes back to its caller.
     */
    public static void settle() {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 20000;
        while (System.currentTimeMillis() < end) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            busy |= startActivities();
            busy |= deliverResults();
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 700) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    static boolean startActivities() {
        boolean any = false;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            any = true;
            Activity caller = top();
            int requestCode = -1;
            ShadowActivity.IntentForResult forResult = shadowOf(caller).getNextStartedActivityForResult();
            if (forResult != null && forResult.intent.filterEquals(intent)) {
                requestCode = forResult.requestCode;
            }
            Intent target = unwrapChooser(intent);
            String cls = target.getComponent() != null ? target.getComponent().getClassName() : null;
            if (cls == null || !cls.startsWith("com.")) {
                // No activity of this app: an outside app (browser, share sheet, store, installer or a
                // sign-in app) would take it; a sign-in app asked for a result answers OK.
                System.out.println("[host] outside activity: " + target);
                if (requestCode >= 0) {
                    shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, target);
                }
                continue;
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(cls);
                System.out.println("[host] start " + type.getSimpleName());
                activities.add(new Started(Robolectric.buildActivity(type, intent).setup(), caller, intent, requestCode));
            } catch (ClassNotFoundException e) {
                System.out.println("[host] no class for " + intent);
            }
        }
        return any;
    }

    static Intent unwrapChooser(Intent intent) {
        Intent inner = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : null;
        return inner != null ? inner : intent;
    }

    static boolean deliverResults() {
        boolean any = false;
        for (Started s : new ArrayList<>(activities)) {
            Activity a = s.controller.get();
            if (!s.done && s.caller != null && a.isFinishing()) {
                s.done = true;
                any = true;
                s.controller.pause().stop().destroy();
                if (s.requestCode >= 0) {
                    ShadowActivity shadow = shadowOf(a);
                    shadowOf(s.caller).receiveResult(s.intent, shadow.getResultCode(), shadow.getResultIntent());
                }
            }
        }
        return any;
    }

    /** The activity on top: the newest one that is not finishing. */
    public static Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).controller.get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return activities.get(0).controller.get();
    }

    /** A view of the top activity (or of a dialog over it) by its id name. */
    public static View view(String idName) {
        Activity a = top();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = a.findViewById(id);
        if (v == null) {
            // Dialogs and popups: the newest window first.
            List<View> roots = android.view.WindowManagerGlobal.getInstance().getWindowViews();
            for (int i = roots.size() - 1; i >= 0 && v == null; i--) {
                v = roots.get(i).findViewById(id);
            }
        }
        if (v == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + a.getClass().getSimpleName());
        }
        return v;
    }

    static Intent extras(Intent intent, String pairs) {
        for (String pair : pairs.trim().isEmpty() ? new String[0] : pairs.trim().split("\\s+")) {
            String[] kv = pair.split("=", 2);
            intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
        }
        return intent;
    }

    /** The last value handed to a callback handle, or null. */
    public static String lua(int handle) {
        return Cocos2dxLuaJavaBridge.lastByHandle.get(handle);
    }

    /** The last value handed to a Lua global function, or null. */
    public static String global(String name) {
        return Cocos2dxLuaJavaBridge.lastByGlobal.get(name);
    }
}
