/*
 * Robolectric tests for the address list, the address editor with its pop-up area picker, and the
 * zone pickers that broadcast a chosen zone. The tests seed and read the server store through `db`
 * and `find`. They open each started screen from the Intent the previous screen started. `pick`
 * polls the popup's adapter until it shows exactly the expected names, then taps one.
 * `zoneBroadcast` finds the zone choice among the broadcasts sent so far.
 */
package com.obdelia.shop.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdelia.shop.R;
import com.obdelia.shop.common.SwitchButton;
import com.obdelia.shop.ui.AddAddressActivity;
import com.obdelia.shop.ui.MyAddressActivity;
import com.obdelia.shop.ui.OpenAddressActivity;
import com.obdelia.shop.ui.SelectZoneActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The address list, the editor with its area picker, and choosing an address for an order screen. */
public class AddressTest extends MineBase {

    /**
     * The list of addresses that the list screen fills from the server.
     */
    private static RecyclerView list(Activity a) {
        RecyclerView list = a.findViewById(R.id.address_recycler);
        return list;
    }

    /** Waits for the picker's list to show these names, then taps the one named. */
    private static void pick(Activity editor, String name, String... shown) {
        // The area picker is a popup window. Its list is found in the latest popup's content view.
        ListView areas = shadowOf(editor.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.selector_list);
        List<TextView> rows = new ArrayList<>();
        waitFor(() -> {
            // The rows are rebuilt on every poll, because the adapter may still be null or may
            // switch to the next level's list between polls.
            rows.clear();
            for (int i = 0; areas.getAdapter() != null && i < areas.getAdapter().getCount(); i++) {
                rows.add((TextView) areas.getAdapter().getView(i, null, areas));
            }
            // The shown names must match exactly and in order, so a stale level never matches.
            return texts(rows).equals(Arrays.asList(shown));
        });
        // indexOf takes the first match, so a name that appears once per level is still found.
        rows.get(Arrays.asList(shown).indexOf(name)).performClick();
    }

    /**
     * Reads each row's text, keeping the rows' order.
     */
    private static List<String> texts(List<TextView> rows) {
        List<String> out = new ArrayList<>();
        rows.forEach(r -> out.add(r.getText().toString()));
        return out;
    }

    @Test
    public void addAnAddressPickingItsArea() throws Exception {
        MyAddressActivity mine = open(MyAddressActivity.class, new Intent());
        waitFor(() -> list(mine).getAdapter().getItemCount() == 1);
        // The phone number is masked in the middle, and the one seeded address is marked as
        // default.
        assertEquals(Arrays.asList("张阿姨", "138****0001", "默认", "北京市北京市东城区和平里街道1号"), texts(row(list(mine), 0)));

        mine.findViewById(R.id.btn_address).performClick();
        Intent add = started(mine, AddAddressActivity.class);
        assertTrue(add.getBooleanExtra("isAdd", false));
        AddAddressActivity editor = open(AddAddressActivity.class, add);
        assertEquals("新增收货地址", ((TextView) editor.findViewById(R.id.reuse_title)).getText().toString());
        type(editor, R.id.edit_phone, "13900000009");
        type(editor, R.id.edit_details, "建国路8号");
        editor.findViewById(R.id.btn_save).performClick();
        // Saving without a consignee is rejected before the area is checked, although the area is
        // empty too.
        toast("请输入收货人姓名");

        type(editor, R.id.edit_consignee, "张明");
        editor.findViewById(R.id.edit_area).performClick();
        // Province level (北京市, 上海市), then city level (北京市), then district level (东城区, 朝阳区).
        pick(editor, "北京市", "北京市", "上海市");
        pick(editor, "北京市", "北京市");
        pick(editor, "朝阳区", "东城区", "朝阳区");
        TextView area = editor.findViewById(R.id.edit_area);
        // The area field joins the three names picked.
        waitFor(() -> area.getText().toString().equals("北京市北京市朝阳区"));
        editor.findViewById(R.id.btn_save).performClick();
        toast("保存成功");
        assertTrue(editor.isFinishing());
        JSONObject saved = find("addresses", "receiveName", "张明");
        assertEquals("110105", saved.getString("areaCode"));
        // The default switch was left off, so the new address is not the default.
        assertEquals(0, saved.getInt("defaultStatus"));

        // The list reloads once it gets the editor's result.
        shadowOf(mine).receiveResult(add, Activity.RESULT_OK, new Intent());
        waitFor(() -> list(mine).getAdapter().getItemCount() == 2);
        // The new row's third text joins the area and the street.
        assertEquals("北京市北京市朝阳区建国路8号", texts(row(list(mine), 1)).get(2));
    }

