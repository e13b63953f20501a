package com.obdelia.shop.zhiXiang;

import com.obdelia.shop.zhiXiang.sdInput.InputXueYangActivity;

/** 血氧 readings: chart, list, and manual input. */
public class XueYangChartActivity extends RecordChartActivity {
    public XueYangChartActivity() {
        super("血氧", "JKXueyang", InputXueYangActivity.class, new String[]{"xueYang"}, new String[]{"血氧"});
    }
}
