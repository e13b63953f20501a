/*
 * Robolectric tests for the housekeeper admin WebView page and the screens its JavaScript calls
 * open: bank card, withdrawal, withdrawal record, rebates, orders and code scanning. Before each
 * test, the housekeeper logs in and the admin page is opened. Form screens are started for a
 * result; the tests fill them in and hand their result back with `answer`, then check the
 * javascript: URL the page receives. Server state is read and changed through `me()`, the live
 * housekeeper record.
 */
package com.obdelia.shop.housekeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.king.zxing.CameraScan;
import com.king.zxing.CaptureActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.housekeepers.BandCardAddActivity;
import com.obdelia.shop.housekeepers.HousekeepersAdminActivity;
import com.obdelia.shop.housekeepers.HousekeepersOrderActivity;
import com.obdelia.shop.housekeepers.HousekeepersRebateActivity;
import com.obdelia.shop.housekeepers.RecordActivity;
import com.obdelia.shop.housekeepers.WithdrawActivity;
import com.obdelia.shop.index.IndexToGoodsDetailActivity;
import com.obdelia.shop.ui.OrderDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The housekeeper's admin page and the screens it opens, as the housekeeper (13800000002) uses them. */
public class HousekeepersTest extends PageBase {
    /**
     * The phone number of a housekeeper on the test server. 13800000001 is a user who is not a
     * housekeeper.
     */
    private static final String ME = "13800000002";
    /**
     * The admin screen and its WebView are set up again before each test by openAdmin.
     */
    private HousekeepersAdminActivity admin;
    private WebView page;

    /**
     * Also checks that the admin page asset exists, through `page`.
     */
    @Before
    public void openAdmin() throws Exception {
        loginAs(ME);
        admin = open(HousekeepersAdminActivity.class, new Intent());
        page = page(admin, R.id.housekeepersAdmin, "housekeepersAdmin/housekeepersAdmin.html");
    }

    /**
     * Returns the server's own record, so a change made to it (as for the bank card below) is seen
     * by the next request.
     */
    private static JSONObject me() {
        return server.find("housekeepers", "phone", ME);
    }

    @Test
    public void adminPageShowsTheBalanceOfTheHousekeeperOnly() throws Exception {
        assertEquals("管家管理", title(admin));
        assertEquals(ME, js(page, "getLoginnum"));
        JSONObject info = (JSONObject) ask("Housekeeper/Info", ME);
        // 128.5 is the balance the withdrawal test starts from.
        assertEquals(128.5, info.getDouble("balance"), 0);
        assertEquals("S2001", info.getString("code"));
        // A number that is not a housekeeper gets the refusal message, because `ask` returns the
        // message when error is non-zero.
        assertEquals("您还不是管家", ask("Housekeeper/Info", "13800000001"));
    }

