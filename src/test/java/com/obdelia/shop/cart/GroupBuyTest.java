/*
 * Drives the group-buy flow end to end through the detail page's bridge and then the order page's
 * bridge, and reads the server's stored orders back to check the result. groupOrder opens the
 * detail screen, follows its bridge calls to the order screen and returns that screen's bridge.
 * choose answers the address and housekeeper pickers that the order screen starts for a result.
 * order posts the submission that the page's script would post. Both tests end with the order left
 * unpaid, one after an Alipay failure and one after a WeChat hand-off.
 */
package com.obdelia.shop.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdelia.shop.R;
import com.obdelia.shop.housekeepers.GuanJiaListActivity;
import com.obdelia.shop.index.IndexToTuanGouGoodsDetailActivity;
import com.obdelia.shop.index.OrderConfirmGroupActivity;
import com.obdelia.shop.ui.MyAddressActivity;
import com.obdelia.shop.ui.MyOrdersActivity;
import com.obdelia.shop.ui.ShoppingCardActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The group-buy detail and its order page: address, housekeeper, WeChat or Alipay (orders stay unpaid). */
public class GroupBuyTest extends CartBase {
    /**
     * Asset folder that both WebView pages load from; each page() call is given a full page URL
     * built on it.
     */
    private static final String HTML = "file:///android_asset/www/Itcarev5/html/";

    /** The group-buy order screen as the detail page's 立即下单 opens it, and its page's bridge. */
    private static Object groupOrder(OrderConfirmGroupActivity[] screen) throws Exception {
        IndexToTuanGouGoodsDetailActivity detail = open(IndexToTuanGouGoodsDetailActivity.class,
                new Intent().putExtra("goodsCode", "G1005"));
        Object bridge = page(detail.findViewById(R.id.indexToTuanGouGoodSDetail),
                HTML + "indexToTuanGouGoodsDetail/indexToTuanGouGoodsDetail.html");
        // sendGouWuChe starts the cart screen first; next consumes that start, so the later next
        // sees the order screen and not the cart.
        call(bridge, "sendGouWuChe");
        next(detail, ShoppingCardActivity.class);
        call(bridge, "sendYfOrderConfirm", "G1005", "康复理疗上门服务");
        // The started intent is built into a live activity so its header and WebView can be
        // checked.
        screen[0] = open(OrderConfirmGroupActivity.class, next(detail, OrderConfirmGroupActivity.class));
        assertEquals("团购立即下单", ((TextView) screen[0].findViewById(R.id.headerTitle)).getText().toString());
        return page(screen[0].findViewById(R.id.orderConfirmGroup), HTML + "orderConfirmGroup/orderConfirmGroup.html");
    }

    /** The page's order ("the page runs no script here": the test posts what its script posts). */
    private static JSONObject order(String payType, String housekeeperCode) throws Exception {
        // An empty housekeeperCode gets a message reply instead of data, as the first test asserts
        // with 请选择管家.
        return post("AppCare/GroupBuySubmit", new JSONObject().put("phone", "13800000001").put("goodsCode", "G1005")
                .put("userAddressCode", "A1001").put("housekeeperCode", housekeeperCode).put("payType", payType));
    }

    /** A list screen started for a result answers with its choice under "data"; the page is given it. */
    private static String choose(OrderConfirmGroupActivity group, Class<?> list, int requestCode, JSONObject chosen) {
        // A start for a result lands in two queues. The pick is read from the result queue here,
        // and the next line drains the plain started-activity queue, so later null checks only see
        // starts made after the choice.
        IntentForResult pick = shadowOf(group).getNextStartedActivityForResult();
        shadowOf(group).getNextStartedActivity();
        assertEquals(list.getName(), pick.intent.getComponent().getClassName());
        assertEquals(requestCode, pick.requestCode);
        // Feeding the result back runs the screen's result handling, which loads a javascript: URL
        // into the page; that URL is returned for the caller to compare.
        shadowOf(group).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", chosen.toString()));
        return shadowOf((WebView) group.findViewById(R.id.orderConfirmGroup)).getLastLoadedUrl();
    }

