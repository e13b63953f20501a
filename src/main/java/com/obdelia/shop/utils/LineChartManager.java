package com.obdelia.shop.utils;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the line data of the health charts: one point per measurement, the x labels under them.
 * The names of the lines are set first (setLineName, setLineName1).
 */
public class LineChartManager {
    private static String lineName = "";
    private static String lineName1 = "";

    public static void setLineName(String name) {
        lineName = name;
    }

    public static void setLineName1(String name) {
        lineName1 = name;
    }

    /** Two lines over the same labels: a is named by setLineName, b by setLineName1. */
    public static LineData initDoubleLineChart(Context context, LineChart lineChart, int count, float[] a,
                                               float[] b, String[] xLabels) {
        lineChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xLabels));
        return new LineData(dataSet(count, a, lineName, Color.rgb(0x33, 0x99, 0xFF)),
                dataSet(count, b, lineName1, Color.rgb(0xFF, 0x7A, 0x1A)));
    }

    /** One line named by setLineName. */
    public static LineData initSingleLineChart(Context context, LineChart lineChart, int count, float[] values,
                                               String[] xLabels) {
        lineChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xLabels));
        return new LineData(dataSet(count, values, lineName, Color.rgb(0xFF, 0x7A, 0x1A)));
    }

    public static void initDataStyle(LineChart lineChart, LineData lineData, Context context) {
        lineChart.setNoDataText("暂无数据");
        lineChart.setData(lineData);
    }

    private static LineDataSet dataSet(int count, float[] values, String name, int color) {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            entries.add(new Entry(i, values[i]));
        }
        LineDataSet set = new LineDataSet(entries, name);
        set.setColor(color);
        return set;
    }
}
