/*
 * Robolectric tests for the screens used after an order: the refund form, the appraisal page and
 * the order detail page. The refund form's checks run one per submit, in a fixed order: amount,
 * refund type, image. The proof image is picked through a gallery Uri, and the upload reads the
 * file at its path. The two WebView screens are checked for the page they load and the values
 * their JavaScript calls return.
 */
package com.obdelia.shop.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.obdelia.shop.R;
import com.obdelia.shop.ui.OrderAppraiseActivity;
import com.obdelia.shop.ui.OrderDetailsActivity;
import com.obdelia.shop.ui.RefundActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

/** After an order: a refund with its proof image, the appraisal page, the order page of the old API. */
public class AfterSaleTest extends MineBase {

    /** The page the WebView loaded, checked to be in the assets. */
    private static WebView page(Activity a, int id, String url) throws Exception {
        // Unlike PageBase's `page`, the path here is relative to the root of the assets.
        WebView web = a.findViewById(id);
        assertEquals("file:///android_asset/" + url, shadowOf(web).getLastLoadedUrl());
        a.getAssets().open(url).close();
        return web;
    }

    @Test
    public void refundWithAProofImageIsSubmitted() throws Exception {
        RefundActivity refund = open(RefundActivity.class, new Intent()
                .putExtra("orderSellerCode", "OB1002").putExtra("price", "39.9"));
        // 40 is more than the order's price of 39.9, so it is refused.
        type(refund, R.id.et_money, "40");
        refund.findViewById(R.id.submit).performClick();
        toast("退款金额不能大于订单总金额");
        type(refund, R.id.et_money, "20.5");
        refund.findViewById(R.id.submit).performClick();
        toast("请选择退款类型");
        refund.findViewById(R.id.radio_not).performClick();
        refund.findViewById(R.id.submit).performClick();
        toast("请选择图片");

        File image = new File(refund.getCacheDir(), "proof.png");
        // Any small file will do: only its path must exist when the upload runs.
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Uri uri = galleryImage(refund.getContentResolver(), image.getPath());
        // The Uri's stream is empty. The next test shows the upload fails once the file is
        // deleted, so the bytes sent come from the path.
        shadowOf(refund.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[0]));
        refund.findViewById(R.id.img_upload).performClick();
        Intent picker = shadowOf(refund).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(refund).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));

        type(refund, R.id.et_remarks, "迟迟未发货");
        refund.findViewById(R.id.submit).performClick();
        toast("已提交申请，请等待审核");
        assertTrue(refund.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(refund).getResultCode());
        // The order moves to status 4 once the refund is requested.
        assertEquals(4, find("orders", "orderBusinessCode", "OB1002").getInt("status"));
        JSONObject saved = db("refunds").getJSONObject(0);
        // The "not sent" radio button is saved as the type not_send.
        assertEquals("not_send", saved.getString("type"));
        assertEquals(20.5, saved.getDouble("returnMoney"), 0);
        assertNotNull(server.stored(saved.getString("imgUrl")));
    }

    @Test
    public void aProofImageRemovedSinceItWasPickedFailsAndTheScreenStays() throws Exception {
        RefundActivity refund = open(RefundActivity.class, new Intent()
                .putExtra("orderSellerCode", "OB1002").putExtra("price", "39.9"));
        File image = new File(refund.getCacheDir(), "gone.png");
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Uri uri = galleryImage(refund.getContentResolver(), image.getPath());
        shadowOf(refund.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[0]));
        refund.findViewById(R.id.img_upload).performClick();
        shadowOf(refund).receiveResult(shadowOf(refund).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(uri));
        // The file is deleted after it was picked but before the submit.
        assertTrue(image.delete());

        type(refund, R.id.et_money, "20");
        refund.findViewById(R.id.radio_not).performClick();
        refund.findViewById(R.id.submit).performClick();
        toast("图片上传失败，请重新选择图片");
        assertFalse(refund.isFinishing());
        // The failed upload leaves the order at status 2, so the refund was never saved.
        assertEquals(2, find("orders", "orderBusinessCode", "OB1002").getInt("status"));
    }

    @Test
    public void appraisalPageClosesWithItsResult() throws Exception {
        OrderAppraiseActivity appraise = open(OrderAppraiseActivity.class, new Intent().putExtra("orderBusinessCode", "OB1003"));
        WebView web = page(appraise, R.id.orderAppraise, "www/Itcarev5/ui/orderAppraise/orderAppraise.html");
        assertEquals("OB1003", js(web, "getOrderBusinessCode"));
        // The user code is taken from the logged-in user.
        assertEquals("U1001", js(web, "getUserCode"));
        js(web, "success");
        assertTrue(appraise.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(appraise).getResultCode());
    }

    @Test
    public void orderPageGetsTheOrderAndTheLogin() throws Exception {
        OrderDetailsActivity details = open(OrderDetailsActivity.class, new Intent().putExtra("Orderid", "OB1002"));
        WebView web = page(details, R.id.orderDetails, "www/Itcarev5/ui/orderDetails.html");
        assertEquals("OB1002", js(web, "getOrderid"));
        // The page gets the login number of the logged-in user.
        assertEquals("13800000001", js(web, "getLoginnum"));
    }
}
