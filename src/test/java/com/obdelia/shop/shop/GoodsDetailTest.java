/*
 * Drives the goods detail screen against the test server. Each test opens the screen for one goods
 * code and waits until the pay bar is visible. It then clicks, taps popup texts and checks toasts,
 * rows in server.db or the intents the screen starts. popup() returns the content of the latest
 * popup window, so each tap reads whichever popup is current. Tests rely on the seed data and on
 * the login that ShopTestBase runs before each test, and a test that needs more data adds it to
 * server.db before opening the screen.
 */
package com.obdelia.shop.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obdelia.shop.KeFuActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.index.IndexToGoodsDetailActivity;
import com.obdelia.shop.index.OrderConfirmActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The goods detail: what it shows, attributes and add to cart, address and time, buy now. */
public class GoodsDetailTest extends ShopTestBase {

    /**
     * The goods code goes in as the "goodsCode" extra, and the screen counts as ready once
     * pay_layout turns visible, so callers can read the goods fields right away.
     */
    private static IndexToGoodsDetailActivity detail(String goodsCode) {
        IndexToGoodsDetailActivity a = open(IndexToGoodsDetailActivity.class, new Intent().putExtra("goodsCode", goodsCode));
        waitFor(() -> a.findViewById(R.id.pay_layout).getVisibility() == View.VISIBLE);
        return a;
    }

