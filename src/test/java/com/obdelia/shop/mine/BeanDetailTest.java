/*
 * Tests the bean detail screen through its two tabs: what the beans were earned from, and what
 * they were spent on. The earned tab shows a month header only on the first row of each month, and
 * the spent tab lists one seed purchase. The paging test adds twenty spent records, so there are
 * 21 and the first page holds 20. A pull-up loads the 21st, a pull-down refresh cuts the list back
 * to 20, and a second pull-up loads the 21st again. records() finds the list inside whichever tab
 * fragment is attached and waits for an exact count; pullUp scrolls and drags.
 */
package com.obdelia.shop.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obdelia.shop.R;
import com.obdelia.shop.ui.LDDetailActivity;
import com.obdelia.shop.ui.SignInChangeFragment;
import com.obdelia.shop.ui.SignInFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

/** The bean details: where the beans came from, and what they bought. */
public class BeanDetailTest extends MineBase {

    /**
     * Every check scans all attached fragments, because a tab's fragment and its view may only
     * appear after the tab is selected. The condition is met only when the count is exactly equal,
     * so records(a, type, 20) after 21 rows passes only once a refresh has cut the list back to
     * 20.
     */
    private static RecyclerView records(LDDetailActivity a, Class<? extends Fragment> type, int count) {
        // A one-element array lets the lambda store the list it finds, because a lambda can only
        // read effectively final locals.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.sign_recycler);
                }
            }
            return list[0] != null && list[0].getAdapter().getItemCount() == count;
        });
        return list[0];
    }

    @Test
    public void tabsListTheBeansEarnedAndSpent() throws Exception {
        LDDetailActivity a = open(LDDetailActivity.class, new Intent());
        TabLayout tabs = a.findViewById(R.id.tabsLayout);
        assertEquals("来源明细", tabs.getTabAt(0).getText().toString());
        assertEquals("兑换记录", tabs.getTabAt(1).getText().toString());

        RecyclerView earned = records(a, SignInFragment.class, 3);
        // The sign, the amount and the time are separate texts in the row, so each is matched on
        // its own.
        assertTrue(texts(row(earned, 0)).containsAll(Arrays.asList("每日签到", "2024-05-02 08:00:00", "+", "5")));
        assertTrue(texts(row(earned, 2)).containsAll(Arrays.asList("购买宁夏枸杞", "20")));
        // one month header for each month, also in an earlier year
        assertTrue(texts(row(earned, 0)).contains("2024年05月"));
        // Row 1 falls in the same month as row 0, so it carries no header.
        assertFalse(texts(row(earned, 1)).contains("2024年05月"));
        assertTrue(texts(row(earned, 2)).contains("2024年04月"));

        // Selecting the tab attaches SignInChangeFragment, which records() then finds among the
        // fragments.
        tabs.getTabAt(1).select();
        RecyclerView spent = records(a, SignInChangeFragment.class, 1);
        assertTrue(texts(row(spent, 0)).containsAll(Arrays.asList("2024年04月", "购买保温杯", "-", "200")));
    }

    /** Scrolls the list to its end and pulls it up. */
    private static void pullUp(RecyclerView list) {
        // Position count - 1 is the last row. Idling the looper runs the scroll and layout before
        // the drag starts.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The gesture goes to the list's parent, from 300 to 20. The pull-down in the paging test
        // drags from 20 to 300 instead.
        drag((View) list.getParent(), 300, 20);
    }

    @Test
    public void aRefreshAfterTheLastPageLetsTheNextPageLoadAgain() throws Exception {
        // Record index 3 is copied once for each day from 10 to 29, giving 20 copies. With the one
        // seed purchase, that makes 21 spent records.
        JSONArray beans = server.db.getJSONArray("leBeansRecords");
        for (int day = 10; day < 30; day++) {
            // Parsing toString() into a new object makes an independent copy, so put() changes the
            // copy and leaves seed record 3 as it was. Starting at day 10 keeps every day two
            // digits long, e.g. "2024-03-10T08:00:00".
            beans.put(new JSONObject(beans.getJSONObject(3).toString()).put("createTime", "2024-03-" + day + "T08:00:00"));
        }
        LDDetailActivity a = open(LDDetailActivity.class, new Intent());
        ((TabLayout) a.findViewById(R.id.tabsLayout)).getTabAt(1).select();
        RecyclerView spent = records(a, SignInChangeFragment.class, 20);
        pullUp(spent);
        records(a, SignInChangeFragment.class, 21);
        // Advancing the clock two seconds lets delayed main-looper tasks run before the next
        // gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        spent.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A pull-down from the top refreshes the list.
        drag((View) spent.getParent(), 20, 300);
        records(a, SignInChangeFragment.class, 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pullUp(spent);
        // The list grows to 21 again, so the refresh reset the paging that had reached the last
        // page.
        records(a, SignInChangeFragment.class, 21);
    }
}
