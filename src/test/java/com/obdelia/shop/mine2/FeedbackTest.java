/*
 * Tests feedback: an empty submit is refused with a toast, and a typed problem is stored with the
 * logged-in user's code before the screen finishes.
 */
package com.obdelia.shop.mine2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obdelia.shop.R;
import com.obdelia.shop.mine.MineBase;
import com.obdelia.shop.ui.WtfkActivity;

import org.junit.Test;

/** A problem written in the feedback screen reaches the back end. */
public class FeedbackTest extends MineBase {

    @Test
    public void feedbackIsSent() throws Exception {
        WtfkActivity feedback = open(WtfkActivity.class, new Intent());
        feedback.findViewById(R.id.wtfk_submit).performClick();
        toast("请输入反馈内容");
        type(feedback, R.id.wtfk_content, "字太小了");
        feedback.findViewById(R.id.wtfk_submit).performClick();
        toast("提交成功");
        assertTrue(feedback.isFinishing());
        // The stored text must match what was typed exactly.
        assertEquals("字太小了", db("feedbacks").getJSONObject(0).getString("content"));
        assertEquals("U1001", db("feedbacks").getJSONObject(0).getString("userCode"));
    }
}
