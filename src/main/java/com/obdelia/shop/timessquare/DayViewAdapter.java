/*
 * Fills an empty calendar day cell with its content views.
 */
package com.obdelia.shop.timessquare;

public interface DayViewAdapter {
    void makeCellView(CalendarCellView parent);
}
