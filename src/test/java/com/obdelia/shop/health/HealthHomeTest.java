/*
 * Covers ZhiXiangActivity, the health home, whose device area holds cells built from the user's
 * bound devices. openHome holds the fake server's lock while the screen opens, proving the
 * add-device button waits for data, and then waits for the cells. Each tagged cell opens its
 * device screen. Binding runs home, then BangDingActivity, then AddDevices, then the NewAddDevices
 * web page, and unbinding runs home, then BangDingActivity, then AddDevices. Every result is
 * carried back up the chain by hand, and the home cells are then reloaded. A number already bound
 * to another user is refused.
 */
package com.obdelia.shop.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obdelia.shop.R;
import com.obdelia.shop.zhiXiang.AALXueYaChartActivity;
import com.obdelia.shop.zhiXiang.AddDevices;
import com.obdelia.shop.zhiXiang.AlarmSumActivity;
import com.obdelia.shop.zhiXiang.BangDingActivity;
import com.obdelia.shop.zhiXiang.FitnessRecordActivity;
import com.obdelia.shop.zhiXiang.MeshGatewayActivity;
import com.obdelia.shop.zhiXiang.NewAddDevices;
import com.obdelia.shop.zhiXiang.ShuiBeiJianActivity;
import com.obdelia.shop.zhiXiang.XueYaChartActivity;
import com.obdelia.shop.zhiXiang.ZhiXiangActivity;
import com.obdelia.shop.zhiXiang.robot.ObdeLiaRobotActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/** The health home: a cell per bound device, each opening its screen; binding and unbinding change the cells. */
public class HealthHomeTest extends HealthBase {

    /**
     * All texts under the device area in order, one name per device shown.
     */
    private static List<String> cells(ZhiXiangActivity home) {
        return texts(home.findViewById(R.id.ll_myDevice));
    }

    /** Clicks the cell of the device whose tag is the given number. */
    private static void cell(ZhiXiangActivity home, int tag) {
        // Cells are tagged with Integer numbers, and findViewWithTag compares with equals, so the
        // int is boxed to match.
        home.findViewById(R.id.ll_myDevice).findViewWithTag(tag).performClick();
    }

    /**
     * peek keeps the Intent queued, so a following follow call can still consume and check it.
     */
    private static Intent forResult(Activity activity) {
        return shadowOf(activity).peekNextStartedActivityForResult().intent;
    }

    private static ZhiXiangActivity openHome() {
        ZhiXiangActivity home;
        // Holding the server's monitor keeps its answer back, so the click lands before any device
        // data has arrived.
        synchronized (server) {
            // the server holds back its answer: the add-device button must wait for the data
            home = open(ZhiXiangActivity.class, new Intent());
            home.findViewById(R.id.ib_tjsb).performClick();
            assertEquals("数据初始化中，请稍后", toast());
            assertNull(shadowOf(home).getNextStartedActivity());
        }
        // Runs after the lock is released, so the held-back answer can now arrive and fill the
        // cells.
        waitFor(() -> !cells(home).isEmpty());
        return home;
    }