    @Test
    public void orderWithAddressAndHousekeeperStaysUnpaidWhenAlipayFails() throws Exception {
        OrderConfirmGroupActivity[] screen = new OrderConfirmGroupActivity[1];
        Object js = groupOrder(screen);
        OrderConfirmGroupActivity group = screen[0];
        assertEquals("G1005", call(js, "getGoodsCode"));
        assertEquals("康复理疗上门服务", call(js, "getGoodsTypeName"));
        assertEquals("13800000001", call(js, "getLoginnum"));

        call(js, "sendMyAddress");
        // The address list is told which screen asked through its isMy extra, which holds the
        // order screen's title.
        assertEquals("团购立即下单", shadowOf(group).peekNextStartedActivityForResult().intent.getStringExtra("isMy"));
        JSONObject address = post("UserAddress/GetMyAddress", new JSONObject().put("userCode", "U1001"))
                .getJSONArray("data").getJSONObject(0);
        // The chosen address reaches the page as resultAddress, with its JSON quoted as one string
        // literal. Request code 1 marks the address pick and 2 the housekeeper pick below.
        assertEquals("javascript:resultAddress(" + JSONObject.quote(address.toString()) + ")",
                choose(group, MyAddressActivity.class, 1, address));
        call(js, "sendGuanJiaList");
        JSONObject keeper = post("Housekeeper/Near", new JSONObject().put("lat", "39.96").put("lon", "116.42"))
                .getJSONArray("data").getJSONObject(0);
        assertEquals("javascript:resultGuanJia(" + JSONObject.quote(keeper.toString()) + ")",
                choose(group, GuanJiaListActivity.class, 2, keeper));

        // Without a housekeeper the server refuses the order. With the picked keeper's code it
        // returns the Alipay string that is passed to goAliPay.
        assertEquals("请选择管家", order("ali", "").getString("message"));
        JSONObject pay = order("ali", keeper.getString("userCode")).getJSONObject("data");
        // Alipay's SDK answers a call this early on the test clock as a repeat request (5000) and
        // reaches no server; later it would try Alipay's servers, which no test may do
        assertTrue(SystemClock.elapsedRealtime() < 3000);
        call(js, "goAliPay", pay.getString("appUseStr"));
        toast("支付失败");
        // After the failed payment the screen closes without opening another screen. The stored
        // order keeps status 10, the first keeper from the Near list (U1002) and the price 200.0.
        assertTrue(group.isFinishing());
        assertNull(shadowOf(group).getNextStartedActivity());
        JSONObject order = lastOrder();
        assertEquals(10, order.getInt("status"));
        assertEquals("U1002", order.getString("housekeeperCode"));
        assertEquals(200.0, order.getDouble("price"), 0);
    }

    @Test
    public void weChatOrderWaitsToBePaidInMyOrders() throws Exception {
        OrderConfirmGroupActivity[] screen = new OrderConfirmGroupActivity[1];
        Object js = groupOrder(screen);
        // The WeChat fields come from the server's wxPayMap and are passed to goWxPay in the order
        // it takes them.
        JSONObject wx = order("wx", "U1002").getJSONObject("data").getJSONObject("wxPayMap");
        call(js, "goWxPay", wx.getString("appid"), wx.getString("partnerid"), wx.getString("prepayid"),
                wx.getString("package"), wx.getString("noncestr"), wx.getString("timestamp"), wx.getString("sign"));
        // WeChat isn't installed here: the request goes nowhere
        assertTrue(screen[0].isFinishing());
        // Handing the request to WeChat records no payment type on the order.
        assertEquals("", lastOrder().getString("payType"));

        call(js, "sendMyOrders");
        // sendMyOrders starts the orders list, which opens with 普通订单 as its title.
        MyOrdersActivity orders = open(MyOrdersActivity.class, next(screen[0], MyOrdersActivity.class));
        assertEquals("普通订单", ((TextView) orders.findViewById(R.id.reuse_title)).getText().toString());
    }
}
