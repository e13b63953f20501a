/*
 * Checks the watch track screen for the first seed user with a bound watch. Three points are
 * seeded for today, one every twenty minutes. The test opens the screen, waits until the map view
 * holds two ImageView markers, and checks that every seeded time appears among the map's texts. It
 * then sets both the start and end labels to another day of this month through the calendar screen
 * and searches. After that it expects the "no track" toast and an empty map.
 */
package com.obdelia.shop.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdelia.shop.R;
import com.obdelia.shop.TimeSquareActivity;
import com.obdelia.shop.timessquare.CalendarCellView;
import com.obdelia.shop.zhiXiang.GuiJi2Activity;

import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The watch's track: today's points drawn from start to end; a day chosen on the calendar without points says so. */
public class TrackTest extends WatchBase {

    /** Opens the calendar from a date label and taps the day of this month. */
    private static void pickDay(GuiJi2Activity track, int label, int day) {
        // Tapping the label starts the calendar, and follow opens it with that Intent so the pick
        // can report back to the track screen.
        track.findViewById(label).performClick();
        TimeSquareActivity calendar = follow(track, TimeSquareActivity.class);
        ViewGroup grid = calendar.findViewById(R.id.calendar);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // Each CalendarCellView whose day number reads as the day gets a tap.
            if (cell instanceof CalendarCellView
                    && ((CalendarCellView) cell).getDayOfMonthTextView().getText().toString().equals(String.valueOf(day))) {
                cell.performClick();
            }
        }
        // The label ends with the zero-padded day once the pick has come back, for example "-01"
        // for day 1.
        waitFor(() -> ((TextView) track.findViewById(label)).getText().toString().endsWith(String.format("-%02d", day)));
    }

    @Test
    public void todaysTrackIsDrawnAndAnEmptyDaySaysSo() throws Exception {
        watchBound();
        // Today's date as yyyy-MM-dd, so the seeded points fall within the screen's default day.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new java.util.Date());
        String[] times = {today + " 08:00:00", today + " 08:20:00", today + " 08:40:00"};
        for (int i = 0; i < times.length; i++) {
            // The latitudes step north by 0.002 degrees from 39.90 (39.900, 39.902, 39.904) at one
            // longitude.
            server.db.getJSONArray("watchPoints").put(new JSONObject().put("phone", "13800000001")
                    .put("Lat", String.valueOf(39.90 + i * 0.002)).put("Lon", "116.40").put("Time", times[i]));
        }
        GuiJi2Activity track = open(GuiJi2Activity.class, new Intent());
        View map = track.findViewById(R.id.bmapView);
        waitFor(() -> markers(map) == 2);
        assertTrue(texts(map).containsAll(List.of(times)));

        // Today is never the picked day: on the 1st it is the 2nd, on any other day the 1st. The
        // seeded points therefore lie outside the searched range.
        int other = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        pickDay(track, R.id.tv_startTime, other);
        pickDay(track, R.id.tv_endTime, other);
        track.findViewById(R.id.tv_search).performClick();
        waitFor(() -> "暂无历史轨迹".equals(toast()));
        assertEquals(0, markers(map));
    }
}
