/*
 * Hook that restyles a calendar day cell based on its date.
 */
package com.obdelia.shop.timessquare;

import java.util.Date;

/**
 * 为了修改该CalendarCellView字体和样式的接口。
 */
public interface CalendarCellDecorator {
    void decorate(CalendarCellView cellView, Date date);
}
