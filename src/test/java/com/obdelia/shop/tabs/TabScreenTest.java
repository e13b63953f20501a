/*
 * Covers the jobs the tab activity does itself rather than inside its tabs. These are switching
 * tabs, picking a tab from the start extras, the double back press, the version check with
 * download and install, the push token exchange, keeping the bound device code, the forced logout
 * and the path from the login screen. Each test opens the activity through tabs(), which also
 * waits for the home tab's first two replies. Results are read from toasts, dialogs, started
 * intents, the server database and the "FrontUser" preferences that hold the session. Server data
 * touched while the screen may be running is read or changed under synchronized (server).
 */
package com.obdelia.shop.tabs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.obdelia.shop.BaseTabActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.RegisterLogin.denglu_ac;
import com.obdelia.shop.myApplication.MyApplication;
import com.obdelia.shop.shoppingCar.ShoppingCarFragment;
import com.obdelia.shop.zhiXiang.ZhiXiangActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.file.Files;

/** The tab screen's own jobs: tabs, leaving, the app update, the push token, the device info, the login check. */
public class TabScreenTest extends TabsBase {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /**
     * Parses the session JSON stored under "data_str". An empty value makes the JSONObject
     * constructor throw, which the polling loop in aPushTokenIsSavedWithTheSession treats as not
     * ready.
     */
    private JSONObject session() throws Exception {
        return new JSONObject(app.getSharedPreferences("FrontUser", 0).getString("data_str", ""));
    }

    @Test
    public void theBarSwitchesTabsAndExtrasPickOne() {
        // With no extras the home tab (0) is shown and its label uses mainColor. Tapping the cart
        // tab moves that colour to the cart label and sets the home label back to
        // normal_txt_color.
        BaseTabActivity a = tabs(new Intent());
        shown(a, 0);
        int main = a.getColor(R.color.mainColor);
        assertEquals(main, ((TextView) a.findViewById(R.id.one_text)).getCurrentTextColor());
        tapTab(a, 4);
        assertEquals(main, ((TextView) a.findViewById(R.id.shopping_text)).getCurrentTextColor());
        assertEquals(a.getColor(R.color.normal_txt_color), ((TextView) a.findViewById(R.id.one_text)).getCurrentTextColor());
        tapTab(a, 0);

        // the goods screen's 购物车 opens the cart tab, a paid order the mine tab, zhixiang the health tab
        shown(tabs(new Intent().putExtra("shopCar", true)), 4);
        shown(tabs(new Intent().putExtra("isPaySuccess", true)), 3);
        BaseTabActivity health = tabs(new Intent().putExtra("zhixiang", true));
        shown(health, 2);
        // The health extra both selects tab 2 and starts ZhiXiangActivity.
        next(health, ZhiXiangActivity.class);
    }

