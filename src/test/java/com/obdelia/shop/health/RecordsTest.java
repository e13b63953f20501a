/*
 * For each kind of health record, opens its chart screen and waits for the chart data. It then
 * adds one reading through the matching input screen, testing its checks in order: missing time,
 * then empty last field, then a full submit. Returning RESULT_OK to the chart by hand must add one
 * list row and one chart entry. The fake server's store is then checked for the readings that were
 * added. A last test has the server refuse a value that is not a number.
 */
package com.obdelia.shop.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.github.mikephil.charting.charts.LineChart;
import com.obdelia.shop.R;
import com.obdelia.shop.zhiXiang.ChunChartActivity;
import com.obdelia.shop.zhiXiang.NiaoSuanChartActivity;
import com.obdelia.shop.zhiXiang.XueTangChartActivity;
import com.obdelia.shop.zhiXiang.XueYaChartActivity;
import com.obdelia.shop.zhiXiang.XueYangChartActivity;
import com.obdelia.shop.zhiXiang.XueZhiChartActivity;
import com.obdelia.shop.zhiXiang.sdInput.InputChunActivity;
import com.obdelia.shop.zhiXiang.sdInput.InputNiaoSuanActivity;
import com.obdelia.shop.zhiXiang.sdInput.InputXueTangActivity;
import com.obdelia.shop.zhiXiang.sdInput.InputXueYaActivity;
import com.obdelia.shop.zhiXiang.sdInput.InputXueYangActivity;
import com.obdelia.shop.zhiXiang.sdInput.InputXueZhiActivity;

import org.junit.Test;

/** Each record screen lists the user's readings; its 添加 enters one by hand, which is listed after. */
public class RecordsTest extends HealthBase {

    @Test
    public void aReadingEnteredByHandIsListedInItsChart() throws Exception {
        loginAs("13800000001");
        // Each row holds the chart screen, its input screen, its field ids with the checked one
        // last, and the label used in that field's empty-field toast.
        Object[][] kinds = {
                {XueYaChartActivity.class, InputXueYaActivity.class, new int[]{R.id.et_gaoYa, R.id.et_diYa, R.id.et_xinLv}, "心率"},
                {XueTangChartActivity.class, InputXueTangActivity.class, new int[]{R.id.et_xueTang}, "血糖"},
                {XueYangChartActivity.class, InputXueYangActivity.class, new int[]{R.id.et_xueYang}, "血氧"},
                {NiaoSuanChartActivity.class, InputNiaoSuanActivity.class, new int[]{R.id.et_niaoSuan}, "尿酸"},
                {ChunChartActivity.class, InputChunActivity.class, new int[]{R.id.et_danGuChun}, "胆固醇"},
                {XueZhiChartActivity.class, InputXueZhiActivity.class,
                        new int[]{R.id.et_danGuChun, R.id.et_gYSZhi, R.id.et_gMDDBai, R.id.et_dMDDBai}, "低密度蛋白"}};
        for (Object[] kind : kinds) {
            @SuppressWarnings("unchecked")
            Activity chart = open((Class<? extends Activity>) kind[0], new Intent());
            // Non-null chart data means the first load has finished, so before below is the loaded
            // count and not zero.
            waitFor(() -> ((LineChart) chart.findViewById(R.id.line_chart)).getData() != null);
            // Row count before adding, used as the baseline: exactly one more row is expected.
            int before = rows(chart, R.id.lv_record);

            chart.findViewById(R.id.headerEdit).performClick();
            // Kept so the result can be delivered to this very request once the input screen
            // finishes.
            Intent toInput = shadowOf(chart).peekNextStartedActivityForResult().intent;
            @SuppressWarnings("unchecked")
            Activity input = follow(chart, (Class<? extends Activity>) kind[1]);
            int[] fields = (int[]) kind[2];
            // No time has been picked yet, and that check comes first.
            input.findViewById(R.id.submit).performClick();
            assertEquals("测量时间不能为空", toast());

            pickTime(input);
            // All fields but the last get 80, 81 and so on; for blood pressure that is 80 and 81,
            // leaving the rate field empty.
            for (int i = 0; i < fields.length - 1; i++) {
                type(input, fields[i], String.valueOf(80 + i));
            }
            input.findViewById(R.id.submit).performClick();
            // The toast names the one field still empty, the last in the row.
            assertEquals(kind[3] + "输入不能为空", toast());

            type(input, fields[fields.length - 1], "6.1");
            input.findViewById(R.id.submit).performClick();
            waitFor(input::isFinishing);
            assertEquals("添加成功", toast());
            assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());

            // Robolectric does not send results back on its own, so RESULT_OK is delivered here to
            // make the chart reload.
            shadowOf(chart).receiveResult(toInput, Activity.RESULT_OK, null);
            waitFor(() -> rows(chart, R.id.lv_record) == before + 1);
            LineChart line = chart.findViewById(R.id.line_chart);
            // The first data set must grow with the list: before + 1 entries.
            assertEquals(before + 1, line.getData().getDataSetByIndex(0).getEntryCount());
        }
        // Six kinds each added one reading, stored with fromType "2"; the store must hold exactly
        // two others of that type, so the count is 8 - 2 = 6.
        assertEquals(6, where("healthRecords", "fromType", "2").length() - 2);
    }

    @Test
    public void aValueThatIsNoNumberIsRefusedByTheServer() throws Exception {
        loginAs("13800000001");
        XueTangChartActivity chart = open(XueTangChartActivity.class, new Intent());
        chart.findViewById(R.id.headerEdit).performClick();
        InputXueTangActivity input = follow(chart, InputXueTangActivity.class);
        pickTime(input);
        type(input, R.id.et_xueTang, "5,6");
        input.findViewById(R.id.submit).performClick();
        // "5,6" uses a comma, so the server rejects it as no number; the screen shows the toast
        // and stays open.
        waitFor(() -> "请输入正确的数值".equals(toast()));
        assertTrue(!input.isFinishing());
    }
}
