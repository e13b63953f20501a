/*
 * Turns on JavaScript in the WebView and attaches this activity as "Android" before the bundled
 * page loads, so the page's scripts can call the four annotated methods from the start. Three of
 * them return the login values that MyApplication holds, read fresh on each call. showToast moves
 * to the UI thread before showing the text.
 */
package com.obdelia.shop.zhiYuanZhe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdelia.shop.R;
import com.obdelia.shop.myApplication.MyApplication;

/**
 * 志愿者打卡: clock in at the activities the volunteer joined, on its page. The page reads the login
 * through the "Android" bridge (this screen's public @JavascriptInterface methods) and toasts the answer.
 */
public class DaKaActivity extends Activity {

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_da_ka);
        findViewById(R.id.headerBack).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.headerTitle)).setText("志愿者打卡");
        WebView webView = findViewById(R.id.daKa);
        webView.getSettings().setJavaScriptEnabled(true);
        // Registered before loadUrl so the object is present when the page's scripts first run.
        webView.addJavascriptInterface(this, "Android");
        webView.loadUrl("file:///android_asset/www/Itcarev5/html/my/volunteer/vCentre/daKa/daKa.html");
    }

    @JavascriptInterface
    public String getLoginnum() {
        return ((MyApplication) getApplication()).getLoginnum();
    }

    @JavascriptInterface
    public String getLoginpwd() {
        return ((MyApplication) getApplication()).getLoginpwd();
    }

    @JavascriptInterface
    public String getLoginType() {
        return ((MyApplication) getApplication()).getLoginType();
    }

    /**
     * Bridge calls arrive on a WebView background thread, not the main thread, so the toast is
     * posted with runOnUiThread.
     */
    @JavascriptInterface
    public void showToast(String toast) {
        runOnUiThread(() -> Toast.makeText(this, toast, Toast.LENGTH_SHORT).show());
    }
}
