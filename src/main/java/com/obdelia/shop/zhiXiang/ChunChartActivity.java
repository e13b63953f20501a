package com.obdelia.shop.zhiXiang;

import com.obdelia.shop.zhiXiang.sdInput.InputChunActivity;

/** 胆固醇 readings: chart, list, and manual input. */
public class ChunChartActivity extends RecordChartActivity {
    public ChunChartActivity() {
        super("胆固醇", "JKDanguchun", InputChunActivity.class, new String[]{"danGuChun"}, new String[]{"胆固醇"});
    }
}
