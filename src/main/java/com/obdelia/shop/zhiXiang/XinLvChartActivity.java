/*
 * Shows a local heart rate trend chart page in a WebView with JavaScript enabled. Four bridge
 * getters, exposed to the page as "Android", give its script the login number, password, login
 * type and user id. The values are read from the application object once in onCreate, before the
 * page loads, so they are set before any script can call the bridge.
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

public class XinLvChartActivity extends Activity {

    private ImageButton headerBack;
    private TextView headerTitle;
    private WebView webView;
    private String Loginnum;
    private String Loginpwd;
    private String LoginType;
    private String Userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xin_lv_chart);
        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("心率趋势图");
        // Read once here; later changes in the application object do not reach the page until the
        // activity is created again.
        MyApplication myApp = (MyApplication) getApplication();
        Loginnum = myApp.getLoginnum();//当前登录的用户名
        Loginpwd = myApp.getLoginpwd();//当前登录的密码
        LoginType = myApp.getLoginType();//当前登录的类型
        Userid = myApp.getUserid();
        webView = (WebView) findViewById(R.id.xinLv);
        webView.getSettings().setJavaScriptEnabled(true);
        // Registered before loadUrl so the bridge exists when the page's script first runs.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.loadUrl("file:///android_asset/www/Itcarev5/html/zhiXiang/xinLvChart/xinLvChart.html");
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.headerBack) {
                finish();
            }
        }
    };

    private class WebAppInterface {
        Context context;

        public WebAppInterface(Context context) {
            this.context = context;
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
