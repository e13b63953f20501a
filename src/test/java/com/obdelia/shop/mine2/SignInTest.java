/*
 * Drives the bean page, a RecyclerView whose row 0 is the header with the bean count, row 1 holds
 * the tasks and row 2 a goods item. The page is built through a Robolectric controller so its
 * lifecycle can be stepped, which the share needs in order to be credited on return. Signing in
 * and sharing each add beans once; a second try toasts and leaves the wallet unchanged. The last
 * steps check where the buy task, the goods row and the rule layout lead.
 */
package com.obdelia.shop.mine2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obdelia.shop.BaseTabActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.index.IndexToGoodsDetailActivity;
import com.obdelia.shop.mine.MineBase;
import com.obdelia.shop.ui.LDDetailActivity;
import com.obdelia.shop.ui.SignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The bean page: a sign-in and a share add beans once a day; the bean goods and the tasks open their screens. */
public class SignInTest extends MineBase {

    /**
     * Reads U1001's stored leBeans from the server's wallets collection, the number the header
     * should match.
     */
    private static int beans() throws Exception {
        return find("wallets", "userCode", "U1001").getInt("leBeans");
    }

    /** The "去分享"/"去购买" button of the task rows, by the task's title. */
    private static View task(RecyclerView list, String title) {
        // Row 1 holds every task as a child view, and each child is searched by its visible texts.
        ViewGroup tasks = (ViewGroup) row(list, 1);
        for (int i = 0; i < tasks.getChildCount(); i++) {
            if (texts(tasks.getChildAt(i)).contains(title)) {
                return tasks.getChildAt(i).findViewById(R.id.task_go);
            }
        }
        // A missing title fails the test here instead of returning null to the caller.
        throw new AssertionError("no task " + title);
    }

    @Test
    public void aSignInAndAShareAddBeansOnceADay() throws Exception {
        // The package is installed before the page is built, so the share task can reach WeChat.
        WeChatApp.install();
        // Built through a controller rather than open so the activity can later be paused and
        // resumed.
        ActivityController<SignInActivity> controller = Robolectric.buildActivity(SignInActivity.class, new Intent()).setup();
        SignInActivity page = controller.get();
        RecyclerView list = page.findViewById(R.id.sign_in_recycler);
        // Waits for all three rows and for the header to show the starting 800 beans.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && texts(row(list, 0)).contains("800"));
        assertTrue(texts(row(list, 0)).contains("点击签到"));
        assertEquals(List.of("按摩梳（乐豆兑换）", "500乐豆"), texts(row(list, 2)));

        row(list, 0).findViewById(R.id.sign_btn).performClick();
        toast("签到成功");
        waitFor(() -> texts(row(list, 0)).contains("签到完成"));
        // The sign-in adds 5 to the starting 800, giving 805 in the header.
        assertEquals(List.of("我的乐豆", "805", "签到完成"), texts(row(list, 0)));
        row(list, 0).findViewById(R.id.sign_btn).performClick();
        toast("今天已经签到过了");
        // The second tap added nothing, so the stored wallet still holds 805.
        assertEquals(805, beans());

        task(list, "每日分享一次APP").performClick();
        assertEquals("http://shopadm.example/#/Register?governmentCode=G001", WeChatApp.sharedLink(page));
        // Leaving for WeChat and coming back is played out by stopping and resuming the activity;
        // the share is credited on that return.
        controller.pause().stop().restart().start().resume();
        toast("分享成功");
        // The share adds 10 to 805, giving 815.
        waitFor(() -> texts(row(list, 0)).contains("815"));
        assertEquals("已完成", ((android.widget.TextView) task(list, "每日分享一次APP")).getText().toString());
        task(list, "每日分享一次APP").performClick();
        toast("您今天已经分享过了哦~");
        assertEquals(815, beans());

        // The buy task leads to the tab screen, not to a goods page.
        task(list, "购买商品获得乐豆").performClick();
        started(page, BaseTabActivity.class);
        row(list, 2).performClick();
        // The goods row must carry its code G1004 to the detail screen.
        assertEquals("G1004", started(page, IndexToGoodsDetailActivity.class).getStringExtra("goodsCode"));
        page.findViewById(R.id.rule_layout).performClick();
        started(page, LDDetailActivity.class);
    }
}