    @Test
    public void backTwiceLeavesForTheHomeScreen() {
        BaseTabActivity a = tabs(new Intent());
        // The first back press only shows the toast and starts nothing. A second press right after
        // starts an ACTION_MAIN intent with CATEGORY_HOME.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // Raises the seeded version above the one the app already has, as
        // theSameVersionIsNotOffered shows, so the dialog offers v1.1.0.
        synchronized (server) {
            server.db.getJSONArray("appVersions").getJSONObject(0).put("version", "1.1.0");
        }
        tabs(new Intent());
        Dialog offer = waitForDialog("是否升级到v1.1.0");
        tap(offer.getWindow().getDecorView(), "立即更新");
        Dialog done = waitForDialog("下载完成");
        byte[] served;
        // The file written to external storage must match the served resource byte for byte, so a
        // partial or altered download fails here.
        try (InputStream in = getClass().getResourceAsStream("/apk/ltshop.apk")) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(new java.io.File(Environment.getExternalStorageDirectory(), "ltshop.apk").toPath()));
        // The install intent is read from the application's shadow, not the activity's. It must
        // carry the package-archive MIME type and a content URI from the app's file provider.
        tap(done.getWindow().getDecorView(), "立即安装");
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.obdelia.shop.FILE_PROVIDER_PATHS/external/ltshop.apk", install.getData().toString());
    }

    @Test
    public void theSameVersionIsNotOffered() {
        tabs(new Intent());
        // Once the version request has been answered, no shown dialog may offer the update button.
        replies("Version/GetByName", 1);
        assertNull(dialogWith("立即更新"));
    }

    @Test
    public void aPushTokenIsSavedWithTheSession() throws Exception {
        tabs(new Intent()); // the session has no push token yet: the screen starts push
        // The token reaches the user's row on the server first. The test then takes the token from
        // the push preferences and checks that the two agree.
        waitFor(() -> {
            synchronized (server) {
                return !server.find("users", "userCode", "U1001").optString("regId").isEmpty();
            }
        });
        String token = app.getSharedPreferences("mipush_stand_in", 0).getString("regId", "");
        synchronized (server) {
            assertEquals(token, server.find("users", "userCode", "U1001").getString("regId"));
        }
        // The local session is rewritten after the server is updated, so it is polled. The stored
        // user must survive that rewrite, and userType must still be an int 1, since assertEquals
        // compares against Integer 1.
        waitFor(() -> {
            try {
                return token.equals(session().getJSONObject("userAppInfo").getString("regId"));
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("张阿姨", session().getJSONObject("user").getString("name"));
        assertEquals(1, session().getJSONObject("user").get("userType"));
    }

    @Test
    public void theBoundRobotIsKept() throws Exception {
        synchronized (server) {
            // The device row sets R70001 as both sn and deviceId, so the check holds whichever
            // field the screen copies into the application.
            server.db.getJSONArray("healthDevices").put(new JSONObject().put("userCode", "U1001").put("type", "xiaoLe")
                    .put("device", new JSONObject().put("sn", "R70001").put("deviceId", "R70001")));
        }
        tabs(new Intent());
        waitFor(() -> "R70001".equals(app.getXiaoleBindCode()));
    }

    @Test
    public void aLoginOnAnotherDeviceLogsThisOneOut() throws Exception {
        JSONObject session = session();
        // The local token now differs from the one on the server, which is the state another
        // device's login leaves behind. commit() writes synchronously, so the value is in place
        // before the screen reads it.
        session.getJSONObject("userAppInfo").put("regId", "token-of-this-phone");
        app.getSharedPreferences("FrontUser", 0).edit().putString("data_str", session.toString()).commit();
        synchronized (server) {
            server.find("users", "userCode", "U1001").put("regId", "token-of-another-phone");
        }
        BaseTabActivity a = tabs(new Intent());
        Dialog out = waitForDialog("账户已在其它设备登录，您被迫下线");
        tap(out.getWindow().getDecorView(), "确认");
        // Confirming the forced logout clears the stored session to an empty string and starts the
        // login screen.
        assertEquals("", app.getSharedPreferences("FrontUser", 0).getString("data_str", ""));
        next(a, denglu_ac.class);
    }

    @Test
    public void aLoginLandsOnTheHomeTab() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The login screen is started with the package's launch intent, as from the launcher, and
        // the second seed user logs in.
        denglu_ac login = Robolectric.buildActivity(denglu_ac.class, launcher).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText("13800000002");
        ((EditText) login.findViewById(R.id.edit_pwd)).setText("654321");
        login.findViewById(R.id.checkbox).performClick();
        login.findViewById(R.id.btn_login).performClick();
        // The tab screen starts only after the login reply arrives, so the test waits for a
        // started intent before opening it through tabs().
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        BaseTabActivity a = tabs(next(login, BaseTabActivity.class));
        shown(a, 0);
        // Row 4 is the first goods row, since the banner, icons, volunteer and header rows take
        // positions 0 to 3.
        assertTrue(find(homeAt(a, 4), "上门保洁服务") != null);
    }
}
