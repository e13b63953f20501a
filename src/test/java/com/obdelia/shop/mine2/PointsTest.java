/*
 * Checks the points pages, each a WebView on a bundled HTML page that talks to native code through
 * bridge calls made with js. On the total page, a value sent through selectJiFen ends up in a
 * native TextView. On the goods list, a goods id starts a detail activity whose page reads the
 * same id back. The static page helper is also used by ShareTest.
 */
package com.obdelia.shop.mine2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdelia.shop.R;
import com.obdelia.shop.mine.MineBase;
import com.obdelia.shop.ui.IntegralActivity;
import com.obdelia.shop.ui.MyToGoodsJiFenActivity;
import com.obdelia.shop.ui.MyToGoodsJiFenDetailActivity;

import org.junit.Test;

/** The points pages: the total the page reads, and the goods bought with points opening their detail. */
public class PointsTest extends MineBase {

    /**
     * Gets the WebView with the given id and asserts that it last loaded the asset at url. Opening
     * that asset throws if the file is absent, so the page file is also proved to exist. Returns
     * the view for later bridge calls.
     */
    static WebView page(Activity a, int id, String url) throws Exception {
        WebView web = a.findViewById(id);
        assertEquals("file:///android_asset/" + url, shadowOf(web).getLastLoadedUrl());
        a.getAssets().open(url).close();
        return web;
    }

    @Test
    public void thePointsPageShowsTheTotal() throws Exception {
        IntegralActivity points = open(IntegralActivity.class, new Intent());
        WebView web = page(points, R.id.integra, "www/Itcarev5/html/my/integral/integral.html");
        assertEquals("13800000001", js(web, "getLoginnum"));
        js(web, "selectJiFen", "800");
        // The label is read only after the queued main-thread work has run, because the bridge
        // call sets it through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The 800 sent through the bridge must come out as the label text 总积分：800.
        assertEquals("总积分：800", ((TextView) points.findViewById(R.id.jiFen)).getText().toString());
    }

    @Test
    public void aPointsGoodsOpensItsDetail() throws Exception {
        MyToGoodsJiFenActivity list = open(MyToGoodsJiFenActivity.class, new Intent());
        WebView web = page(list, R.id.myToGoodsJiFen, "www/Itcarev5/html/myToGoodsJiFen/myToGoodsJiFen.html");
        js(web, "sendMyToGoodsJiFenDetail", "G1004");
        // The detail is opened from the very intent the list started, so the extras the list put
        // in reach the detail page.
        MyToGoodsJiFenDetailActivity detail = open(MyToGoodsJiFenDetailActivity.class,
                started(list, MyToGoodsJiFenDetailActivity.class));
        WebView one = page(detail, R.id.myToGoodsJiFenDetail, "www/Itcarev5/html/myToGoodsJiFen/myToGoodsJiFenDetail.html");
        // G1004 goes in through sendMyToGoodsJiFenDetail and must come back out of the detail
        // page's getGoodsId.
        assertEquals("G1004", js(one, "getGoodsId"));
    }
}
