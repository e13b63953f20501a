/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * A View that draws each data set as a coloured polyline over the x labels, with a legend.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Draws only the min and max y labels, one x label per index and a top legend; the default no-data
 * text differs from the library's.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private String noDataText = "暂无数据";

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density, text = 11 * d, pad = 24 * d;
        paint.setTextSize(text);
        int count = 0;
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (int s = 0; data != null && s < data.getDataSetCount(); s++) {
            LineDataSet set = data.getDataSetByIndex(s);
            count = Math.max(count, set.getEntryCount());
            for (int i = 0; i < set.getEntryCount(); i++) {
                min = Math.min(min, set.getEntryForIndex(i).getY());
                max = Math.max(max, set.getEntryForIndex(i).getY());
            }
        }
        if (count == 0) {
            paint.setColor(Color.GRAY);
            canvas.drawText(noDataText, pad, getHeight() / 2f, paint);
            return;
        }
        float left = pad, right = getWidth() - pad, top = pad, bottom = getHeight() - 2 * pad;
        float range = max > min ? max - min : 1, step = count > 1 ? (right - left) / (count - 1) : 0;
        paint.setColor(Color.GRAY);
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawText(String.valueOf((int) max), 0, top + text, paint);
        canvas.drawText(String.valueOf((int) min), 0, bottom, paint);
        for (int i = 0; i < count; i++) {
            canvas.drawText(xAxis.getFormattedValue(i), left + i * step - 2 * pad, bottom + pad, paint);
        }
        paint.setStrokeWidth(2 * d);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            LineDataSet set = data.getDataSetByIndex(s);
            paint.setColor(set.getColor());
            canvas.drawText(set.getLabel(), left + s * 6 * pad, text, paint);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                // x is placed by entry value times step, not by the data's x range as in the
                // library: with 5 entries, width 300 and density 1, step is (276 − 24) / 4 = 63,
                // so x = 4 lands at 276.
                float x = left + e.getX() * step, y = bottom - (e.getY() - min) / range * (bottom - top);
                canvas.drawCircle(x, y, 3 * d, paint);
                if (i > 0) {
                    Entry p = set.getEntryForIndex(i - 1);
                    canvas.drawLine(left + p.getX() * step, bottom - (p.getY() - min) / range * (bottom - top), x, y, paint);
                }
            }
        }
    }
}
