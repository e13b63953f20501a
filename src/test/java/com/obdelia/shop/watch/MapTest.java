/*
 * Tests the map opened from the health data page: a place the page gives is marked, and a place of
 * 0,0 brings a no-location toast but still leaves one marker, from the device's location set by
 * here().
 */
package com.obdelia.shop.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;

import com.obdelia.shop.R;
import com.obdelia.shop.zhiXiang.BDMapActivity;
import com.obdelia.shop.zhiXiang.JianKangActivity;

import org.junit.Test;

/** The health data page's map: the place the page gives, marked; no place given falls back to the device's. */
public class MapTest extends WatchBase {

    @Test
    public void theMapMarksThePlaceThePageGives() throws Exception {
        loginAs("13800000001");
        here(39.90, 116.40);
        JianKangActivity page = open(JianKangActivity.class, new Intent());
        // The page passes latitude and longitude as strings; a real place brings no no-location
        // toast.
        js(page.findViewById(R.id.jianKangShuJu), "sendMap", "39.92", "116.41");
        BDMapActivity map = follow(page, BDMapActivity.class);
        assertEquals(1, markers(map.findViewById(R.id.bmapView)));
        assertNotEquals("暂无位置信息", toast());

        // Zero for both coordinates counts as no place given.
        js(page.findViewById(R.id.jianKangShuJu), "sendMap", "0", "0");
        map = follow(page, BDMapActivity.class);
        assertEquals("暂无位置信息", toast());
        assertEquals(1, markers(map.findViewById(R.id.bmapView)));
    }
}
