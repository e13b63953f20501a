/*
 * Reads the current year and the 1-based month from a fresh default Calendar on each call.
 */
package com.obdelia.shop.common;

import java.util.Calendar;

/** Today's year and month (1-12). */
public final class DateUtils {

    private DateUtils() {
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        // Calendar months count from 0, so one is added to give 1-12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }
}
