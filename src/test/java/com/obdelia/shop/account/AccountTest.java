/*
 * Drives the login screen and the screens it opens through Robolectric against the test server.
 * Each flow types into fields, clicks, and waits on the main looper for the server's reply. It
 * then checks the started activity, the toasts, the saved preferences and the server's user rows.
 * Each next screen is built from the intent the previous one recorded, so extras carry through as
 * on a device. Verification codes are read straight from the server after the send button, and the
 * tab screen is only checked as started, never built.
 */
package com.obdelia.shop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.obdelia.server.AccountApi;
import com.obdelia.shop.BaseTabActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.RegisterLogin.GetPwdActivity;
import com.obdelia.shop.RegisterLogin.denglu_ac;
import com.obdelia.shop.ShopBase;
import com.obdelia.shop.register.AgreementActivity;
import com.obdelia.shop.register.RegActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Log in, register, reset the password and read the agreement, from the login screen. */
public class AccountTest extends ShopBase {

    /** The login screen asks for storage when it opens (and then starts push): the user allows it. */
    @Before
    public void allowStorage() {
        // Runs before every test, so any screen a test builds already holds both storage
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * FrontUser holds the saved session under data_str, and KeepUser the remembered password under
     * Loginpwd, as the assertions below read them.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Sets the text directly, with no key events; an id that is not an EditText fails with a
     * ClassCastException.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks a view and opens the activity it starts, with the intent it was given. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> expected) {
        // The click only records the start; Robolectric does not open the next activity by itself.
        from.findViewById(id).performClick();
        // getNextStartedActivity also takes the intent off the queue, so a later call sees only
        // newer starts.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Building with the recorded intent gives the new screen the extras the old one added,
        // such as the os extra checked in registration.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Waits until the screen starts the tab screen (which is not opened: its tabs come later). */
    private static void tabsStartedBy(Activity a) {
        // The start comes only after the server's reply is handled, hence the wait; peek leaves
        // the intent queued so the line below can take it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(BaseTabActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Only the latest toast is compared, so an earlier match that was followed by another toast
     * keeps the wait going until it times out.
     */
    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String code(String purpose, String phone) {
        // Taken under the server's lock so the read does not overlap a request being handled; the
        // result is null until the send request has arrived.
        synchronized (server) {
            return AccountApi.lastCode(server, purpose, phone);
        }
    }

    /** The login screen with the agreement ticked and the given phone and password. */
    private static denglu_ac loginScreen(String phone, String pwd) {
        // Built without an intent, unlike open, which passes the recorded one through.
        denglu_ac login = Robolectric.buildActivity(denglu_ac.class).setup().get();
        // A null phone leaves both fields as the screen fills them itself, as from KeepUser on a
        // later start.
        if (phone != null) {
            type(login, R.id.edit_phone, phone);
            type(login, R.id.edit_pwd, pwd);
        }
        // One click ticks the agreement box; logInMistakesAreRefused leaves it unticked to reach
        // that refusal first.
        login.findViewById(R.id.checkbox).performClick();
        return login;
    }

    /** Logs in from the login screen and returns the session it saved. */
    private static JSONObject logsIn(String phone, String pwd) throws Exception {
        denglu_ac login = loginScreen(phone, pwd);
        login.findViewById(R.id.btn_login).performClick();
        // Returns only after the login reply was handled and the tab screen started.
        tabsStartedBy(login);
        // With nothing saved, the empty default makes the JSONObject constructor throw, so a
        // missing session fails here.
        JSONObject session = new JSONObject(prefs("FrontUser").getString("data_str", ""));
        assertEquals(phone, session.getJSONObject("user").getString("phone"));
        return session;
    }

    @Test
    public void logInSavesTheSessionAndOpensTheTabs() throws Exception {
        JSONObject session = logsIn("13800000001", "123456");
        JSONObject user = session.getJSONObject("user");
        assertEquals("110101195001011234", session.getString("idCard"));
        // get returns the raw value, so the comparison passes only for the Integer 1, not for a
        // string or a long.
        assertEquals(1, user.get("userType"));
        assertEquals("U1001", user.getString("userCode"));
        assertEquals("G001", user.getString("governmentCode"));
        assertEquals("张阿姨", user.getString("name"));
        assertTrue(user.has("headImg") && user.has("staffCode"));
        assertEquals("U1001", session.getJSONObject("userAppInfo").getString("userCode"));
        assertTrue(session.getJSONObject("userAppInfo").has("regId"));
        // The password typed into the form is kept for the next start.
        assertEquals("123456", prefs("KeepUser").getString("Loginpwd", ""));
        // the server keeps the device's push family
        assertEquals("other", server.find("users", "phone", "13800000001").getString("os"));
        // the next start fills the form from KeepUser
        denglu_ac again = Robolectric.buildActivity(denglu_ac.class).setup().get();
        // A fresh login screen fills the phone from what the previous login kept.
        assertEquals("13800000001", ((EditText) again.findViewById(R.id.edit_phone)).getText().toString());
    }

    @Test
    public void logInMistakesAreRefused() {
        denglu_ac login = Robolectric.buildActivity(denglu_ac.class).setup().get();
        type(login, R.id.edit_phone, "13800000001");
        type(login, R.id.edit_pwd, "123456");
        login.findViewById(R.id.btn_login).performClick();
        // The agreement is unticked, so this refusal comes first and needs no server, which is why
        // no wait is used.
        assertEquals("请勾选下面用户协议及隐私政策", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.checkbox).performClick();
        type(login, R.id.edit_pwd, "");
        login.findViewById(R.id.btn_login).performClick();
        // With the box ticked, an empty password is refused locally as well.
        assertEquals("输入密码", ShadowToast.getTextOfLatestToast());

        // A wrong password does reach the server: the refusal arrives with its reply, and
        // afterwards nothing is started and no session is saved.
        type(login, R.id.edit_pwd, "000000");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("手机号或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", prefs("FrontUser").getString("data_str", ""));
    }

    @Test
    public void registerWithOperatorsNearbyThenLogIn() throws Exception {
        // Permission, an enabled GPS provider and a last known fix are set before the register
        // screen opens, since it uses them to load the nearby centres.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // The two names asserted below are the server's answer for this point.
        here.setLatitude(39.93);
        here.setLongitude(116.42);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        RegActivity reg = open(loginScreen(null, null), R.id.register_click, RegActivity.class);
        assertEquals("other", reg.getIntent().getStringExtra("os"));
        // The wait below works only if the screen fills this same list object rather than
        // replacing the field.
        List<?> names = ReflectionHelpers.getField(reg, "governmentNameList");
        waitFor(() -> !names.isEmpty());
        assertEquals("[东城社区养老服务中心, 朝阳社区养老服务中心]", names.toString());

        String phone = "13800000003";
        type(reg, R.id.edit_name, "王大爷");
        type(reg, R.id.edit_idCard, "110101194501011111");
        type(reg, R.id.edit_phone, phone);
        type(reg, R.id.edit_new_pwd, "abc123");
        reg.findViewById(R.id.btn_sendCode).performClick();
        // The code is read from the server rather than from a message; the wait covers the send
        // reply being handled.
        waitFor(() -> code("reg", phone) != null);
        type(reg, R.id.edit_VerificationCode, code("reg", phone));
        reg.findViewById(R.id.edit_group).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button confirms the picker's default choice, which here is the first
        // centre; idle then runs the posted work before the field is read.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("东城社区养老服务中心", ((EditText) reg.findViewById(R.id.edit_group)).getText().toString());
        reg.findViewById(R.id.radio_img).performClick();
        reg.findViewById(R.id.btn_register).performClick();
        tabsStartedBy(reg);

        JSONObject user = server.find("users", "phone", phone);
        assertEquals("王大爷", user.getString("name"));
        assertEquals("G001", user.getString("governmentCode"));
        // A successful registration uses up the code, so the server no longer returns one for this
        // phone.
        assertNull(code("reg", phone));
        assertEquals(user.getString("userCode"), new JSONObject(prefs("FrontUser").getString("data_str", ""))
                .getJSONObject("user").getString("userCode"));

        // Clearing the saved session means the login below must write its own session instead of
        // leaving the one from registration.
        prefs("FrontUser").edit().clear().commit();
        logsIn(phone, "abc123");
    }

    @Test
    public void registerRefusesAnEmptyFieldAndAShortPhone() {
        RegActivity reg = open(loginScreen(null, null), R.id.register_click, RegActivity.class);
        type(reg, R.id.edit_name, "王大爷");
        type(reg, R.id.edit_phone, "13800000003");
        reg.findViewById(R.id.btn_register).performClick();
        // With name and phone filled, the first refusal is the empty id card, and it comes without
        // a request.
        assertEquals("输入身份证", ShadowToast.getTextOfLatestToast());

        type(reg, R.id.edit_idCard, "110101194501011111");
        // Ten digits, one short, so the phone's format is refused.
        type(reg, R.id.edit_phone, "1380000000");
        reg.findViewById(R.id.btn_register).performClick();
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        // Neither attempt created a user for the valid number.
        assertNull(server.find("users", "phone", "13800000003"));
    }

    @Test
    public void resetThePasswordWithACodeThenLogIn() throws Exception {
        GetPwdActivity reset = open(loginScreen(null, null), R.id.forget_click, GetPwdActivity.class);
        // The visible texts include the screen's title.
        assertTrue(texts(reset.getWindow().getDecorView()).contains("忘记密码"));
        String phone = "13800000001";
        type(reset, R.id.edit_phone, phone);
        reset.findViewById(R.id.btn_sendCode).performClick();
        waitFor(() -> code("find", phone) != null);
        type(reset, R.id.edit_VerificationCode, code("find", phone));
        type(reset, R.id.edit_new_pwd, "778899");
        reset.findViewById(R.id.btn_update).performClick();
        // A successful reset also logs in: the tab screen starts and KeepUser gets the new
        // password.
        tabsStartedBy(reset);

        assertEquals("778899", server.find("users", "phone", phone).getString("password"));
        assertEquals("778899", prefs("KeepUser").getString("Loginpwd", ""));
        prefs("FrontUser").edit().clear().commit();
        logsIn(phone, "778899");
    }

    @Test
    public void resetRefusesAWrongCode() throws Exception {
        GetPwdActivity reset = open(loginScreen(null, null), R.id.forget_click, GetPwdActivity.class);
        String phone = "13800000001";
        type(reset, R.id.edit_phone, phone);
        reset.findViewById(R.id.btn_sendCode).performClick();
        waitFor(() -> code("find", phone) != null);
        // Any six digits other than the real code: if the code happens to be 000000, 111111 is
        // sent instead, so a match by chance is impossible.
        type(reset, R.id.edit_VerificationCode, code("find", phone).equals("000000") ? "111111" : "000000");
        type(reset, R.id.edit_new_pwd, "778899");
        reset.findViewById(R.id.btn_update).performClick();
        waitForToast("验证码错误");
        assertNull(shadowOf(reset).getNextStartedActivity());
        // The seed password is still in place, so the refused reset changed nothing.
        assertEquals("123456", server.find("users", "phone", phone).getString("password"));
    }

    @Test
    public void theAgreementOpensFromLoginAndRegister() {
        denglu_ac login = loginScreen(null, null);
        AgreementActivity fromLogin = open(login, R.id.userTerms, AgreementActivity.class);
        // The expected text comes from the same resource the screen shows, so the check holds
        // whatever the text says.
        String text = login.getString(R.string.agreement_text);
        assertTrue(texts(fromLogin.getWindow().getDecorView()).contains(text));
        fromLogin.findViewById(R.id.bar_exit).performClick();
        // isFinishing turns true once finish has been called on the agreement screen.
        assertTrue(fromLogin.isFinishing());

        // Registration is opened from the same login screen after the agreement screen has closed.
        RegActivity reg = open(login, R.id.register_click, RegActivity.class);
        AgreementActivity fromReg = open(reg, R.id.userTerms, AgreementActivity.class);
        List<String> shown = texts(fromReg.getWindow().getDecorView());
        // Opened from registration, the agreement screen also shows its title resource.
        assertTrue(shown.contains(login.getString(R.string.agreement_title)) && shown.contains(text));
    }
}
