/*
 * Shows a temperature trend chart from a bundled HTML page in a WebView with JavaScript enabled.
 * The page can read the login number, password, login type and user id through a bridge object
 * registered under the name "Android". These values are copied from MyApplication in onCreate, so
 * the page sees them as they were when the activity started.
 */
package com.obdelia.shop.zhiXiang;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obdelia.shop.R;
import com.obdelia.shop.myApplication.MyApplication;

public class TiWenChartActivity extends Activity {
    private ImageButton headerBack;
    private TextView headerTitle;
    private WebView webView;
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.headerBack) {
                finish();
            }

        }
    };
    private String Loginnum;
    private String Loginpwd;
    private String LoginType;
    private String Userid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ti_wen_chart);
        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("体温趋势图");
        // Copied into fields once here; the bridge getters return these copies, so later changes
        // in MyApplication do not reach the page.
        MyApplication myApplication = (MyApplication) getApplication();
        Loginnum = myApplication.getLoginnum();
        Loginpwd = myApplication.getLoginpwd();
        LoginType = myApplication.getLoginType();
        Userid = myApplication.getUserid();

        webView = (WebView) findViewById(R.id.tiWenChart);
        webView.getSettings().setJavaScriptEnabled(true); //设置使用够执行JS脚本
        // Registered before loadUrl so that the page's scripts can reach window.Android when it
        // loads.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.loadUrl("file:///android_asset/www/Itcarev5/html/zhiXiang/tiWenChart/tiWenChart.html");

    }

    private class WebAppInterface {

        Context context;

        /**
         * 向javascript提供Android接口
         *
         * @param c the context
         */
        public WebAppInterface(Context c) {
            context = c;
        }

        @JavascriptInterface
        public String getLoginnum() {
            return Loginnum;
        }

        @JavascriptInterface
        public String getLoginpwd() {
            return Loginpwd;
        }

        @JavascriptInterface
        public String getLoginType() {
            return LoginType;
        }

        @JavascriptInterface
        public String getUserid() {
            return Userid;
        }

    }
}
