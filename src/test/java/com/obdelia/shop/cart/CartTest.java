/*
 * Tests the cart screen against lines seeded straight into the server's cartGoods table. Each test
 * opens the screen, waits for its start-up loads, then taps rows found by their visible texts. It
 * then checks the totals and counts on screen, the server's rows after each change, and the
 * dialogs, toasts and intents that result. Cart replies are counted across the whole test, so
 * later waits ask for a higher number. The last test holds the server's lock to keep the cart
 * empty while it taps.
 */
package com.obdelia.shop.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.obdelia.shop.R;
import com.obdelia.shop.index.OrderConfirmActivity;
import com.obdelia.shop.ui.ShoppingCardActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The cart (ShoppingCarFragment on the cart screen): ticks and totals, quantity, time, attributes, delete, checkout. */
public class CartTest extends CartBase {

    /** The cart screen, once both loads of its start (the view's and onStart's) have arrived. */
    private static ShoppingCardActivity cart() {
        ShoppingCardActivity a = open(ShoppingCardActivity.class, new Intent());
        // The screen asks for the cart twice on start, so both replies must be in before any row
        // is read.
        loads(2);
        return a;
    }

    private static void loads(int n) {
        // n counts every cart reply logged in this test, so loads(3) after cart() waits for
        // exactly one more reload.
        replies("/AppCare/Cart", n);
    }

    private static void tick(Activity a, String goods) {
        // rowOf climbs from the goods' name to the ancestor that holds item_select, so the tick
        // lands on that goods' line.
        rowOf(a.getWindow().getDecorView(), goods, R.id.item_select).performClick();
        // A condition that is already true makes waitFor idle the main looper once, letting the
        // posted total updates run.
        waitFor(() -> true);
    }

    @Test
    public void ticksAndSelectAllTotalTheChosenGoods() throws Exception {
        threeShops();
        ShoppingCardActivity a = cart();
        View root = a.getWindow().getDecorView();
        assertTrue(texts(root).containsAll(Arrays.asList("足安鞋业", "老人防滑健步鞋", "39 黑色", "康乐营养品店",
                "东城家政服务社", "2030-01-02 09:00:00", "全选(0)", "¥0.0")));

        tick(a, "老年营养奶粉");
        // One line ticked: 128 × 1.
        assertEquals("¥128.00", text(a, R.id.total));
        rowOf(root, "老年营养奶粉", R.id.item_plus).performClick();
        waitFor(() -> server.find("cartGoods", "cartGoodsCode", "CG2").optInt("number") == 2);
        // Plus raises the quantity on the server, and the total follows it: 128 × 2 = 256.
        assertEquals("¥256.00", text(a, R.id.total));

        a.findViewById(R.id.chooseAll).performClick();
        assertEquals("全选(3)", text(a, R.id.select_number));
        // All three lines: shoes 199 × 2 = 398, milk powder 128 × 2 = 256 and cleaning 80 × 1 =
        // 80, which gives 734.
        assertEquals("¥734.00", text(a, R.id.total));
        // the reload after select-all keeps every row ticked: one goods off and on again is all again
        loads(3);
        tick(a, "老人防滑健步鞋");
        // Unticking the shoes takes off 398: 734 − 398 = 336.
        assertEquals("¥336.00", text(a, R.id.total));
        tick(a, "老人防滑健步鞋");
        assertEquals("全选(3)", text(a, R.id.select_number));
        assertEquals("¥734.00", text(a, R.id.total));
    }

