/*
 * Checks the order confirmation screen in its buy-now and cart modes against the shared server,
 * paying by balance, le beans, WeChat and Alipay. Before each test a second, non-default address
 * is added. buyNow builds the intent the goods screen would send with that address already chosen,
 * and loaded waits until the pay amount has been filled. Each test picks a pay row and submits,
 * then reads the orders, wallets and records back from the server to see what was stored and
 * spent.
 */
package com.obdelia.shop.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.obdelia.shop.R;
import com.obdelia.shop.index.OrderConfirmActivity;
import com.obdelia.shop.ui.PaySuccessActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The order screen in its two modes (buy now, cart) and its pay rows: balance, le beans, WeChat, Alipay. */
public class OrderConfirmTest extends CartBase {

    @Before
    public void secondAddress() throws Exception {
        // The added address has defaultStatus 0, so the screen does not pick it on its own. A test
        // only sees it when it is passed in or chosen from the popup.
        server.db.getJSONArray("addresses").put(new JSONObject().put("userAddressCode", "A9").put("userCode", "U1001")
                .put("receiveName", "张小明").put("receivePhone", "13900000009").put("areaCode", "110105")
                .put("receiveAddress", "望京街5号").put("defaultStatus", 0));
    }

    /** Buy now, as the goods screen opens it with the (non-default) address picked there. */
    private static OrderConfirmActivity buyNow(String goodsCode, int goodsType, int amount, String planTime, int leBeansPay,
                                               String attribute, List<String> codes, List<String> values) {
        // isCart false selects buy-now mode. The address extras mirror the added A9 entry, and the
        // attribute codes and values travel as parallel string lists.
        Intent intent = new Intent().putExtra("isCart", false).putExtra("goodsType", goodsType)
                .putExtra("addressIsNon", false).putExtra("area", "北京市,北京市,朝阳区").putExtra("full", "望京街5号")
                .putExtra("name", "张小明").putExtra("phone", "13900000009").putExtra("userAddressCode", "A9")
                .putExtra("goodsCode", goodsCode).putExtra("amount", amount).putExtra("planTime", planTime)
                .putExtra("leBeansPay", leBeansPay).putExtra("selectAttribute", attribute)
                .putStringArrayListExtra("goodsAttributeCodesArg", new ArrayList<>(codes))
                .putStringArrayListExtra("goodsAttributeCodesValueArg", new ArrayList<>(values));
        return loaded(open(OrderConfirmActivity.class, intent));
    }

    /** Waits for the wallet, the addresses and the goods. */
    private static OrderConfirmActivity loaded(OrderConfirmActivity a) {
        // Both request paths are waited on, and then the pay amount must show text, so the goods
        // have loaded before any click.
        replies("/Elderly/GetElderlyForApp", 1);
        replies("UserAddress/GetMyAddress", 1);
        waitFor(() -> text(a, R.id.pay_amount).length() > 0);
        return a;
    }

    @Test
    public void buyNowKeepsTheChosenAddressAndPaysFromTheBalance() throws Exception {
        OrderConfirmActivity a = buyNow("G1001", 2, 1, "2030-01-02 09:00:00", 1, ";4小时 ",
                Arrays.asList("GoodsSizeCode"), Arrays.asList("S4H"));
        View root = a.getWindow().getDecorView();
        // the default address (张阿姨) arrives after the one chosen on the goods screen and leaves it alone
        assertTrue(texts(root).containsAll(Arrays.asList("张小明", "139****0009", "望京街5号", "上门保洁服务", "4小时",
                "预约时间：2030-01-02 09:00:00", "x1", "¥150.0")));
        // With leBeansPay 1 the le-bean pay row stays hidden; the bean test passes 2 and the row
        // shows.
        assertEquals(View.GONE, a.findViewById(R.id.ld_select_layout).getVisibility());
        a.findViewById(R.id.btn_submit).performClick();
        // Submitting before any pay row is chosen only shows a toast.
        toast("请选择支付方式");

        a.findViewById(R.id.yue_select_layout).performClick();
        // The balance row explains a balance of 300.0; paying the 150.0 order leaves 150.0 in the
        // wallet, as asserted at the end.
        assertTrue(texts(a.findViewById(R.id.yue_explanation)).contains("¥300.0"));
        a.findViewById(R.id.btn_submit).performClick();
        waitFor(a::isFinishing);
        next(a, PaySuccessActivity.class);
        JSONObject order = lastOrder();
        assertEquals("上门保洁服务", order.getJSONArray("goods").getJSONObject(0).getString("goodsName"));
        // A balance payment stores status 11 and payType yue.
        assertEquals(11, order.getInt("status"));
        assertEquals("yue", order.getString("payType"));
        assertEquals("张小明", order.getString("receiveName"));
        assertEquals(150.0, server.find("wallets", "userCode", "U1001").getDouble("balance"), 0);
    }

