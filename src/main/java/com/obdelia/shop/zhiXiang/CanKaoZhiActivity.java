/*
 * Sets the header, makes the back arrow finish the screen and loads a bundled HTML page into the
 * WebView; Java fetches nothing and passes nothing to the page.
 */
package com.obdelia.shop.zhiXiang;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdelia.shop.R;

/** The reference ranges of the health readings, from a local page. */
public class CanKaoZhiActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold headerTitle, headerBack and the canKaoZhi WebView, or the lookups
        // below return null.
        setContentView(R.layout.activity_can_kao_zhi);
        ((TextView) findViewById(R.id.headerTitle)).setText("参考值");
        findViewById(R.id.headerBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((WebView) findViewById(R.id.canKaoZhi))
                .loadUrl("file:///android_asset/www/Itcarev5/html/zhiXiang/canKaoZhi/canKaoZhi.html");
    }
}