    /**
     * The id must name a TextView under root; a missing id gives a NullPointerException and
     * another view type gives a ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsGoodsAndAddsTheChosenSizeAndColourToTheCart() throws Exception {
        // G1003 has both a size and a colour, so the add-to-cart popup needs two choices before it
        // can add anything.
        IndexToGoodsDetailActivity a = detail("G1003");
        assertEquals("老人防滑健步鞋", text(a.getWindow().getDecorView(), R.id.goods_name));
        assertEquals("足安鞋业", text(a.getWindow().getDecorView(), R.id.goods_business));
        assertEquals("2", text(a.getWindow().getDecorView(), R.id.sum_tag));
        // The address line is polled rather than read once, since it may still be filling in after
        // the pay bar appears.
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.address_txt).equals("北京市北京市东城区和平里街道1号"));

        // With size 40 chosen, the popup marks the colour "灰色" with "(缺货)", and adding that
        // combination is refused with a toast instead of writing a cart row.
        a.findViewById(R.id.add_car).performClick();
        tap(popup(), "40");
        tap(popup(), "灰色");
        assertNotNull(find(popup(), "灰色(缺货)"));
        tap(popup(), "加入购物车");
        assertEquals("暂无库存", ShadowToast.getTextOfLatestToast());

        // With 黑色 chosen the price reads 199, and one "+" raises the amount from 1 to 2, which is
        // the number the saved row must carry.
        tap(popup(), "黑色");
        assertTrue(text(popup(), R.id.goods_attribute_price).contains("199"));
        tap(popup(), "+");
        tap(popup(), "加入购物车");
        // The success toast comes only after the server has answered, so it is polled, and only
        // then is the cart row read.
        waitFor(() -> "添加成功,在购物车等您～".equals(ShadowToast.getTextOfLatestToast()));
        // Index 0 is the new row because the seed cart is empty, as beanGoodsCannotGoToTheCart
        // shows. The row stores the price code of the chosen size and colour, not the goods code,
        // with the logged-in user.
        JSONObject line = server.db.getJSONArray("cartGoods").getJSONObject(0);
        assertEquals("P10032", line.getString("goodsPriceCode"));
        assertEquals(2, line.getInt("number"));
        assertEquals("U1001", line.getString("userCode"));
    }

    @Test
    public void buyNowHandsTheChoiceToTheOrderScreen() throws Exception {
        // An extra non-default address for the logged-in user is added before the screen opens, so
        // the address picker lists it.
        server.db.getJSONArray("addresses").put(new JSONObject().put("userAddressCode", "A9").put("userCode", "U1001")
                .put("receiveName", "张小明").put("receivePhone", "13900000009").put("areaCode", "110105")
                .put("receiveAddress", "望京街5号").put("defaultStatus", 0));
        IndexToGoodsDetailActivity a = detail("G1001");
        a.findViewById(R.id.buy_now).performClick();
        // Buying before any plan time is set is refused with the "请选择预约时间" toast.
        tap(popup(), "4小时");
        tap(popup(), "立即购买");
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());

        // Picking the added address changes the shown line. That line ends with the stored
        // receiveAddress, while the order intent later receives that part alone as "full".
        a.findViewById(R.id.selector_address).performClick();
        tap(popup(), "张小明");
        assertEquals("北京市北京市朝阳区望京街5号", text(a.getWindow().getDecorView(), R.id.address_txt));

        // Accepting the picker with its positive button takes its preset value. The plan time is
        // read after the same settle step the helpers run after each tap.
        a.findViewById(R.id.plan_time_layout).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        String planTime = text(a.getWindow().getDecorView(), R.id.plan_time_txt);
        // Whatever the preset is, the time must read as yyyy-MM-dd HH:mm with the seconds fixed at
        // 00.
        assertTrue(planTime.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));

        // With an address and a time set, the same popup choice now goes through and starts the
        // order screen for a result with request code 10086.
        a.findViewById(R.id.buy_now).performClick();
        tap(popup(), "4小时");
        tap(popup(), "立即购买");
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(10086, started.requestCode);
        Intent order = started.intent;
        assertEquals(OrderConfirmActivity.class.getName(), order.getComponent().getClassName());
        // isCart is false and addressIsNon is false, so the order screen gets a single buy with a
        // chosen address. The amount is 1 because no "+" was tapped.
        assertFalse(order.getBooleanExtra("isCart", true));
        assertEquals(2, order.getIntExtra("goodsType", 0));
        assertFalse(order.getBooleanExtra("addressIsNon", true));
        assertEquals("A9", order.getStringExtra("userAddressCode"));
        assertEquals("张小明", order.getStringExtra("name"));
        assertEquals("望京街5号", order.getStringExtra("full"));
        assertEquals("G1001", order.getStringExtra("goodsCode"));
        assertEquals(1, order.getIntExtra("amount", 0));
        assertEquals(planTime, order.getStringExtra("planTime"));
        assertEquals(1, order.getIntExtra("leBeansPay", 0));
        // The attribute summary and the two lists pair each attribute code with its chosen value
        // code, one entry per attribute. G1001 has one attribute, so each list holds one element.
        assertEquals(";4小时 ", order.getStringExtra("selectAttribute"));
        assertEquals(Arrays.asList("GoodsSizeCode"), order.getStringArrayListExtra("goodsAttributeCodesArg"));
        assertEquals(Arrays.asList("S4H"), order.getStringArrayListExtra("goodsAttributeCodesValueArg"));
    }

    @Test
    public void beanGoodsCannotGoToTheCart() {
        // G1004 is a bean-exchange goods, so add_car only shows the toast and the cart array stays
        // empty.
        IndexToGoodsDetailActivity a = detail("G1004");
        a.findViewById(R.id.add_car).performClick();
        assertEquals("乐豆兑换商品不能添加购物车", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.db.optJSONArray("cartGoods").length());
    }

    @Test
    public void customerServiceDialsTheServiceLine() {
        IndexToGoodsDetailActivity a = detail("G1002");
        a.findViewById(R.id.kefu_context).performClick();
        // Robolectric does not launch started activities, so the test opens the KeFuActivity
        // intent itself. It then checks that the dial button starts ACTION_DIAL with a tel: URI.
        KeFuActivity kefu = open(KeFuActivity.class, next(a, KeFuActivity.class));
        tap(kefu.getWindow().getDecorView(), "拨打客服电话");
        Intent dial = shadowOf(kefu).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-6019", dial.getDataString());
    }
}
