/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves.
 * A dialog with one wheel (NumberPicker) over the items; "确定" or returnData() reports the chosen index.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Each show() builds a fresh dialog with the custom layout above one NumberPicker; an empty list
 * shows a single blank row.
 */
public class OptionsPickerView {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final int layoutRes;
    private final CustomListener customListener;
    private List<?> items = new ArrayList<>();
    private AlertDialog dialog;
    private NumberPicker wheel;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int layoutRes,
                             CustomListener customListener) {
        this.context = context;
        this.listener = listener;
        this.layoutRes = layoutRes;
        this.customListener = customListener;
    }

    public void setPicker(List<?> items) {
        this.items = items;
    }

    public void show() {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        if (layoutRes != 0) {
            View bar = LayoutInflater.from(context).inflate(layoutRes, box, false);
            box.addView(bar);
            customListener.customLayout(bar);
        }
        wheel = new NumberPicker(context);
        String[] names = new String[Math.max(items.size(), 1)];
        for (int i = 0; i < names.length; i++) {
            names[i] = i < items.size() ? String.valueOf(items.get(i)) : "";
        }
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        box.addView(wheel);
        dialog = new AlertDialog.Builder(context)
                .setView(box)
                .setPositiveButton("确定", (d, w) -> returnData())
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
    }

    public void returnData() {
        if (!items.isEmpty()) {
            // The second and third indexes are always 0 and the view null, where the library
            // reports all three wheels and the clicked view.
            listener.onOptionsSelect(wheel.getValue(), 0, 0, null);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
