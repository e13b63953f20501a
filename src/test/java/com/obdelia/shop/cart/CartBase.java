package com.obdelia.shop.cart;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obdelia.shop.shop.ShopTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart's tests start from lines put in the first seed user's cart. */
abstract class CartBase extends ShopTestBase {

    /** A cart line of the SKU, as CartAdd keeps it. */
    static void inCart(String code, String goodsCode, String goodsPriceCode, int number, String planTime) throws Exception {
        server.db.getJSONArray("cartGoods").put(new JSONObject().put("cartGoodsCode", code).put("userCode", "U1001")
                .put("goodsCode", goodsCode).put("goodsPriceCode", goodsPriceCode).put("number", number)
                .put("planTime", planTime).put("createTime", "2024-05-01 10:00:00"));
    }

    /** Shoes 39 black ×2 (199), milk powder ×1 (128), cleaning 2 h ×1 (80, an appointment). */
    static void threeShops() throws Exception {
        inCart("CG1", "G1003", "P10031", 2, "");
        inCart("CG2", "G1002", "P10021", 1, "");
        inCart("CG3", "G1001", "P10011", 1, "2030-01-02 09:00:00");
    }

    /** The order the stand-in made last. */
    static JSONObject lastOrder() throws Exception {
        JSONArray orders = server.db.getJSONArray("orders");
        return orders.getJSONObject(orders.length() - 1);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row (of a list) that shows the text, found by the view with this id in it. */
    static View rowOf(View root, String text, int id) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }

    /** Taps the button of the dialog shown last that shows the text. */
    static void tapDialog(String text) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