    @Test
    public void changesTimeAndAttributesThenDeletes() throws Exception {
        threeShops();
        ShoppingCardActivity a = cart();
        View root = a.getWindow().getDecorView();
        tap(root, "2030-01-02 09:00:00");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the time picker as shown sends a new plan time, so the wait watches the
        // stored value change.
        waitFor(() -> !server.find("cartGoods", "cartGoodsCode", "CG3").optString("planTime").startsWith("2030"));
        // The new time is stored with whole minutes and the seconds set to zero.
        assertTrue(server.find("cartGoods", "cartGoodsCode", "CG3").getString("planTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));

        tap(root, "39 黑色");
        // The attribute popup opens after a load, so its appearance is awaited before tapping.
        waitFor(() -> shadowOf(a.getApplication()).getLatestPopupWindow() != null);
        tap(popup(), "40");
        tap(popup(), "确认");
        // With only the new size tapped, confirm is refused; the colour must be tapped as well.
        toast("请选择商品属性");
        tap(popup(), "黑色");
        tap(popup(), "确认");
        waitFor(() -> find(a.getWindow().getDecorView(), "40 黑色") != null);
        // The line's SKU on the server changes to the price code of the new size and colour.
        assertEquals("P10032", server.find("cartGoods", "cartGoodsCode", "CG1").getString("goodsPriceCode"));

        tap(root, "编辑");
        assertEquals(View.VISIBLE, a.findViewById(R.id.edit_layout).getVisibility());
        // Delete with nothing ticked is refused with a toast before any dialog.
        a.findViewById(R.id.delete).performClick();
        toast("请选择商品");
        tick(a, "老年营养奶粉");
        a.findViewById(R.id.delete).performClick();
        tapDialog("删除");
        toast("删除成功");
        waitFor(() -> find(a.getWindow().getDecorView(), "老年营养奶粉") == null);
        // One of the three seeded lines is gone from the server's cart.
        assertEquals(2, server.db.getJSONArray("cartGoods").length());
        assertNull(server.find("cartGoods", "cartGoodsCode", "CG2"));

        // deleting the rest leaves the hint and no row
        tick(a, "老人防滑健步鞋");
        tick(a, "上门保洁服务");
        a.findViewById(R.id.delete).performClick();
        tapDialog("删除");
        waitFor(() -> a.findViewById(R.id.hint_layout).getVisibility() == View.VISIBLE
                && find(a.getWindow().getDecorView(), "老人防滑健步鞋") == null);
    }

    @Test
    public void checkoutHandsTheTickedGoodsToTheOrderScreen() throws Exception {
        threeShops();
        ShoppingCardActivity a = cart();
        // Checkout with nothing ticked is refused in the same way.
        a.findViewById(R.id.cardPay).performClick();
        toast("请选择商品");
        tick(a, "老年营养奶粉");
        tick(a, "上门保洁服务");
        a.findViewById(R.id.cardPay).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否结算选中的 2 个商品?"));
        tapDialog("结算");
        // The order screen is started for a result, so the cart can react when it returns.
        ShadowActivity.IntentForResult order = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(OrderConfirmActivity.class.getName(), order.intent.getComponent().getClassName());
        assertTrue(order.intent.getBooleanExtra("isCart", false));
        // Only the ticked lines' codes are passed on.
        assertEquals(Arrays.asList("CG2", "CG3"), order.intent.getStringArrayListExtra("cartGoodsCodeList"));

        // the order screen took the goods away and answered RESULT_OK: the cart reloads without them
        server.db.put("cartGoods", new JSONArray().put(server.find("cartGoods", "cartGoodsCode", "CG1")));
        // RESULT_OK makes the cart reload; the ticks are cleared, so the count goes back to 0.
        shadowOf(a).receiveResult(order.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> find(a.getWindow().getDecorView(), "老年营养奶粉") == null);
        assertEquals("全选(0)", text(a, R.id.select_number));
        assertTrue(texts(a.getWindow().getDecorView()).contains("老人防滑健步鞋"));
    }

    @Test
    public void emptyCartShowsItsHintAndTapsBeforeTheCartDoNothing() throws Exception {
        ShoppingCardActivity a;
        // the server answers nothing while the test holds it: the taps come before the cart
        synchronized (server) {
            // Built inside the lock, the start's requests get no answer yet, so the taps below
            // meet a screen with no rows.
            a = Robolectric.buildActivity(ShoppingCardActivity.class).setup().get();
            a.findViewById(R.id.chooseAll).performClick();
            a.findViewById(R.id.cardPay).performClick();
            a.findViewById(R.id.delete).performClick();
            // No dialog opens for select-all, checkout or delete while the list is empty.
            assertNull(ShadowDialog.getLatestDialog());
            assertEquals(View.VISIBLE, a.findViewById(R.id.progress_layout).getVisibility());
        }
        // Once the lock is released, the empty reply shows the hint and hides both the progress
        // and the select-all bar.
        waitFor(() -> a.findViewById(R.id.hint_layout).getVisibility() == View.VISIBLE);
        assertTrue(texts(a.findViewById(R.id.hint_layout)).contains("暂无商品"));
        assertEquals(View.GONE, a.findViewById(R.id.progress_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.select_all).getVisibility());
    }
}
