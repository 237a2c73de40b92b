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
import android.view.View;

import com.melvovio.zombie.GameHost;
import com.zenvono.pay.activity.AccountWebActivity;
import com.zenvono.pay.activity.EmailBingActivity;
import com.zenvono.pay.activity.LinkAccountActivity;
import com.zenvono.pay.activity.RisingServiceActivity;
import com.zenvono.pay.activity.SetPwdActivity;
import com.zenvono.pay.activity.UserCenterActivity;
import com.zenvono.pay.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import gameserver.GameServer;

/** J28-J32: the SDK's screens, opened as the SDK opens them, from the start with a guest logged in. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {

    @Before
    public void loggedIn() throws Exception {
        GameHost.start();
        run("SDKHelper.login");
        assertTrue(PaySdk.instance.isLoggedIn());
    }

    /** The last parameters the server got on a path. */
    static Map<String, String> last(String path) {
        List<Map.Entry<String, Map<String, String>>> received = GameServer.start().received;
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).getKey().equals(path)) {
                return received.get(i).getValue();
            }
        }
        return null;
    }

    static Class<?> opens(String click) throws Exception {
        run(click);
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
        assertEquals(GameServer.BASE + "protocol.html", top().getIntent().getStringExtra(WebActivity.URL));
        run("back");
        assertEquals(WebActivity.class, opens("click af_privacy_policy"));
        run("click switch_tv");
        run("click af_tv_affirm");
        assertEquals("success", global("returnLogin"));
        assertFalse(PaySdk.instance.isLoggedIn());
        Activity before = top();
        run("SDKHelper.showUserCenter");
        assertEquals(before, top());
    }

    @Test
    public void userCenterEeaLinkOpensTheConsentDialogInTheEea() throws Exception {
        RuntimeEnvironment.setQualifiers("de-rDE");
        run("SDKHelper.showUserCenter");
        assertEquals(View.VISIBLE, view("tv_eea_agree").getVisibility());
        run("click tv_eea_agree");
        assertTrue(view("btn_agree").isShown());
    }
}
