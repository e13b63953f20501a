/*
 * Passes four keys to RecordChartActivity, so each list row shows all four values while the chart
 * draws only 胆固醇 and 甘油三酯, the first two.
 */
package com.obdelia.shop.zhiXiang;

import com.obdelia.shop.zhiXiang.sdInput.InputXueZhiActivity;

/** 血脂 readings: chart, list, and manual input. */
public class XueZhiChartActivity extends RecordChartActivity {
    public XueZhiChartActivity() {
        super("血脂", "JKXuezhi", InputXueZhiActivity.class,
                new String[]{"danGuChun", "gYSZhi", "gMDDBai", "dMDDBai"},
                new String[]{"胆固醇", "甘油三酯", "高密度脂蛋白", "低密度脂蛋白"});
    }
}
