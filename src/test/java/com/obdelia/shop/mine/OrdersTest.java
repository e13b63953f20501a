/*
 * Tests the orders list, opened with the title, flag and orderType extras that select normal or
 * service orders. It covers the status tabs, cancelling and confirming receipt through a dialog,
 * the pay popup with its WeChat and Alipay choices, and a goods row opening the order detail.
 * Changes are checked against each order's status in the server's "orders" collection. Row order
 * in the seed data matters: row 0 is OB1002 awaiting receipt, row 1 is OB1001 unpaid, and row 2 is
 * a finished order.
 */
package com.obdelia.shop.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obdelia.shop.R;
import com.obdelia.shop.ui.MyOrdersActivity;
import com.obdelia.shop.ui.OrderDetailActivity;
import com.obdelia.shop.ui.RefundActivity;

import org.junit.Test;

import java.util.Arrays;

/** The order list as the mine tab opens it: tabs by status, cancel, confirm receipt, pay; the order detail. */
public class OrdersTest extends MineBase {

    /**
     * Waits until the list holds exactly count orders, so a wrong tab or kind shows up as a
     * timeout.
     */
    private MyOrdersActivity orders(String title, String flag, int type, int count) {
        MyOrdersActivity a = open(MyOrdersActivity.class, new Intent()
                .putExtra("title", title).putExtra("flag", flag).putExtra("orderType", type));
        waitFor(() -> list(a).getAdapter().getItemCount() == count);
        return a;
    }

    private static RecyclerView list(MyOrdersActivity a) {
        return a.findViewById(R.id.order_recycler);
    }

    private static int status(String code) throws Exception {
        return find("orders", "orderBusinessCode", code).getInt("status");
    }

