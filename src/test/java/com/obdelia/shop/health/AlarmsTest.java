/*
 * Exercises two alarm screens against the fake server's alarm records. AlarmSumActivity lists all
 * alarms of the logged-in user in pages of ten. Pulling up at the end of the list loads the next
 * page. The same pull after a failed first load fetches the first page instead.
 * MeshGatewayActivity lights each sensor image from the gateway's data, and its alarm row opens
 * AlarmActivity with only that gateway's alarms. Users without alarms or without a gateway get a
 * toast.
 */
package com.obdelia.shop.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.obdelia.shop.R;
import com.obdelia.shop.zhiXiang.AlarmActivity;
import com.obdelia.shop.zhiXiang.AlarmSumActivity;
import com.obdelia.shop.zhiXiang.MeshGatewayActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/** All alarms of the user; the Mesh gateway's sensors and its own alarms. */
public class AlarmsTest extends HealthBase {

    @Test
    public void allAlarmsAreListedNewestFirstWithTheirPlace() throws Exception {
        loginAs("13800000001");
        AlarmSumActivity alarms = open(AlarmSumActivity.class, new Intent());
        // The first login owns three alarm records in the fake server.
        waitFor(() -> rows(alarms, android.R.id.list) == 3);
        // The list's texts flattened row after row: a row with a place has its place line after
        // its title, and the row whose title is at index 6 has no place line at index 7.
        List<String> shown = texts(alarms.findViewById(android.R.id.list));
        assertEquals("门磁传感器报警", shown.get(2));
        assertEquals("地点：卧室", shown.get(3));
        assertEquals("2024-05-01 22:40", shown.get(5));
        assertEquals("紧急按钮报警", shown.get(6));
        assertFalse(shown.get(7).startsWith("地点"));
    }

    /** Twelve alarms of the second seed user, one page and two more. */
    private static void twelveAlarms() throws Exception {
        for (int i = 0; i < 12; i++) {
            // i from 0 to 11 gives days 10 to 21 of one month, so every createTime differs and the
            // newest-first order is well defined; the location is left empty.
            server.db.getJSONArray("alarmRecords").put(new JSONObject().put("userCode", "U1002").put("deviceType", "3")
                    .put("deviceName", "Mesh网关").put("createTime", "2024-05-" + (10 + i) + "T08:00:00")
                    .put("remarks", "报警" + i).put("location", ""));
        }
    }

    /** The first page of ten is shown: scrolls to its end and pulls up for the last two. */
    private static void pullUpForThePageAfterTen(AlarmSumActivity alarms) {
        // The first load returns one page of ten of the twelve alarms.
        waitFor(() -> rows(alarms, android.R.id.list) == 10);
        ListView list = alarms.findViewById(android.R.id.list);
        // Loading only happens from the end of the list, so the last row must really be on screen
        // before the pull.
        list.setSelection(9);
        waitFor(() -> list.getLastVisiblePosition() == 9);
        // The drag on the pull-to-refresh wrapper asks for the next page: 10 rows plus the 2 left
        // gives 12.
        drag(alarms.findViewById(R.id.pull_refresh_list), 400, 50);
        waitFor(() -> rows(alarms, android.R.id.list) == 12);
    }

    @Test
    public void pullingUpAtTheEndLoadsTheNextPage() throws Exception {
        loginAs("13800000002");
        twelveAlarms();
        AlarmSumActivity alarms = open(AlarmSumActivity.class, new Intent());
        pullUpForThePageAfterTen(alarms);
    }

    @Test
    public void noAlarmsSaysSo() throws Exception {
        loginAs("13800000002");
        open(AlarmSumActivity.class, new Intent());
        // This login has no alarm records unless twelveAlarms adds them, so the empty-list toast
        // is all the screen shows.
        waitFor(() -> "暂无数据".equals(toast()));
    }

    @Test
    public void theGatewayLightsItsSensorsAndListsItsAlarms() throws Exception {
        loginAs("13800000001");
        MeshGatewayActivity mesh = open(MeshGatewayActivity.class, new Intent().putExtra("id", "GW20001"));
        assertTrue(texts(mesh.getWindow().getDecorView()).contains("GW20001"));
        // The images change only after the server answers, so the wait is on the first one; once
        // it is lit the other two are already set.
        waitFor(() -> shadowOf(((ImageView) mesh.findViewById(R.id.iv_jjan)).getBackground()).getCreatedFromResId()
                == R.drawable.yq2_liang);
        assertEquals(R.drawable.yq1_liang, shadowOf(((ImageView) mesh.findViewById(R.id.iv_hwtcq)).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.yq_an, shadowOf(((ImageView) mesh.findViewById(R.id.iv_sjcgq)).getBackground()).getCreatedFromResId());

        mesh.findViewById(R.id.rl_bjsj).performClick();
        AlarmActivity gatewayAlarms = follow(mesh, AlarmActivity.class);
        waitFor(() -> rows(gatewayAlarms, R.id.lv_list) == 2);
        // Gateway alarms are filtered, so this alarm type from the user's records must not appear
        // in the gateway's list.
        assertFalse(texts(gatewayAlarms.findViewById(R.id.lv_list)).contains("跌倒报警"));
    }

    @Test
    public void aUserWithoutAGatewayIsTold() throws Exception {
        loginAs("13800000002");
        // An empty id stands for a user with no bound gateway.
        open(MeshGatewayActivity.class, new Intent().putExtra("id", ""));
        waitFor(() -> "未绑定Mesh网关".equals(toast()));
    }

    @Test
    public void pullingUpAfterAFailedFirstLoadShowsTheFirstPage() throws Exception {
        loginAs("13800000002");
        twelveAlarms();
        JSONArray users = server.db.getJSONArray("users");
        // Taking the second user out of the store makes the first load fail with the not-logged-in
        // toast.
        JSONObject me = (JSONObject) users.remove(1);
        AlarmSumActivity alarms = open(AlarmSumActivity.class, new Intent());
        waitFor(() -> "请先登录".equals(toast()));
        // The record is put back at the end, so the next request for this login succeeds again.
        users.put(me);
        // This pull, after the failed first load, must fetch page one; pullUpForThePageAfterTen
        // then finds 10 rows and loads the remaining 2.
        drag(alarms.findViewById(R.id.pull_refresh_list), 400, 50);
        pullUpForThePageAfterTen(alarms);
    }
}
