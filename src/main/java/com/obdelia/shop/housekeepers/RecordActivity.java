/*
 * Shows a bundled HTML page in a WebView under a header with a back button and a title, and
 * exposes the activity to the page's JavaScript. Subclasses change the screen by reassigning title
 * and page, and may add bridge methods of their own.
 */
package com.obdelia.shop.housekeepers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdelia.shop.R;
import com.obdelia.shop.myApplication.MyApplication;

/**
 * 提现记录: the housekeeper's withdrawals, listed by its page. The page reads the login number
 * through the "Android" bridge (this screen's public @JavascriptInterface methods).
 */
public class RecordActivity extends Activity {
    /**
     * A subclass's instance initializer runs after these defaults and before onCreate, so its
     * values are the ones used.
     */
    protected String title = "提现记录";
    protected String page = "record/record.html";

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housekeepers_page);
        findViewById(R.id.headerBack).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.headerTitle)).setText(title);
        WebView webView = findViewById(R.id.housekeepersPage);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "Android");
        webView.loadUrl("file:///android_asset/www/Itcarev5/html/my/housekeepersAdmin/" + page);
    }

    @JavascriptInterface
    public String getLoginnum() {
        return ((MyApplication) getApplication()).getLoginnum();
    }
}