    /**
     * The popup opened by the row's pay button is read from the application's shadow as the latest
     * PopupWindow.
     */
    private static PopupWindow payPopup(MyOrdersActivity a, int row) {
        row(list(a), row).findViewById(R.id.btn_pay_order).performClick();
        return shadowOf(a.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void tabsListTheOrdersOfTheirStatus() throws Exception {
        MyOrdersActivity a = orders("普通订单", "normal", 1, 3);
        TabLayout tabs = a.findViewById(R.id.base_tablayout);
        // Normal orders have nine status tabs; service orders, checked below, have eight.
        assertEquals(9, tabs.getTabCount());
        // The first three texts of a row are the shop, the status and the time.
        assertEquals(Arrays.asList("悦家商城", "待收货", "2024-05-02 09:30"), texts(row(list(a), 0)).subList(0, 3));

        tabs.getTabAt(1).select();
        // Tab 1 holds the single unpaid order.
        waitFor(() -> list(a).getAdapter().getItemCount() == 1);
        View unpaid = row(list(a), 0);
        // The price is shown with one decimal, so 128 appears as "¥128.0".
        assertTrue(texts(unpaid).containsAll(Arrays.asList("待付款", "取消订单", "去支付", "¥128.0")));

        // an empty tab shows the hint and none of the last tab's orders
        tabs.getTabAt(5).select();
        // The adapter is emptied as well, so rows from the previous tab do not stay visible under
        // the hint.
        waitFor(() -> a.findViewById(R.id.hint_layout).getVisibility() == View.VISIBLE);
        assertEquals("暂无订单", ((TextView) a.findViewById(R.id.hint_txt)).getText().toString());
        assertEquals(0, list(a).getAdapter().getItemCount());

        // Service orders use flag "server" and orderType 2, and the seed has one.
        MyOrdersActivity service = orders("服务订单", "server", 2, 1);
        assertEquals(8, ((TabLayout) service.findViewById(R.id.base_tablayout)).getTabCount());
        // the pay pages open the list without naming its kind
        MyOrdersActivity fromPay = open(MyOrdersActivity.class, new Intent());
        waitFor(() -> list(fromPay).getAdapter().getItemCount() == 3);
    }

    @Test
    public void cancelAndConfirmReceiptMoveTheOrders() throws Exception {
        MyOrdersActivity a = orders("普通订单", "normal", 1, 3);
        // Row 1 is OB1001. In these dialogs the negative button is the one that carries out the
        // action.
        row(list(a), 1).findViewById(R.id.btn_cancel_order).performClick();
        tapDialog(R.id.dialog_negative);
        toast("取消成功");
        // A cancelled order moves to status 6.
        assertEquals(6, status("OB1001"));

        row(list(a), 0).findViewById(R.id.btn_confirm).performClick();
        tapDialog(R.id.dialog_negative);
        toast("确认收货成功");
        // Confirming receipt of OB1002 moves it to status 3.
        assertEquals(3, status("OB1002"));
    }

    @Test
    public void weChatPayLeavesTheOrderUnpaid() throws Exception {
        MyOrdersActivity a = orders("普通订单", "normal", 1, 3);
        View popup = payPopup(a, 1).getContentView();
        popup.findViewById(R.id.btn_pay).performClick();
        // Paying before choosing a method only shows this toast.
        toast("请选择支付方式");
        popup.findViewById(R.id.wx_select_layout).performClick();
        popup.findViewById(R.id.btn_pay).performClick();
        // the request goes to WeChat (not installed here), whose answer would reach WXPayEntryActivity
        waitFor(a::isFinishing);
        assertEquals(0, status("OB1001"));
    }

    @Test
    public void alipayEndsUnpaid() throws Exception {
        // Alipay's SDK answers a call this early on the test clock as a repeat request (5000) and reaches no server
        assertTrue(SystemClock.elapsedRealtime() < 3000);
        MyOrdersActivity a = orders("普通订单", "normal", 1, 3);
        View popup = payPopup(a, 1).getContentView();
        popup.findViewById(R.id.zfb_select_layout).performClick();
        popup.findViewById(R.id.btn_pay).performClick();
        toast("支付失败");
        assertTrue(a.isFinishing());
        assertEquals(0, status("OB1001"));
        // A failed Alipay payment starts no other screen.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aGoodsRowOpensTheOrderDetail() throws Exception {
        MyOrdersActivity a = orders("普通订单", "normal", 1, 3);
        // Each order row holds its own goods list; row() binds its first goods row.
        RecyclerView goods = row(list(a), 0).findViewById(R.id.order_items_recycler);
        row(goods, 0).performClick();
        Intent intent = started(a, OrderDetailActivity.class);
        assertEquals("OB1002", intent.getStringExtra("orderBusinessCode"));

        OrderDetailActivity detail = open(OrderDetailActivity.class, intent);
        TextView name = detail.findViewById(R.id.txt_name);
        waitFor(() -> name.getText().length() > 0);
        // Texts are collected from the whole content view, with the phone number shown masked.
        assertTrue(texts(detail.findViewById(android.R.id.content)).containsAll(Arrays.asList("待收货", "张阿姨",
                "138****0001", "北京市北京市东城区和平里街道1号", "202405021000002", "微信", "2024-05-02 09:30:00")));
        ListView lines = detail.findViewById(R.id.myListView);
        // The exact match includes the trailing space in the spec text.
        assertEquals(Arrays.asList("宁夏枸杞", "宁夏枸杞;500g ", "¥39.9", "1"), texts(lines.getAdapter().getView(0, null, lines)));
        // The cast fails unless the QR image is a BitmapDrawable; the bitmap must also be present.
        assertNotNull(((BitmapDrawable) ((ImageView) detail.findViewById(R.id.img_qrCode)).getDrawable()).getBitmap());

        detail.findViewById(R.id.copy).performClick();
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the order number on the clipboard.
        assertEquals("202405021000002", clip.getText().toString());

        detail.findViewById(R.id.btn_afterSale).performClick();
        Intent refund = started(detail, RefundActivity.class);
        // The refund screen gets the order code under orderSellerCode, and the price as the string
        // "39.9".
        assertEquals("OB1002", refund.getStringExtra("orderSellerCode"));
        assertEquals("39.9", refund.getStringExtra("price"));
    }

    @Test
    public void aFinishedOrderOffersNoAfterSale() throws Exception {
        MyOrdersActivity a = orders("普通订单", "normal", 1, 3);
        // Row 2 is the finished order.
        row((RecyclerView) row(list(a), 2).findViewById(R.id.order_items_recycler), 0).performClick();
        OrderDetailActivity detail = open(OrderDetailActivity.class, started(a, OrderDetailActivity.class));
        TextView name = detail.findViewById(R.id.txt_name);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("交易成功", ((TextView) detail.findViewById(R.id.order_status)).getText().toString());
        // After-sale is hidden, not just disabled.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_afterSale).getVisibility());
    }
}
