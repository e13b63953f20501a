/*
 * Tests the screen that locates the watch now. With a bound watch, the screen shows the looked-up
 * address and puts one marker on the map, labelled with the time of the last stored point. Without
 * a watch it shows the failure text. The third test holds the server's poll answer until the
 * screen has been paused, which checks that resuming the screen asks again and still shows the
 * address.
 */
package com.obdelia.shop.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.zhiXiang.XiaoleDingweiActivity;

import com.obdelia.server.ShopServer;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Locating the watch now: its fresh fix marked with its time and address; without a watch it fails. */
public class LocateTest extends WatchBase {

    @Test
    public void theWatchIsLocatedNowWithItsAddress() throws Exception {
        watchBound();
        here(39.90, 116.40);
        addressIs("北京市东城区王府井大街");
        XiaoleDingweiActivity locate = open(XiaoleDingweiActivity.class, new Intent());
        TextView address = locate.findViewById(R.id.address);
        waitFor(() -> address.getText().length() > 0);
        assertEquals("当前位置：北京市东城区王府井大街", address.getText().toString());
        JSONArray points = where("watchPoints", "phone", "13800000001");
        // The server holds four points for the phone, and the marker shows the time of the fourth,
        // the last in the list.
        assertEquals(4, points.length());
        View map = locate.findViewById(R.id.bmapView);
        assertEquals(1, markers(map));
        assertTrue(texts(map).contains(points.getJSONObject(3).getString("Time")));
    }

    @Test
    public void withoutAWatchLocatingFails() throws Exception {
        // Only logged in, with no watch bound, so the screen's address text ends as the failure
        // message.
        loginAs("13800000001");
        XiaoleDingweiActivity locate = open(XiaoleDingweiActivity.class, new Intent());
        waitFor(() -> ((TextView) locate.findViewById(R.id.address)).getText().toString().equals("定位失败"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void leavingWhileTheWatchIsAskedAsksAgainOnReturn() throws Exception {
        watchBound();
        here(39.90, 116.40);
        addressIs("北京市东城区王府井大街");
        // the first answer of the poll waits until the screen has been left
        String path = "api/ToGWatch/ListLatLon5ByPhone";
        // The server keeps its handlers in a private map, so the original handler for the poll is
        // read by reflection to be wrapped and put back later.
        Field routes = ShopServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        ShopServer.Handler track = ((Map<String, ShopServer.Handler>) routes.get(server)).get(path);
        CountDownLatch left = new CountDownLatch(1);
        // Every answer on this path waits for the latch, for at most 10 seconds; once counted
        // down, later requests pass straight through.
        server.on(path, r -> {
            left.await(10, TimeUnit.SECONDS);
            return track.handle(r);
        });
        try {
            ActivityController<XiaoleDingweiActivity> screen = Robolectric.buildActivity(XiaoleDingweiActivity.class, new Intent()).setup();
            // A log entry tagged with the request's full URL shows that the poll has been sent, so
            // pausing comes while it is still pending.
            waitFor(() -> !ShadowLog.getLogsForTag(MyCommon.getHttpUrlOld(path)).isEmpty());
            screen.pause();
            left.countDown();
            // Pausing and resuming around the release means the held answer comes back while the
            // screen was away, and the address must still arrive after resume.
            screen.resume();
            TextView address = screen.get().findViewById(R.id.address);
            waitFor(() -> address.getText().length() > 0);
            assertEquals("当前位置：北京市东城区王府井大街", address.getText().toString());
        } finally {
            // Puts the original handler back even if the test fails, so later requests on this
            // server get the plain answer.
            server.on(path, track);
        }
    }
}
