package com.obdelia.shop.mine2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.obdelia.shop.R;
import com.obdelia.shop.mine.MineBase;
import com.obdelia.shop.ui.MineInfoActivity;
import com.obdelia.shop.ui.SelectZoneActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The profile shows the user's zone; a zone picked below it is saved. */
public class ProfileTest extends MineBase {
    private static final String ROOT = "00000000-0000-0000-0000-000000000000";

    @Test
    public void aZonePickedFromTheProfileIsSaved() throws Exception {
        MineInfoActivity info = open(MineInfoActivity.class, new Intent());
        TextView zone = info.findViewById(R.id.tv_zone);
        TextView name = info.findViewById(R.id.tv_name);
        waitFor(() -> name.getText().toString().equals("用户名：张阿姨"));
        assertEquals("组织：", zone.getText().toString());
        info.findViewById(R.id.rl_zone).performClick();
        assertEquals(ROOT, started(info, SelectZoneActivity.class).getStringExtra("parentZoneCode"));

        // the root code is no choice: nothing is sent (the server would refuse it)
        info.sendBroadcast(new Intent(SelectZoneActivity.action).putExtra("name", "全部").putExtra("parentZoneCode", ROOT));
        // the picker's last level: a zone without children is sent back by the broadcast
        SelectZoneActivity leaf = open(SelectZoneActivity.class, new Intent()
                .putExtra("parentZoneCode", "Z0102").putExtra("name", "第二网格"));
        waitFor(() -> zone.getText().toString().equals("组织：和平里社区/第二网格"));
        assertTrue(leaf.isFinishing());
        assertEquals("Z0102", find("users", "userCode", "U1001").getString("zoneCode"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
