/*
 * Covers the screen that lists the AAL meter's readings by range. The first test logs in and waits
 * for the two stored readings. It then adds a third through InputXueYaActivity and hands RESULT_OK
 * back by hand, which makes the list and chart reload. Next it narrows to the current week and
 * expects only the new reading, shown with its stored time. The second test checks that a custom
 * range is refused when its end date is empty.
 */
package com.obdelia.shop.health;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.obdelia.shop.R;
import com.obdelia.shop.zhiXiang.AALXueYaChartActivity;
import com.obdelia.shop.zhiXiang.sdInput.InputXueYaActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;

import java.util.TimeZone;

/** The AAL meter's readings by range; a reading entered by hand joins them, and a range shows only its own. */
public class AalBloodPressureTest extends HealthBase {
    /**
     * Captured once when the class loads, so restoreZone can undo the zone change and later tests
     * in the same JVM keep their zone.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    @Test
    public void aReadingEnteredByHandJoinsTheListAtItsTimeAndThisWeekShowsOnlyIt() throws Exception {
        // With a default zone away from UTC, the final check that the shown time equals the stored
        // inspectTime string would fail if the screen shifted times between zones.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        loginAs("13800000001");
        AALXueYaChartActivity aal = open(AALXueYaChartActivity.class, new Intent());
        waitFor(() -> rows(aal, R.id.aal_data_rv) == 2);

        tap(aal, R.id.headerEdit);
        // peek leaves the Intent queued, so follow can still consume it; it is kept so the result
        // can be sent back to this same request.
        Intent toInput = shadowOf(aal).peekNextStartedActivityForResult().intent;
        InputXueYaActivity input = follow(aal, InputXueYaActivity.class);
        pickTime(input);
        type(input, R.id.et_gaoYa, "142");
        type(input, R.id.et_diYa, "91");
        type(input, R.id.et_xinLv, "80");
        input.findViewById(R.id.submit).performClick();
        waitFor(input::isFinishing);

        // Robolectric does not send results between activities, so RESULT_OK is delivered here;
        // this delivery is what makes the list reload to three rows.
        shadowOf(aal).receiveResult(toInput, Activity.RESULT_OK, null);
        waitFor(() -> rows(aal, R.id.aal_data_rv) == 3);
        // The data set at index 1 counts the readings: the two loaded first plus the one just
        // entered gives 3.
        assertEquals(3, ((LineChart) aal.findViewById(R.id.line_chart)).getData().getDataSetByIndex(1).getEntryCount());

        // Only the reading entered by hand falls into the range the test name calls this week, so
        // the list drops from 3 rows to 1.
        tap(aal, R.id.aal_ben_zhou_tv);
        waitFor(() -> rows(aal, R.id.aal_data_rv) == 1);
        // Texts run row by row: index 0 is the row's time and index 1 its value, formatted from
        // the entered 142 and 91.
        assertEquals("142/91 mmHg", texts(aal.findViewById(R.id.aal_data_rv)).get(1));
        JSONArray records = server.db.getJSONArray("healthRecords");
        // The reading just entered is the last record the fake server stored, so its inspectTime
        // is the time the row must show.
        assertEquals(records.getJSONObject(records.length() - 1).getString("inspectTime"),
                texts(aal.findViewById(R.id.aal_data_rv)).get(0));
    }

    @Test
    public void aCustomRangeNeedsBothDates() throws Exception {
        loginAs("13800000001");
        AALXueYaChartActivity aal = open(AALXueYaChartActivity.class, new Intent());
        // The custom range tab must reveal the date search bar before the date rows can be tapped.
        tap(aal, R.id.aal_zi_ding_tv);
        assertEquals(View.VISIBLE, aal.findViewById(R.id.aal_search_ll).getVisibility());
        tap(aal, R.id.aal_start_date_tv);
        // Only the start date is confirmed and the end date is left empty, so the search is
        // refused with the toast checked below.
        clickOk();
        tap(aal, R.id.aal_search_bt);
        assertEquals("开始日期或结束日期不能为空！", toast());
    }
}
