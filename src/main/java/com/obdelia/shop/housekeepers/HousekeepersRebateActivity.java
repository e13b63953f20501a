package com.obdelia.shop.housekeepers;

import android.webkit.JavascriptInterface;

/** 返利明细: the rebates of the housekeeper whose code the admin page passes as "code". */
public class HousekeepersRebateActivity extends RecordActivity {
    {
        title = "返利明细";
        page = "rebate/rebate.html";
    }

    @JavascriptInterface
    public String getCode() {
        return getIntent().getStringExtra("code");
    }
}
