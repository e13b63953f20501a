/*
 * Drives the family doctor purchase screen after logging in, opened with a package type and price
 * as the package popup sends them. A member card must pass the number and code format checks, then
 * the server's match and already-used checks, before the package's services page opens. WeChat and
 * Alipay each store an unpaid order and add no card. The checks read the server's doctorOrders and
 * doctorCards back.
 */
package com.obdelia.shop.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdelia.shop.R;
import com.obdelia.shop.microDoctor.DoctorPayActivity;
import com.obdelia.shop.microDoctor.MicroDoctorActivity;
import com.obdelia.shop.microDoctor.MicroMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The purchase screen as the package popup opens it: member card, WeChat, Alipay. */
public class DoctorPayTest extends DoctorBase {

    /**
     * The extras mirror what the package popup puts on its intent: payMoney and PackageType.
     */
    private DoctorPayActivity open(int type, double money) throws Exception {
        loginAs("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorPayActivity.class)
                .putExtra("payMoney", money).putExtra("PackageType", type);
        return Robolectric.buildActivity(DoctorPayActivity.class, intent).setup().get();
    }

    private static void card(DoctorPayActivity pay, String number, String code) {
        ((EditText) pay.findViewById(R.id.edit_card_num)).setText(number);
        ((EditText) pay.findViewById(R.id.edit_duihuan)).setText(code);
        pay.findViewById(R.id.btnConfirm).performClick();
    }

    @Test
    public void memberCardOpensThePackage() throws Exception {
        DoctorPayActivity pay = open(4, 599.0);
        pay.findViewById(R.id.huiyuan).performClick();
        // A 12-digit card number fails the card check. The 16-digit number then passes, and a
        // 4-digit code fails the code check instead.
        card(pay, "620000000000", "80004");
        toast("请输入正确的会员卡");
        // the fields stay open to be corrected
        assertEquals(View.VISIBLE, pay.findViewById(R.id.huiyuan_layout).getVisibility());
        card(pay, "6200000000000004", "8000");
        toast("请输入正确的兑换码");

        card(pay, "6200000000000004", "80004");
        // A matching card opens the services page for the bought type, 4 with its title, and
        // closes the pay screen.
        Intent main = started(pay);
        assertEquals(MicroMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(4, main.getIntExtra("TYPE", 0));
        assertEquals("视频医生", main.getStringExtra("TITLE"));
        assertTrue(pay.isFinishing());

        // the package list shows it as owned now
        MicroDoctorActivity packages = Robolectric.buildActivity(MicroDoctorActivity.class).setup().get();
        TextView button = packages.findViewById(R.id.micro_btn_4);
        waitFor(() -> button.getText().toString().equals("立即进入"));
    }

    @Test
    public void wrongOrUsedCardIsRefused() throws Exception {
        DoctorPayActivity pay = open(4, 599.0);
        pay.findViewById(R.id.huiyuan).performClick();
        // A well-formed pair that does not match is refused by the server, and the card ending
        // 0001 is refused as already used. Neither finishes the screen or starts another.
        card(pay, "6200000000000004", "80006");
        toast("会员卡号或兑换码错误");
        card(pay, "6200000000000001", "80001");
        toast("该会员卡已使用");
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void wechatOrderIsLeftUnpaid() throws Exception {
        DoctorPayActivity pay = open(4, 599.0);
        pay.findViewById(R.id.weixin).performClick();
        // the request goes to WeChat, which isn't installed here; its answer would come to WXPayEntryActivity
        waitFor(pay::isFinishing);
        // The stored order carries the package price and stays unpaid; doctorCards still holds
        // only its one seeded card.
        JSONObject order = server.db.getJSONArray("doctorOrders").getJSONObject(0);
        assertEquals("wx", order.getString("payType"));
        assertEquals(599.0, order.getDouble("payPrice"), 0);
        assertEquals("unpaid", order.getString("status"));
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals(1, server.db.getJSONArray("doctorCards").length());
    }

    @Test
    public void alipayEndsUnpaid() throws Exception {
        DoctorPayActivity pay = open(4, 599.0);
        // Alipay's SDK answers a call this early on the test clock as a repeat request (5000) and
        // reaches no server; later it would try Alipay's servers, which no test may do
        assertTrue(SystemClock.elapsedRealtime() < 3000);
        pay.findViewById(R.id.ali).performClick();
        toast("支付失败");
        assertEquals("ali", server.db.getJSONArray("doctorOrders").getJSONObject(0).getString("payType"));
        // Unlike the WeChat path, a failed Alipay payment leaves the pay screen open.
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals(1, server.db.getJSONArray("doctorCards").length());
    }
}
