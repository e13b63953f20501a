/*
 * A Robolectric test for the screen that lists housekeepers in a WebView for a group-buy order.
 * The device location set with `here` is pushed into the page as a javascript: URL. The page's
 * "openAddress" call starts the map screen for a result, and its "sendResult" call finishes the
 * list with the chosen housekeeper. The server side of the page's query is called directly with
 * `ask`.
 */
package com.obdelia.shop.housekeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.obdelia.shop.R;
import com.obdelia.shop.housekeepers.GuanJiaListActivity;
import com.obdelia.shop.housekeepers.SelectAddress;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The group-buy order's housekeeper list: the nearest to the device, or to a place picked on the map. */
public class GuanJiaListTest extends PageBase {

    /**
     * A down at (200,200), a move to (100,100) and an up, 60 ms in all. This pans the map so the
     * screen looks up the address of the new centre.
     */
    private static void drag(View map) {
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void aHousekeeperNearAPlacePickedOnTheMapIsReturned() throws Exception {
        loginAs("13800000001");
        // This is the device location the list screen reads when it opens.
        here(39.96, 116.42);
        GuanJiaListActivity list = open(GuanJiaListActivity.class, new Intent());
        assertEquals("选择管家", title(list));
        WebView web = list.findViewById(R.id.guanJiaList);
        // The coordinates reach the page as strings inside a JSON literal, passed to its
        // resultLatLng function.
        assertEquals("javascript:resultLatLng('{\"lat\":\"39.96\",\"lon\":\"116.42\"}')", shadowOf(web).getLastLoadedUrl());
        // This sends the same fields the page would send for housekeepers near the point. The
        // nearest is expected first.
        JSONArray near = (JSONArray) ask("Housekeeper/Near", "13800000001", "lat", "39.96", "lon", "116.42");
        assertEquals("李管家", near.getJSONObject(0).getString("name"));

        js(web, "openAddress");
        IntentForResult pick = forResult(list, SelectAddress.class, 1);
        // The map screen's first lookup is answered with this address.
        addressIs("北京市朝阳区望京街道");
        SelectAddress map = open(SelectAddress.class, pick.intent);
        waitFor(() -> "北京市朝阳区望京街道".equals(text(map, R.id.address)));
        // With no address set, the lookup after the drag fails and the label shows the failure
        // text.
        addressIs(null);
        drag(map.findViewById(R.id.bmapView));
        waitFor(() -> "定位失败，暂无位置信息".equals(text(map, R.id.address)));

        // Confirming returns the last address that was found, not the failure text now on screen.
        map.findViewById(R.id.queDing).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        assertEquals("北京市朝阳区望京街道", shadowOf(map).getResultIntent().getStringExtra("address"));
        answer(list, pick, map);
        // After the map result, the page is handed the same coordinates again.
        assertEquals("javascript:resultLatLng('{\"lat\":\"39.96\",\"lon\":\"116.42\"}')", shadowOf(web).getLastLoadedUrl());

        // The page passes the chosen housekeeper as JSON. The list screen finishes and returns
        // that exact string as "data".
        js(web, "sendResult", near.getJSONObject(0).toString());
        assertTrue(list.isFinishing());
        assertEquals(near.getJSONObject(0).toString(), shadowOf(list).getResultIntent().getStringExtra("data"));
    }
}
