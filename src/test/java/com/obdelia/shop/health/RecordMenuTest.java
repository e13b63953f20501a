/*
 * Checks that the record menu and the health data web page reach every record screen. The menu's
 * rows and upload button are clicked in turn, and each started Intent is checked against the
 * expected class. The health data page's bridge methods are called as its script would call them,
 * and each must start its chart or the map with the coordinates it was given. The chart web pages
 * must load their asset and get the login number through the bridge.
 */
package com.obdelia.shop.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.obdelia.shop.R;
import com.obdelia.shop.zhiXiang.CanKaoZhiActivity;
import com.obdelia.shop.zhiXiang.ChunChartActivity;
import com.obdelia.shop.zhiXiang.FitnessRecordActivity;
import com.obdelia.shop.zhiXiang.JianKangActivity;
import com.obdelia.shop.zhiXiang.NiaoChangGuiChartActivity;
import com.obdelia.shop.zhiXiang.NiaoSuanChartActivity;
import com.obdelia.shop.zhiXiang.TiWenChartActivity;
import com.obdelia.shop.zhiXiang.UploadReportActivity;
import com.obdelia.shop.zhiXiang.XinLvChartActivity;
import com.obdelia.shop.zhiXiang.XueTangChartActivity;
import com.obdelia.shop.zhiXiang.XueYaChartActivity;
import com.obdelia.shop.zhiXiang.XueYangChartActivity;
import com.obdelia.shop.zhiXiang.XueZhiChartActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The health record menu and the health data page open each record screen; the chart pages get the login. */
public class RecordMenuTest extends HealthBase {
    /**
     * Asset URL prefix shared by the health web pages; the same path without the scheme opens the
     * file through AssetManager.
     */
    private static final String PAGES = "file:///android_asset/www/Itcarev5/html/zhiXiang/";

    @Test
    public void eachRowOfTheRecordMenuOpensItsScreen() throws Exception {
        loginAs("13800000001");
        FitnessRecordActivity menu = open(FitnessRecordActivity.class, new Intent());
        assertEquals("姓名：张阿姨", texts(menu.findViewById(R.id.tv_name)).get(0));
        // Pairs of a clickable view id and the screen that view must start.
        Object[][] rows = {{R.id.ib_upload, UploadReportActivity.class}, {R.id.ll_xueYa, XueYaChartActivity.class},
                {R.id.ll_xueTang, XueTangChartActivity.class}, {R.id.ll_xueYang, XueYangChartActivity.class},
                {R.id.ll_xinLv, XinLvChartActivity.class}, {R.id.ll_danGuChun, ChunChartActivity.class},
                {R.id.ll_xueZhi, XueZhiChartActivity.class}, {R.id.ll_niaoSuan, NiaoSuanChartActivity.class}};
        for (Object[] row : rows) {
            menu.findViewById((Integer) row[0]).performClick();
            // getNextStartedActivity takes each Intent off the queue, so every click is checked
            // against its own start.
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theHealthDataPageOpensTheChartsAndTheReferenceValues() throws Exception {
        loginAs("13800000001");
        JianKangActivity health = open(JianKangActivity.class, new Intent());
        WebView web = health.findViewById(R.id.jianKangShuJu);
        assertEquals(PAGES + "jianKangShuJu/shuJu.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("张阿姨", js(web, "getNickName"));
        // Pairs of a bridge method name and the screen its call must start, ten in all.
        Object[][] calls = {{"sendXuaYaTu", XueYaChartActivity.class}, {"sendXuaTangTu", XueTangChartActivity.class},
                {"sendXuaYangTu", XueYangChartActivity.class}, {"sendTiZhiTu", XueZhiChartActivity.class},
                {"sendTiWenTu", TiWenChartActivity.class}, {"sendDanGuChunChunTu", ChunChartActivity.class},
                {"sendNiaoSuanTu", NiaoSuanChartActivity.class}, {"sendNiaoChangGuiTu", NiaoChangGuiChartActivity.class},
                {"sendXinLvTu", XinLvChartActivity.class}, {"sendCanKaoZhi", CanKaoZhiActivity.class}};
        for (Object[] call : calls) {
            js(web, (String) call[0]);
            assertEquals(((Class<?>) call[1]).getName(), shadowOf(health).getNextStartedActivity().getComponent().getClassName());
        }
        // With arguments "39.9" and "116.4", the second one must come out as the Lon extra.
        js(web, "sendMap", "39.9", "116.4");
        Intent map = shadowOf(health).getNextStartedActivity();
        assertEquals("com.obdelia.shop.zhiXiang.BDMapActivity", map.getComponent().getClassName());
        assertEquals("116.4", map.getStringExtra("Lon"));

        CanKaoZhiActivity reference = open(CanKaoZhiActivity.class, new Intent());
        assertEquals(PAGES + "canKaoZhi/canKaoZhi.html", shadowOf((WebView) reference.findViewById(R.id.canKaoZhi)).getLastLoadedUrl());
    }

    @Test
    public void theChartPagesAreGivenTheLogin() throws Exception {
        loginAs("13800000001");
        // Triples of a chart screen, its WebView id and its page path under PAGES.
        Object[][] pages = {{TiWenChartActivity.class, R.id.tiWenChart, "tiWenChart/tiWenChart.html"},
                {XinLvChartActivity.class, R.id.xinLv, "xinLvChart/xinLvChart.html"},
                {NiaoChangGuiChartActivity.class, R.id.niaoChangGui, "niaoChangGuiChart/niaoChangGuiChart.html"}};
        for (Object[] page : pages) {
            @SuppressWarnings("unchecked")
            Activity screen = open((Class<? extends Activity>) page[0], new Intent());
            WebView web = screen.findViewById((Integer) page[1]);
            assertEquals(PAGES + page[2], shadowOf(web).getLastLoadedUrl());
            // The bridge hands the page the login number used by loginAs.
            assertEquals("13800000001", js(web, "getLoginnum"));
            // AssetManager.open throws when the file is absent, so this proves the loaded page
            // exists in the assets.
            RuntimeEnvironment.getApplication().getAssets().open("www/Itcarev5/html/zhiXiang/" + page[2]).close();
        }
        // Opens a fresh screen, so the title is checked on an activity no bridge call has touched.
        assertTrue(texts(open(NiaoChangGuiChartActivity.class, new Intent()).getWindow().getDecorView()).contains("尿常规趋势图"));
    }
}