    @Test
    public void editMakesDefaultAndDeleteRemoves() throws Exception {
        // A second address for the same user, in 310104. The editor shows it as 上海市上海市徐汇区.
        db("addresses").put(new JSONObject().put("userAddressCode", "A1002").put("userCode", "U1001")
                .put("receiveName", "张明").put("receivePhone", "13900000009").put("areaCode", "310104")
                .put("receiveAddress", "漕溪路1号").put("defaultStatus", 0));
        MyAddressActivity mine = open(MyAddressActivity.class, new Intent());
        waitFor(() -> list(mine).getAdapter().getItemCount() == 2);
        row(list(mine), 1).performClick();
        Intent edit = started(mine, AddAddressActivity.class);
        AddAddressActivity editor = open(AddAddressActivity.class, edit);
        assertEquals("上海市上海市徐汇区", ((TextView) editor.findViewById(R.id.edit_area)).getText().toString());
        // Ten digits: rejected as a malformed phone number.
        type(editor, R.id.edit_phone, "1390000000");
        editor.findViewById(R.id.btn_save).performClick();
        toast("手机号码格式错误");
        type(editor, R.id.edit_phone, "13900000010");
        ((SwitchButton) editor.findViewById(R.id.switch_default)).setChecked(true);
        editor.findViewById(R.id.btn_save).performClick();
        toast("保存成功");
        assertEquals("13900000010", find("addresses", "userAddressCode", "A1002").getString("receivePhone"));
        assertEquals(1, find("addresses", "userAddressCode", "A1002").getInt("defaultStatus"));
        // Making A1002 the default clears A1001, so there is at most one default.
        assertEquals(0, find("addresses", "userAddressCode", "A1001").getInt("defaultStatus"));

        // The editor is opened straight on A1001 with edit extras, not from a tap in the list.
        AddAddressActivity first = open(AddAddressActivity.class, new Intent().putExtra("isAdd", false)
                .putExtra("title", "编辑").putExtra("userAddressCode", "A1001"));
        first.findViewById(R.id.del_address).performClick();
        tapDialog(R.id.dialog_positive);
        // the screen stays until the server has deleted it, so the list reloaded after shows it gone
        assertFalse(first.isFinishing());
        toast("删除成功");
        assertTrue(first.isFinishing());
        assertNull(find("addresses", "userAddressCode", "A1001"));
    }

    @Test
    public void anOrderScreenChoosesAnAddress() throws Exception {
        // With this "isMy" value, a tap chooses an address for the order screen instead of opening
        // the editor.
        MyAddressActivity mine = open(MyAddressActivity.class, new Intent().putExtra("isMy", "购物车购买"));
        waitFor(() -> list(mine).getAdapter().getItemCount() == 1);
        row(list(mine), 0).performClick();
        assertTrue(mine.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mine).getResultCode());
        // The chosen address comes back as a JSON string under "data".
        JSONObject chosen = new JSONObject(shadowOf(mine).getResultIntent().getStringExtra("data"));
        assertEquals("A1001", chosen.getString("userAddressCode"));
        assertEquals("和平里街道1号", chosen.getString("receiveAddress"));
        assertNull(shadowOf(mine).getNextStartedActivity());
    }

    /** The broadcast "hehe" the profile screen listens to for the chosen zone. */
    private static Intent zoneBroadcast() {
        // Returns the first matching broadcast sent so far, or null if none was sent.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (SelectZoneActivity.action.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void zonePickerGoesDownToALeafAndBroadcastsIt() throws Exception {
        // The top level is opened with the root parent code and an empty name.
        SelectZoneActivity root = open(SelectZoneActivity.class, new Intent()
                .putExtra("parentZoneCode", "00000000-0000-0000-0000-000000000000").putExtra("name", ""));
        ListView zones = root.findViewById(R.id.test_lv);
        waitFor(() -> zones.getAdapter() != null && zones.getAdapter().getCount() == 1);
        zones.getAdapter().getView(0, null, zones).findViewById(R.id.ll_out).performClick();
        // Tapping a zone that has children finishes this level and starts the next one.
        assertTrue(root.isFinishing());
        SelectZoneActivity community = open(SelectZoneActivity.class, started(root, SelectZoneActivity.class));
        ListView grids = community.findViewById(R.id.test_lv);
        waitFor(() -> grids.getAdapter() != null && grids.getAdapter().getCount() == 2);
        grids.getAdapter().getView(1, null, grids).findViewById(R.id.ll_out).performClick();
        SelectZoneActivity leaf = open(SelectZoneActivity.class, started(community, SelectZoneActivity.class));
        // The second grid has no children. Its level broadcasts the choice and finishes without a
        // tap.
        waitFor(leaf::isFinishing);
        assertEquals("第二网格", zoneBroadcast().getStringExtra("name"));
        assertEquals("Z0102", zoneBroadcast().getStringExtra("parentZoneCode"));
    }

    @Test
    public void aGovernmentWithoutZonesIsTold() throws Exception {
        // The user's record is given a government code that has no zones. The login is refreshed
        // so that requests carry it.
        find("users", "userCode", "U1001").put("governmentCode", "G101");
        loginAs("13800000001");
        SelectZoneActivity root = open(SelectZoneActivity.class, new Intent()
                .putExtra("parentZoneCode", "00000000-0000-0000-0000-000000000000").putExtra("name", ""));
        toast("未查询到数据");
        assertFalse(root.isFinishing());
        assertNull(zoneBroadcast());
    }

    @Test
    public void areaPageOpensTheNextLevelAndSendsTheChoice() throws Exception {
        OpenAddressActivity page = open(OpenAddressActivity.class, new Intent()
                .putExtra("parentCode", "00000000-0000-0000-0000-000000000000").putExtra("name", ""));
        WebView web = page.findViewById(R.id.openAddress);
        String url = "file:///android_asset/www/Itcarev5/html/my/myAddress/openAddress/openAddress.html";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        page.getAssets().open(url.substring(22)).close();
        assertEquals("00000000-0000-0000-0000-000000000000", js(web, "getParentCode"));
        // Choosing a zone starts the next level with its code and name, and this page finishes.
        js(web, "openAddress", "Z01", "和平里社区");
        Intent next = started(page, OpenAddressActivity.class);
        assertTrue(page.isFinishing());

        OpenAddressActivity community = open(OpenAddressActivity.class, next);
        // setIndex broadcasts the zone this page was opened for, then finishes the page.
        js(community.findViewById(R.id.openAddress), "setIndex");
        assertTrue(community.isFinishing());
        assertEquals("和平里社区", zoneBroadcast().getStringExtra("name"));
        assertEquals("Z01", zoneBroadcast().getStringExtra("parentZoneCode"));
    }
}
