package com.obdelia.shop.zhiXiang;

import com.obdelia.shop.zhiXiang.sdInput.InputXueYaActivity;

/** 血压 readings: chart, list, and manual input. */
public class XueYaChartActivity extends RecordChartActivity {
    public XueYaChartActivity() {
        super("血压", "JKXueya", InputXueYaActivity.class, new String[]{"gaoYa", "diYa", "xinLv"}, new String[]{"高压", "低压", "心率"});
    }
}
