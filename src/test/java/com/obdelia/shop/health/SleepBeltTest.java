/*
 * Robolectric tests for the sleep belt screen and the four screens it opens: heart-rate reports,
 * sleep alarms, sleep reports and sleep stages. Each list fills from the test server, so the tests
 * poll with waitFor until the expected row count appears. The last test removes the user from the
 * server mid-session to check how a refused pull-to-refresh ends.
 */
package com.obdelia.shop.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obdelia.shop.R;
import com.obdelia.shop.zhiXiang.HeartReportActivity;
import com.obdelia.shop.zhiXiang.ShuiBeiJianActivity;
import com.obdelia.shop.zhiXiang.SleepAlarmActivity;
import com.obdelia.shop.zhiXiang.SleepDetailsActivity;
import com.obdelia.shop.zhiXiang.SleepReportActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/** The sleep belt: heart rate, sleep reports with their stages, sleep alarms. */
public class SleepBeltTest extends HealthBase {

    @Test
    public void theBeltsReportsAlarmsAndHeartRatesAreListed() throws Exception {
        loginAs("13800000001");
        // The belt's id arrives as the "id" extra, and the screen shows it back.
        ShuiBeiJianActivity belt = open(ShuiBeiJianActivity.class, new Intent().putExtra("id", "SBJ30001"));
        assertTrue(texts(belt.getWindow().getDecorView()).contains("SBJ30001"));

        belt.findViewById(R.id.rl_xlbg).performClick();
        HeartReportActivity heart = follow(belt, HeartReportActivity.class);
        waitFor(() -> rows(heart, android.R.id.list) == 2);

        belt.findViewById(R.id.rl_smbj).performClick();
        SleepAlarmActivity alarms = follow(belt, SleepAlarmActivity.class);
        // The server holds two alarms for this belt. Both rows must show before their texts are
        // read.
        waitFor(() -> rows(alarms, android.R.id.list) == 2);
        List<String> shown = texts(alarms.findViewById(android.R.id.list));
        assertEquals("离床次数多于设置值", shown.get(0));
        assertEquals("心率异常", shown.get(2));

        belt.findViewById(R.id.rl_smbg).performClick();
        SleepReportActivity reports = follow(belt, SleepReportActivity.class);
        waitFor(() -> rows(reports, android.R.id.list) == 1);
        assertTrue(texts(reports.findViewById(android.R.id.list)).contains("睡眠质量：良"));
        reports.findViewById(R.id.tv_details).performClick();
        SleepDetailsActivity details = follow(reports, SleepDetailsActivity.class);
        // No waitFor here: the stage rows are already present once the details screen has opened.
        assertEquals(3, rows(details, R.id.lv_list));
        assertTrue(texts(details.findViewById(R.id.lv_list)).contains("深睡"));
    }

    @Test
    public void withoutABeltThereIsNoData() throws Exception {
        loginAs("13800000002");
        open(SleepReportActivity.class, new Intent());
        waitFor(() -> "暂无数据".equals(toast()));
        // The literal string "null" as the stage list is the case in which the details screen has
        // nothing to show.
        open(SleepDetailsActivity.class, new Intent().putExtra("sbjSleepDurationList", "null"));
        assertEquals("暂无数据", toast());
    }

    @Test
    public void aRefusedReloadStopsTheRefreshing() throws Exception {
        loginAs("13800000001");
        SleepReportActivity reports = open(SleepReportActivity.class, new Intent());
        waitFor(() -> rows(reports, android.R.id.list) == 1);
        JSONArray users = server.db.getJSONArray("users");
        // Removing the first user makes the server refuse the next request, and the screen answers
        // that refusal with "请先登录".
        users.remove(0);
        android.view.View list = reports.findViewById(R.id.pull_refresh_list);
        // Dragging from y 50 down to y 400 pulls the list down to start a reload. The loading
        // label shows while that request is pending.
        drag(list, 50, 400);
        assertTrue(texts(list).stream().anyMatch(x -> x.startsWith("正在玩命加载中")));
        waitFor(() -> "请先登录".equals(toast()));
        // Once the refusal has arrived, the loading label must be gone and not left spinning.
        assertFalse(texts(list).stream().anyMatch(x -> x.startsWith("正在玩命加载中")));
    }
}
