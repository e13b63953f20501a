/*
 * Checks the watch alarm list: with a bound watch it lists two alarms with the low-battery alarm
 * first, and a user without alarms gets the "no data" toast.
 */
package com.obdelia.shop.watch;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.obdelia.shop.R;
import com.obdelia.shop.zhiXiang.XiaoleBaojingActivity;

import org.junit.Test;

/** The watch's alarms, newest first; none says so. */
public class WatchAlarmsTest extends WatchBase {

    @Test
    public void theAlarmsAreListedNewestFirst() throws Exception {
        watchBound();
        XiaoleBaojingActivity alarms = open(XiaoleBaojingActivity.class, new Intent());
        waitFor(() -> rows(alarms, R.id.lv_alarm) == 2);
        assertEquals("低电量报警", texts(alarms.findViewById(R.id.lv_alarm)).get(0));
    }

    @Test
    public void noAlarmsSaysSo() throws Exception {
        // The second seed user, with no watch bound here.
        loginAs("13800000002");
        open(XiaoleBaojingActivity.class, new Intent());
        waitFor(() -> "暂无数据".equals(toast()));
    }
}
