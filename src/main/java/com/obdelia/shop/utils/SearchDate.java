/*
 * Both ends are computed once from today's date and stored as text.
 */
package com.obdelia.shop.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date range (yyyy-MM-dd) for a search: 1 this week, 2 last week (weeks from Monday to Sunday),
 * 3 this month.
 */
public class SearchDate {
    private final String startTime;
    private final String endTime;

    public SearchDate(int mode) {
        Calendar start = Calendar.getInstance();
        Calendar end;
        // Mode 3 runs from the 1st to the month's last day, for example the 30th in April; any
        // other mode takes the week branch.
        if (mode == 3) {
            start.set(Calendar.DAY_OF_MONTH, 1);
            end = (Calendar) start.clone();
            end.set(Calendar.DAY_OF_MONTH, start.getActualMaximum(Calendar.DAY_OF_MONTH));
        } else {
            // days since Monday
            start.add(Calendar.DAY_OF_MONTH, -((start.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so the step back above moves a
            // Wednesday (4) back (4+5)%7 = 2 days and a Sunday back 6. Mode 2 then goes a further
            // week back, while mode 1 or any other value keeps this week.
            if (mode == 2) {
                start.add(Calendar.DAY_OF_MONTH, -7);
            }
            end = (Calendar) start.clone();
            end.add(Calendar.DAY_OF_MONTH, 6);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        startTime = format.format(start.getTime());
        endTime = format.format(end.getTime());
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
