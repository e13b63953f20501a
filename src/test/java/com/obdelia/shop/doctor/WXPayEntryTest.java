/*
 * Drives WXPayEntryActivity's onResp directly with a PayResp built here and checks which screen it
 * starts next. A successful answer that carries extData opens MicroMainActivity with TYPE and
 * TITLE extras. A successful answer without extData opens PaySuccessActivity, whose order button
 * leads to BaseTabActivity. A cancelled answer shows a toast and starts nothing. After the package
 * answer and the cancel answer, the entry activity is finishing.
 */
package com.obdelia.shop.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obdelia.shop.BaseTabActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.microDoctor.MicroMainActivity;
import com.obdelia.shop.ui.PaySuccessActivity;
import com.obdelia.shop.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** WeChat's pay answer, as WeChat would hand it to WXPayEntryActivity (built here in the test). */
public class WXPayEntryTest extends DoctorBase {

    /**
     * Builds a live entry activity and hands it one pay answer, so each test sees the state onResp
     * leaves behind.
     */
    private static WXPayEntryActivity answer(int errCode, String extData) {
        // setup() runs the activity through create, start and resume, so onResp reaches a fully
        // created activity rather than a bare object.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.extData = extData;
        entry.onResp(resp);
        return entry;
    }

    @Test
    public void paidPackageOpensItsServices() {
        // The extData "4" comes back as the TYPE extra 4 on the started intent, next to its title.
        WXPayEntryActivity entry = answer(BaseResp.ErrCode.ERR_OK, "4");
        Intent main = shadowOf(entry).getNextStartedActivity();
        assertEquals(MicroMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(4, main.getIntExtra("TYPE", 0));
        assertEquals("视频医生", main.getStringExtra("TITLE"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void paidShopOrderOpensThePaySuccessPage() {
        // shop payments send no extData
        WXPayEntryActivity entry = answer(BaseResp.ErrCode.ERR_OK, null);
        Intent success = shadowOf(entry).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());

        // The page is built from the very Intent the entry activity started, so it sees whatever
        // extras the entry activity put there.
        PaySuccessActivity page = Robolectric.buildActivity(PaySuccessActivity.class, success).setup().get();
        assertTrue(texts(page.getWindow().getDecorView()).contains("支付成功"));
        page.findViewById(R.id.btn_jump_order).performClick();
        Intent orders = shadowOf(page).getNextStartedActivity();
        assertEquals(BaseTabActivity.class.getName(), orders.getComponent().getClassName());
        assertTrue(orders.getBooleanExtra("isPaySuccess", false));
    }

    @Test
    public void cancelledPayOpensNothing() {
        // This passes the same extData "4" as the paid case, so the error code alone is what stops
        // the services screen from opening.
        WXPayEntryActivity entry = answer(BaseResp.ErrCode.ERR_USER_CANCEL, "4");
        assertEquals("用户取消了支付", ShadowToast.getTextOfLatestToast());
        // Robolectric returns null when no activity was started, so this proves the cancel path
        // starts nothing.
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertTrue(entry.isFinishing());
    }
}
