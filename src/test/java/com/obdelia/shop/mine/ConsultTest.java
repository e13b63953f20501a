/*
 * Tests the consult list, which sits in a pull-to-refresh view and is read through its adapter. An
 * empty submit is refused with a toast. A typed question is then listed first, the input is
 * cleared, and the question is stored on the back end.
 */
package com.obdelia.shop.mine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdelia.shop.R;
import com.obdelia.shop.ui.ConsultActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** The consult screen: the user's questions with their replies, and a new question. */
public class ConsultTest extends MineBase {

    @Test
    public void aQuestionIsAskedAndListedFirst() throws Exception {
        ConsultActivity consult = open(ConsultActivity.class, new Intent());
        // The ListView holding the rows sits inside the PullToRefreshListView.
        ListView list = ((PullToRefreshListView) consult.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 2);
        // A question without a reply shows only its own text.
        assertEquals(Collections.singletonList("上门保洁几点到？"), texts(list.getAdapter().getView(0, null, list)));
        assertEquals(Arrays.asList("血压计怎么绑定？", "在健康页点“添加设备”，输入设备编号即可。"),
                texts(list.getAdapter().getView(1, null, list)));

        consult.findViewById(R.id.bt_submit).performClick();
        toast("输入内容不能为空");
        type(consult, R.id.et_liuYan, "能送货上门吗？");
        consult.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(Collections.singletonList("能送货上门吗？"), texts(list.getAdapter().getView(0, null, list)));
        assertEquals("", ((EditText) consult.findViewById(R.id.et_liuYan)).getText().toString());
        // The new question is stored as the third record, after the two seeds, even though the
        // list shows it first.
        assertEquals("能送货上门吗？", db("consults").getJSONObject(2).getString("question"));
    }
}