    @Test
    public void eachDeviceCellOpensItsScreen() throws Exception {
        loginAs("13800000001");
        // Adds three more devices for the first user, one per type, so every cell kind is present.
        for (String[] d : new String[][]{{"xiaoLe", "R70001"}, {"toGWatch", "W80001"}, {"srjianCeDai", "D90001"}}) {
            server.db.getJSONArray("healthDevices").put(new JSONObject().put("userCode", "U1001").put("type", d[0])
                    .put("device", new JSONObject().put("sn", d[1]).put("deviceId", d[1])));
        }
        ZhiXiangActivity home = openHome();
        assertEquals("智享健康", texts(home.findViewById(R.id.reuse_title)).get(0));
        // Seven device names sit in only three children, so each child of the device area holds
        // several cells.
        assertEquals(List.of("机器人", "小乐手表", "Mesh网关", "睡倍健", "血压计", "生命检测带", "爱奥乐血压计"), cells(home));
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.ll_myDevice)).getChildCount());

        cell(home, 1);
        ObdeLiaRobotActivity robot = follow(home, ObdeLiaRobotActivity.class);
        assertTrue(texts(robot.getWindow().getDecorView()).contains("R70001"));
        cell(home, 2);
        // Compared by name because this screen's class is only known here as a string.
        assertEquals("com.obdelia.shop.zhiXiang.XiaoLeActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        cell(home, 3);
        // The gateway id comes from the user's stored data, not from the devices added above.
        assertEquals("GW20001", follow(home, MeshGatewayActivity.class).getIntent().getStringExtra("id"));
        cell(home, 4);
        assertEquals("SBJ30001", follow(home, ShuiBeiJianActivity.class).getIntent().getStringExtra("id"));
        cell(home, 5);
        follow(home, XueYaChartActivity.class);
        cell(home, 9);
        follow(home, AALXueYaChartActivity.class);
        // Tag 7 has no screen yet; it shows a toast instead of starting one.
        cell(home, 7);
        assertEquals("功能开发中", toast());

        home.findViewById(R.id.ib_jkda).performClick();
        follow(home, FitnessRecordActivity.class);
        home.findViewById(R.id.ib_sbbj).performClick();
        follow(home, AlarmSumActivity.class);
    }

    @Test
    public void aBoundDeviceGetsItsCell() throws Exception {
        loginAs("13800000001");
        ZhiXiangActivity home = openHome();
        home.findViewById(R.id.ib_tjsb).performClick();
        Intent toBinding = forResult(home);
        BangDingActivity binding = follow(home, BangDingActivity.class);

        binding.findViewById(R.id.ib_jtwg).performClick();
        // The gateway is already bound, so its button starts a screen that is given the device.
        assertTrue(shadowOf(binding).getNextStartedActivity().hasExtra("device"));
        binding.findViewById(R.id.ib_xty).performClick();
        Intent toAdd = forResult(binding);
        AddDevices add = follow(binding, AddDevices.class);
        // A device type the user has not bound opens AddDevices in bind mode "0" with no device
        // extra.
        assertEquals("0", add.getIntent().getStringExtra("bind"));
        assertFalse(add.getIntent().hasExtra("device"));
        add.findViewById(R.id.btn_bind).performClick();
        // An empty number is refused before anything is started.
        assertEquals("请输入设备编号", toast());
        type(add, R.id.et_sn, "XTY60001");
        add.findViewById(R.id.btn_bind).performClick();
        Intent toPage = forResult(add);
        NewAddDevices page = follow(add, NewAddDevices.class);
        WebView web = page.findViewById(R.id.newAddDivice);
        assertEquals("file:///android_asset/www/Itcarev5/html/zhiXiang/newAddDevice/newAddDevice.html",
                shadowOf(web).getLastLoadedUrl());
        // The page reads the device title and the typed number through the bridge, just as its
        // script would.
        assertEquals("血糖仪", js(web, "getTitleName"));
        assertEquals("XTY60001", js(web, "getMacOrSn"));
        // addSuccess is the page's signal that binding worked, and it closes the page.
        js(web, "addSuccess");
        assertTrue(page.isFinishing());

        // Results travel back by hand: page to add, add to binding, binding to home, each with the
        // code the child set; only the last makes home reload.
        shadowOf(add).receiveResult(toPage, shadowOf(page).getResultCode(), null);
        waitFor(add::isFinishing);
        assertEquals("绑定成功", toast());
        shadowOf(binding).receiveResult(toAdd, shadowOf(add).getResultCode(), null);
        assertTrue(binding.isFinishing());
        shadowOf(home).receiveResult(toBinding, shadowOf(binding).getResultCode(), null);
        waitFor(() -> cells(home).contains("血糖仪"));
        // Before this the user showed four device names; the new one gives 4 + 1 = 5.
        assertEquals(5, cells(home).size());
    }

    @Test
    public void anUnboundDeviceLosesItsCell() throws Exception {
        loginAs("13800000001");
        ZhiXiangActivity home = openHome();
        home.findViewById(R.id.ib_tjsb).performClick();
        Intent toBinding = forResult(home);
        BangDingActivity binding = follow(home, BangDingActivity.class);
        binding.findViewById(R.id.ib_ddwg).performClick();
        // Opening a type in bind mode passes "0", the same as for an unbound type.
        assertEquals("0", shadowOf(binding).getNextStartedActivity().getStringExtra("bind"));

        binding.findViewById(R.id.ib_jtwg).performClick();
        Intent toAdd = forResult(binding);
        AddDevices add = follow(binding, AddDevices.class);
        // For an already bound device the screen shows the bound number and hides the number
        // field, so the bind button unbinds.
        assertTrue(texts(add.getWindow().getDecorView()).contains("已绑定：GW20001"));
        assertEquals(View.GONE, add.findViewById(R.id.et_sn).getVisibility());
        add.findViewById(R.id.btn_bind).performClick();
        waitFor(add::isFinishing);
        assertEquals("已解除绑定", toast());
        // RESULT_OK is sent directly here, without reading the code AddDevices set.
        shadowOf(binding).receiveResult(toAdd, Activity.RESULT_OK, null);
        shadowOf(home).receiveResult(toBinding, shadowOf(binding).getResultCode(), null);
        // Both conditions are needed: the reload may briefly empty the cells, and that empty state
        // must not pass as the end of the reload.
        waitFor(() -> !cells(home).contains("Mesh网关") && !cells(home).isEmpty());
        // Removing the gateway leaves 4 - 1 = 3 names.
        assertEquals(List.of("睡倍健", "血压计", "爱奥乐血压计"), cells(home));
    }

    @Test
    public void aNumberBoundByAnotherUserIsRefused() throws Exception {
        loginAs("13800000002");
        // Opened directly with the extras BangDingActivity would pass, for the second user.
        AddDevices add = open(AddDevices.class, new Intent().putExtra("name", "血压计").putExtra("bind", "0"));
        type(add, R.id.et_sn, "XYJ40001");
        add.findViewById(R.id.btn_bind).performClick();
        // The screen the click started is answered with RESULT_OK; the server then refuses the
        // number, so the toast shows and the screen stays open.
        shadowOf(add).receiveResult(forResult(add), Activity.RESULT_OK, null);
        waitFor(() -> "该设备已被绑定".equals(toast()));
        assertFalse(add.isFinishing());
    }
}
