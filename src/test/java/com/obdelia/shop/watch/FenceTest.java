/*
 * Tests setting the watch's electronic fence from its fence screen. setFence opens the editor,
 * waits for the looked-up address, moves the radius bar and confirms. It then hands the editor's
 * result back to the fence screen by hand. The first setting adds a fence, a later one edits the
 * same record, and confirming before any address is known is refused.
 */
package com.obdelia.shop.watch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdelia.shop.R;
import com.obdelia.shop.zhiXiang.AddWeiLanActivity;
import com.obdelia.shop.zhiXiang.WeiLanSetActivity;

import org.junit.Test;

/** The watch's fence: the first one set is added, the next setting edits it; no address, no fence. */
public class FenceTest extends WatchBase {

    /** Opens the fence editor, moves the radius to the metres and confirms; the fence screen gets the result. */
    private static WeiLanSetActivity setFence(AddWeiLanActivity fence, int metres) {
        // The editor is started from the set button; the looked-up address must arrive before
        // confirming, or it is refused, as the second test shows.
        fence.findViewById(R.id.btn_set).performClick();
        WeiLanSetActivity set = follow(fence, WeiLanSetActivity.class);
        TextView address = set.findViewById(R.id.address);
        waitFor(() -> address.getText().length() > 0);
        ((SeekBar) set.findViewById(R.id.seekBar)).setProgress(metres);
        set.findViewById(R.id.queDing).performClick();
        waitFor(set::isFinishing);
        // Finishing the editor does not reach the fence screen by itself here, so its result code
        // and intent are delivered to it explicitly.
        shadowOf(fence).receiveResult(set.getIntent(), shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        return set;
    }

    @Test
    public void theFirstFenceIsAddedAndTheNextSettingEditsIt() throws Exception {
        watchBound();
        // Sets the device's location and the address the lookup answers, which the editor then
        // shows and saves.
        here(39.90, 116.40);
        addressIs("北京市东城区东华门街道");
        AddWeiLanActivity fence = open(AddWeiLanActivity.class, new Intent());
        waitFor(() -> texts(fence.findViewById(R.id.tv_address)).contains("未设置电子围栏"));

        WeiLanSetActivity set = setFence(fence, 800);
        // With no fence yet, the editor is started with lat "0".
        assertEquals("0", set.getIntent().getStringExtra("lat"));
        assertEquals("半径：800m", texts(fence.findViewById(R.id.tv_distance)).get(0));
        assertEquals("北京市东城区东华门街道", server.find("watchFences", "phone", "13800000001").getString("Address"));

        set = setFence(fence, 1500);
        assertEquals("39.9", set.getIntent().getStringExtra("lat"));
        // The editor now starts from the saved fence: 800 m is passed as "0.8", so distances
        // travel in kilometres; the 1500 m setting is stored as 1.5.
        assertEquals("0.8", set.getIntent().getStringExtra("Distance"));
        assertEquals("半径：1500m", texts(fence.findViewById(R.id.tv_distance)).get(0));
        // Still one fence for the phone number: the second setting edited the record instead of
        // adding one.
        assertEquals(1, where("watchFences", "phone", "13800000001").length());
        assertEquals(1.5, server.find("watchFences", "phone", "13800000001").getDouble("Distance"), 0);
    }

    @Test
    public void confirmingBeforeTheAddressIsKnownIsRefused() throws Exception {
        watchBound();
        // Location is allowed but no place or address is set, so the editor never gets an address
        // to confirm.
        allowLocation();
        WeiLanSetActivity set = open(WeiLanSetActivity.class, new Intent().putExtra("lat", "0").putExtra("lon", "0")
                .putExtra("Distance", "0.5"));
        set.findViewById(R.id.queDing).performClick();
        assertEquals("获取地址信息失败，请检查定位权限是否开启", toast());
    }
}