    @Test
    public void beanGoodsArePaidWithBeansWhileTheyLast() throws Exception {
        OrderConfirmActivity a = buyNow("G1004", 1, 2, "", 2, "; ", new ArrayList<>(), new ArrayList<>());
        // Two units of G1004 cost 1000 beans against the 800 held, so the pay amount shows 1000
        // and submit is refused. No order is stored: the four seeded orders stay four.
        assertEquals("800", text(a, R.id.ld_num));
        a.findViewById(R.id.ld_select_layout).performClick();
        assertEquals("1000", text(a, R.id.pay_amount));
        a.findViewById(R.id.btn_submit).performClick();
        toast("乐豆不足");
        assertFalse(a.isFinishing());
        assertEquals(4, server.db.getJSONArray("orders").length());

        // One unit costs 500 beans, which passes. The wallet drops from 800 to 300, and a bean
        // record of 500 is stored under the new order's business code.
        a = buyNow("G1004", 1, 1, "", 2, "; ", new ArrayList<>(), new ArrayList<>());
        a.findViewById(R.id.ld_select_layout).performClick();
        a.findViewById(R.id.btn_submit).performClick();
        waitFor(a::isFinishing);
        next(a, PaySuccessActivity.class);
        assertEquals("ledou", lastOrder().getString("payType"));
        assertEquals(1, lastOrder().getInt("status"));
        assertEquals(300, server.find("wallets", "userCode", "U1001").getInt("leBeans"));
        assertEquals(500, server.find("leBeansRecords", "orderBusinessCode", lastOrder().getString("orderBusinessCode")).getInt("number"));
    }

    @Test
    public void cartGoodsBecomeUnpaidOrdersWhenHandedToWeChat() throws Exception {
        // Two cart rows are seeded: two units of G1003 and one unit of G1002, each with its
        // product code.
        inCart("CG1", "G1003", "P10031", 2, "");
        inCart("CG2", "G1002", "P10021", 1, "");
        OrderConfirmActivity a = loaded(open(OrderConfirmActivity.class, new Intent().putExtra("isCart", true)
                .putStringArrayListExtra("cartGoodsCodeList", new ArrayList<>(Arrays.asList("CG1", "CG2")))));
        View root = a.getWindow().getDecorView();
        // Cart mode starts with the default address. The popup then switches to the added address,
        // whose street text must appear on screen.
        assertTrue(texts(root).containsAll(Arrays.asList("张阿姨", "老人防滑健步鞋", "39 黑色", "x2", "老年营养奶粉", "¥526.0")));

        a.findViewById(R.id.address_layout).performClick();
        tap(popup(), "张小明");
        assertTrue(texts(root).contains("望京街5号"));
        a.findViewById(R.id.yue_select_layout).performClick();
        a.findViewById(R.id.btn_submit).performClick();
        // The balance of 300.0 is below the cart total, so the balance payment is refused and
        // nothing changes: both cart rows and the four orders stay.
        toast("余额不足");
        assertEquals(2, server.db.getJSONArray("cartGoods").length());
        assertEquals(4, server.db.getJSONArray("orders").length());

        a.findViewById(R.id.wx_select_layout).performClick();
        a.findViewById(R.id.btn_submit).performClick();
        // WeChat isn't installed here: the request goes nowhere and the orders wait to be paid
        waitFor(a::isFinishing);
        // The screen closes with RESULT_OK and starts nothing. Both cart rows have become orders 4
        // and 5, each with status 0, an empty payType and the address chosen in the popup.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(0, server.db.getJSONArray("cartGoods").length());
        JSONArray orders = server.db.getJSONArray("orders");
        assertEquals(6, orders.length());
        for (int i = 4; i < 6; i++) {
            assertEquals(0, orders.getJSONObject(i).getInt("status"));
            assertEquals("", orders.getJSONObject(i).getString("payType"));
            assertEquals("张小明", orders.getJSONObject(i).getString("receiveName"));
        }
        // The first new order, for the two units of G1003, is priced 398.0.
        assertEquals(398.0, orders.getJSONObject(4).getDouble("price"), 0);
    }

    @Test
    public void failedAlipayEndsWithTheOrderUnpaid() throws Exception {
        // With leBeansPay 1 only the money pay rows are offered; the Alipay row is chosen before
        // the clock check.
        OrderConfirmActivity a = buyNow("G1002", 1, 1, "", 1, "; ", new ArrayList<>(), new ArrayList<>());
        a.findViewById(R.id.zfb_select_layout).performClick();
        // Alipay's SDK answers a call this early on the test clock as a repeat request (5000) and
        // reaches no server; later it would try Alipay's servers, which no test may do
        assertTrue(SystemClock.elapsedRealtime() < 3000);
        a.findViewById(R.id.btn_submit).performClick();
        toast("支付失败");
        // The failed payment closes the screen with no next screen, and the stored order keeps
        // status 0 and the goods it was placed for.
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(0, lastOrder().getInt("status"));
        assertEquals("老年营养奶粉", lastOrder().getJSONArray("goods").getJSONObject(0).getString("goodsName"));
    }
}