    @Test
    public void aBankCardIsCheckedThenAddedAndShownOnThePage() throws Exception {
        js(page, "sendBandCardAdd");
        // Request code 1 is the bank-card form. The withdrawal form uses 2.
        IntentForResult started = forResult(admin, BandCardAddActivity.class, 1);
        BandCardAddActivity form = open(BandCardAddActivity.class, started.intent);
        assertEquals("银行卡号添加", title(form));
        form.findViewById(R.id.submit).performClick();
        assertEquals("真实姓名不能为空", toast());
        type(form, R.id.et_name, "李四");
        type(form, R.id.et_bandCard, "6222020200112233447");
        type(form, R.id.et_bandName, "工商银行");
        form.findViewById(R.id.submit).performClick();
        // This card number is refused. The one typed next differs only in its last digit and is
        // accepted.
        assertEquals("银行卡号格式不正确", toast());

        type(form, R.id.et_bandCard, "6222020200112233446");
        form.findViewById(R.id.submit).performClick();
        waitFor(form::isFinishing);
        assertEquals("添加成功", toast());
        assertEquals("6222020200112233446", me().getJSONArray("bankCards").getJSONObject(0).getString("bankcard"));
        answer(admin, started, form);
        // The saved card number is handed back to the page through resultBandCard.
        assertEquals("javascript:resultBandCard('6222020200112233446')", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aWithdrawalIsCheckedThenLowersTheBalanceAndIsRecorded() throws Exception {
        // The page passes the balance as a string, and the form shows it as the current rebate
        // amount.
        js(page, "sendWithdraw", "128.5");
        IntentForResult started = forResult(admin, WithdrawActivity.class, 2);
        WithdrawActivity form = open(WithdrawActivity.class, started.intent);
        assertEquals("当前返利金额为 ￥128.5", text(form, R.id.tv_money));
        form.findViewById(R.id.submit).performClick();
        assertEquals("请输入提现金额", toast());
        type(form, R.id.et_balance, "200");
        form.findViewById(R.id.submit).performClick();
        assertEquals("输入金额不能大于返利总金额", toast());
        form.findViewById(R.id.cashAll).performClick();
        // "Withdraw all" fills in only the whole-number part: 128.5 becomes 128. That is why 0.5
        // is left after withdrawing.
        assertEquals("128", text(form, R.id.et_balance));
        form.findViewById(R.id.submit).performClick();
        // Without a bank card on the record the withdrawal is refused, and the form stays open.
        waitFor(() -> "请先添加银行卡".equals(toast()));
        assertFalse(form.isFinishing());

        // The card is added straight to the server record, so the retry passes the card check.
        me().getJSONArray("bankCards").put(new JSONObject().put("bankcard", "6222020200112233446"));
        form.findViewById(R.id.submit).performClick();
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals(0.5, me().getDouble("balance"), 0);
        answer(admin, started, form);
        assertEquals("javascript:resultWithdraw()", shadowOf(page).getLastLoadedUrl());

        js(page, "sendTiXianRecord");
        RecordActivity record = follow(admin, RecordActivity.class);
        assertEquals("提现记录", title(record));
        assertEquals(ME, js(page(record, R.id.housekeepersPage, "housekeepersAdmin/record/record.html"), "getLoginnum"));
        JSONObject line = ((JSONArray) ask("Housekeeper/Withdrawals", ME)).getJSONObject(0);
        // The record keeps the 128 withdrawn, waiting for review.
        assertEquals(128, line.getInt("amount"));
        assertEquals("审核中", line.getString("status"));
    }

    @Test
    public void rebatesAreThoseOfTheCodeThePageGives() throws Exception {
        // The rebate screen takes its code from the page call and offers it to its own page
        // through getCode.
        js(page, "sendHousekeepersRebate", "S2001");
        HousekeepersRebateActivity rebate = follow(admin, HousekeepersRebateActivity.class);
        assertEquals("返利明细", title(rebate));
        assertEquals("S2001", js(page(rebate, R.id.housekeepersPage, "housekeepersAdmin/rebate/rebate.html"), "getCode"));
        assertEquals("OB2001", ((JSONArray) ask("Housekeeper/Rebates", ME, "code", "S2001")).getJSONObject(0).getString("orderBusinessCode"));
        // A code that is not this housekeeper's is refused.
        assertEquals("管家编号有误", ask("Housekeeper/Rebates", ME, "code", "S2002"));
    }

    @Test
    public void servedOrdersOpenTheirDetailAndGoods() throws Exception {
        js(page, "sendHousekeepersOrder");
        HousekeepersOrderActivity orders = follow(admin, HousekeepersOrderActivity.class);
        assertEquals("管家订单", title(orders));
        WebView list = page(orders, R.id.housekeepersOrder, "housekeepersAdmin/housekeepersOrder/housekeepersOrder.html");
        JSONArray served = (JSONArray) ask("Housekeeper/Orders", ME);
        // Exactly one order was served by this housekeeper. Its first item is goods G1001.
        assertEquals(1, served.length());
        assertEquals("G1001", served.getJSONObject(0).getJSONArray("goods").getJSONObject(0).getString("goodsCode"));

        js(list, "sendIndexToGoodsDetail", "G1001");
        // The goods detail is started without a result and carries the goods code as an extra.
        Intent goods = shadowOf(orders).getNextStartedActivity();
        assertEquals(IndexToGoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("G1001", goods.getStringExtra("goodsCode"));
        js(list, "sendOrderDetail", "OB2001");
        OrderDetailActivity detail = follow(orders, OrderDetailActivity.class);
        waitFor(() -> texts(detail.findViewById(android.R.id.content)).contains("张阿姨"));
    }

    @Test
    public void aScannedOrderCodeOpensThatOrder() throws Exception {
        js(page, "sendScanCode");
        IntentForResult scan = forResult(admin, CaptureActivity.class, 111);
        // A cancelled scan must start nothing.
        shadowOf(admin).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(admin).getNextStartedActivity());

        // The scanned text is taken as an order code. Its detail shows the consignee and a number
        // from that order.
        shadowOf(admin).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(CameraScan.SCAN_RESULT, "OB2001"));
        OrderDetailActivity detail = follow(admin, OrderDetailActivity.class);
        waitFor(() -> texts(detail.findViewById(android.R.id.content)).contains("张阿姨"));
        assertTrue(texts(detail.findViewById(android.R.id.content)).contains("202405031000004"));
    }
}
