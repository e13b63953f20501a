package com.obdelia.shop.timessquare;

import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.obdelia.shop.R;

/**
 * Default cell content: one themed TextView that becomes the cell's day-of-month label.
 */
public class DefaultDayViewAdapter implements DayViewAdapter {
  @Override public void makeCellView(CalendarCellView parent) {
    TextView textView = new TextView(new ContextThemeWrapper(parent.getContext(), R.style.CalendarCell_CalendarDate));
    // The text takes its drawable state from the cell, such as pressed or selected.
    textView.setDuplicateParentStateEnabled(true);
    parent.addView(textView);
    parent.setDayOfMonthTextView(textView);
  }
}
