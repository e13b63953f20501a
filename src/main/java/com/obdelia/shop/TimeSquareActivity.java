/*
 * Builds a month calendar by hand in a GridLayout: seven weekday headers, blank spacers up to the
 * first weekday, then one CalendarCellView per day styled by DefaultDayViewAdapter. The month
 * field holds the first day of the shown month at midnight, and the prev and next buttons shift it
 * and rebuild the grid. Tapping a day sends a broadcast restricted to this package, named from the
 * FromTag extra, and then finishes.
 */
package com.obdelia.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.obdelia.shop.timessquare.CalendarCellView;
import com.obdelia.shop.timessquare.DayViewAdapter;
import com.obdelia.shop.timessquare.DefaultDayViewAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The calendar of the track screen (GuiJi2Activity), opened with FromTag "start" or "end": a month of
 * day cells, from which one goes to the previous or next month. Tapping a day broadcasts
 * "start_time_back" or "end_time_back" with the day's start as epoch milliseconds (String extra "time")
 * and closes.
 */
public class TimeSquareActivity extends Activity {
    private final Calendar month = Calendar.getInstance();
    private final DayViewAdapter adapter = new DefaultDayViewAdapter();
    private GridLayout grid;
    private TextView tvMonth;
    /**
     * Expected to be "start" or "end"; it picks both the title and the broadcast action.
     */
    private String fromTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_square);
        fromTag = getIntent().getStringExtra("FromTag");
        ((TextView) findViewById(R.id.headerTitle)).setText("start".equals(fromTag) ? "开始日期" : "结束日期");
        grid = (GridLayout) findViewById(R.id.calendar);
        tvMonth = (TextView) findViewById(R.id.tv_month);
        View.OnClickListener bar = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.headerBack) {
                    finish();
                    return;
                }
                // Calendar.add carries into the year, so next from December shows January of the
                // following year.
                month.add(Calendar.MONTH, v.getId() == R.id.tv_prev ? -1 : 1);
                showMonth();
            }
        };
        for (int id : new int[]{R.id.headerBack, R.id.tv_prev, R.id.tv_next}) {
            findViewById(id).setOnClickListener(bar);
        }
        // Pinning the calendar to day 1 at 00:00:00.000 makes the spacer count right and makes
        // each cell's time the exact start of its day.
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
        showMonth();
    }

    private void showMonth() {
        tvMonth.setText(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(month.getTime()));
        grid.removeAllViews();
        // Seven equal columns: on a screen 1080 pixels wide each cell is 154 pixels.
        int cellWidth = getResources().getDisplayMetrics().widthPixels / 7;
        for (String d : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            TextView head = new TextView(this);
            head.setText(d);
            grid.addView(head, size(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // DAY_OF_WEEK runs from 1 for Sunday, matching the Sunday-first headers: a month that
        // starts on Wednesday (4) gets 3 blank spacers.
        for (int i = 1; i < month.get(Calendar.DAY_OF_WEEK); i++) {
            grid.addView(new View(this), size(cellWidth, 1));
        }
        // A clone walks the days so month keeps pointing at the first of the month; the loop stops
        // when the clone reaches the next month.
        final Calendar day = (Calendar) month.clone();
        while (day.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
            CalendarCellView cell = new CalendarCellView(this);
            adapter.makeCellView(cell);
            cell.getDayOfMonthTextView().setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            // Captured per cell: local midnight of that day, in epoch milliseconds.
            final long time = day.getTimeInMillis();
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setPackage keeps the broadcast inside this app.
                    sendBroadcast(new Intent(fromTag + "_time_back").setPackage(getPackageName())
                            .putExtra("time", String.valueOf(time)));
                    finish();
                }
            });
            grid.addView(cell, size(cellWidth, cellWidth));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private static GridLayout.LayoutParams size(int width, int height) {
        return new GridLayout.LayoutParams(new ViewGroup.LayoutParams(width, height));
    }
}
