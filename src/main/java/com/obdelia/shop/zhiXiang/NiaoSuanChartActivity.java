package com.obdelia.shop.zhiXiang;

import com.obdelia.shop.zhiXiang.sdInput.InputNiaoSuanActivity;

/** 尿酸 readings: chart, list, and manual input. */
public class NiaoSuanChartActivity extends RecordChartActivity {
    public NiaoSuanChartActivity() {
        super("尿酸", "JKNiaosuan", InputNiaoSuanActivity.class, new String[]{"niaoSuan"}, new String[]{"尿酸"});
    }
}
