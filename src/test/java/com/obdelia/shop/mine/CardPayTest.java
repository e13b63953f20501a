/*
 * Tests the purchase page by calling the methods of its WebView "Android" bridge, as the page's
 * script does, and checking what the activity does in reply. One test takes an address round trip
 * through MyAddressActivity, whose choice comes back as a javascript: URL. Others cover the WeChat
 * and Alipay hand-offs and success opening the orders list. openPage must run first in each test,
 * because it fills the pay and web fields the other steps use.
 */
package com.obdelia.shop.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdelia.shop.R;
import com.obdelia.shop.ui.CardPayActivity;
import com.obdelia.shop.ui.MyAddressActivity;
import com.obdelia.shop.ui.MyOrdersActivity;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;

/** The purchase page (cardPay.html): the address chosen for it, WeChat, Alipay, and its success. */
public class CardPayTest extends MineBase {

    /**
     * Set by openPage; every test calls it before touching the activity or the page.
     */
    private CardPayActivity pay;
    private WebView web;

    private void openPage() throws Exception {
        pay = open(CardPayActivity.class, new Intent());
        web = pay.findViewById(R.id.cardPay);
        String url = "www/Itcarev5/html/cardPay/cardPay.html";
        assertEquals("file:///android_asset/" + url, shadowOf(web).getLastLoadedUrl());
        // Opening the asset throws if the page is not bundled, so the loaded URL must point at a
        // real file.
        pay.getAssets().open(url).close();
        // The bridge reports the user that MineBase logs in before each test.
        assertEquals("U1001", js(web, "getUserCode"));
    }

    @Test
    public void theChosenAddressReachesThePage() throws Exception {
        openPage();
        js(web, "sendMyAddress");
        // The same intent is used to open the address screen and, later, as the request that
        // receiveResult answers.
        Intent choose = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals(MyAddressActivity.class.getName(), choose.getComponent().getClassName());
        MyAddressActivity mine = open(MyAddressActivity.class, choose);
        RecyclerView list = mine.findViewById(R.id.address_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        // Hands the address screen's result code and data back to the purchase activity, as if the
        // user had returned to it.
        shadowOf(pay).receiveResult(choose, shadowOf(mine).getResultCode(), shadowOf(mine).getResultIntent());
        String call = shadowOf(web).getLastLoadedUrl();
        assertTrue(call.startsWith("javascript:resultAddress(\""));
        // The URL has the form javascript:resultAddress("..."). Cutting from after the first '('
        // to before the last character leaves a quoted JSON string literal, and JSONTokener
        // unescapes it into the address JSON.
        String data = new JSONTokener(call.substring(call.indexOf('(') + 1, call.length() - 1)).nextValue().toString();
        assertEquals("A1001", new JSONObject(data).getString("userAddressCode"));

        // leaving the list without a choice tells the page nothing
        shadowOf(pay).receiveResult(choose, Activity.RESULT_OK, null);
        // The page's last URL is unchanged, so nothing was sent to the page.
        assertEquals(call, shadowOf(web).getLastLoadedUrl());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void weChatIsHandedTheOrderAndThePageCloses() throws Exception {
        openPage();
        // js() picks the bridge method by name and by its seven string arguments.
        js(web, "goWxPay", "YOUR_WX_APP_ID", "1900000109", "wxOB1001", "Sign=WXPay", "abc", "1700000000", "SIGN");
        assertTrue(pay.isFinishing());
        // The order is still at status 0: handing it to WeChat does not mark it paid.
        assertEquals(0, find("orders", "orderBusinessCode", "OB1001").getInt("status"));
    }

    @Test
    public void alipayFailureIsTold() throws Exception {
        // The test fails at once if the test clock has already passed 3000 ms before the payment
        // call.
        assertTrue(SystemClock.elapsedRealtime() < 3000);
        openPage();
        js(web, "goAliPay", "app_id=2021000000000000&biz_content=x&sign=y");
        toast("支付失败");
        assertTrue(pay.isFinishing());
        // A failed payment finishes the page without starting another screen.
        assertEquals(null, shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void successOpensTheOrders() throws Exception {
        openPage();
        js(web, "Success");
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        MyOrdersActivity orders = open(MyOrdersActivity.class, started(pay, MyOrdersActivity.class));
        RecyclerView list = orders.findViewById(R.id.order_recycler);
        // The seed user has three orders.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }
}
