package com.obdelia.shop.timessquare;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One day of the calendar: a frame holding the day-of-month text a DayViewAdapter puts in it.
 */
public class CalendarCellView extends FrameLayout {
    private TextView dayOfMonthTextView;

    public CalendarCellView(Context context) {
        super(context);
    }

    public void setDayOfMonthTextView(TextView textView) {
        dayOfMonthTextView = textView;
    }

    public TextView getDayOfMonthTextView() {
        if (dayOfMonthTextView == null) {
            throw new IllegalStateException("You have to setDayOfMonthTextView in your custom DayViewAdapter.");
        }
        return dayOfMonthTextView;
    }
}
