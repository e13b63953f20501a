/*
 * Sets the shared title bar to 关于我们, fills in the version name read through MyCommon, and closes
 * when the bar's exit button is tapped.
 */
package com.obdelia.shop.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.obdelia.shop.BaseActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;

/** "关于我们" of the settings: the app's name and version. */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.reuse_title)).setText("关于我们");
        ((TextView) findViewById(R.id.about_version)).setText("版本 " + MyCommon.getVersionName(this));
        findViewById(R.id.bar_exit).setOnClickListener(v -> finish());
    }
}
