package com.obdelia.shop.zhiXiang;

import com.obdelia.shop.zhiXiang.sdInput.InputXueTangActivity;

/** 血糖 readings: chart, list, and manual input. */
public class XueTangChartActivity extends RecordChartActivity {
    public XueTangChartActivity() {
        super("血糖", "JKXuetang", InputXueTangActivity.class, new String[]{"xueTang"}, new String[]{"血糖"});
    }
}
