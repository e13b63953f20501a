/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves.
 * A dialog with Android's DatePicker and/or TimePicker, as the type asks; "确定" reports the date.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Each show() builds a new dialog with Android's DatePicker and TimePicker, each shown whole if
 * any of its fields is asked for, then informs the dismiss listener.
 */
public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar date;
    private final Calendar start;
    private final Calendar end;
    private final boolean cancelable;
    private OnDismissListener onDismissListener;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, Calendar date,
                          Calendar start, Calendar end, boolean cancelable) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.date = date == null ? Calendar.getInstance() : date;
        this.start = start;
        this.end = end;
        this.cancelable = cancelable;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void show() {
        show(null);
    }

    public void show(final View v) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(context);
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        if (start != null) {
            datePicker.setMinDate(start.getTimeInMillis());
        }
        if (end != null) {
            datePicker.setMaxDate(end.getTimeInMillis());
        }
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setHour(date.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(date.get(Calendar.MINUTE));
        if (type[0] || type[1] || type[2]) {
            box.addView(datePicker);
        }
        if (type[3] || type[4]) {
            box.addView(timePicker);
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(box)
                .setCancelable(cancelable)
                .setPositiveButton("确定", (d, w) -> {
                    Calendar c = Calendar.getInstance();
                    c.clear();
                    // Seconds are always 0, even when type[5] asks for them, and a hidden
                    // TimePicker still supplies the preset hour and minute.
                    c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            timePicker.getHour(), timePicker.getMinute(), 0);
                    listener.onTimeSelect(c.getTime(), v);
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(TimePickerView.this);
            }
        });
        dialog.show();
    }
}
