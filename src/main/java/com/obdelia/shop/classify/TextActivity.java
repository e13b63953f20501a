/*
 * Shows a details page from the bundled assets in a WebView, under a header with the fixed title
 * "详情" and a back button that closes the screen. onCreate copies the login number, password and
 * type from the application object, and the "Id" intent extra, into fields. A bridge named
 * "Android" then returns those fields to the page's scripts whenever they ask.
 */
package com.obdelia.shop.classify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obdelia.shop.R;
import com.obdelia.shop.myApplication.MyApplication;

public class TextActivity extends Activity {

    private WebView webView;

    private ImageButton headerBack;
    private TextView headerTitle;

    public String Loginnum, Loginpwd, LoginType;

    public String id;

    /**
     * Finishes the activity only for the header back button. Any other view id falls through and
     * nothing happens.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.headerBack) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        // 头部导航栏
        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        // Unlike the other values, the title does not come from the intent; it is this constant.
        headerTitle.setText("详情");
        MyApplication activity = (MyApplication) getApplication();// 全局变量
        Loginnum = activity.getLoginnum();
        Loginpwd = activity.getLoginpwd();
        LoginType = activity.getLoginType();

        Intent intent = getIntent();// 得到id
        // The extra key is "Id" with a capital I. If it is absent, id stays null, and the page's
        // call to getId() receives null.
        id = intent.getStringExtra("Id");

        webView = (WebView) findViewById(R.id.textActivity);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The bridge must be added before the page loads, because a WebView exposes injected
        // objects starting with the next load.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");// 以
                                                                            // Android为参数，JavaScript可以通过Android调用Java代码
        webView.loadUrl("file:///android_asset/www/Itcarev5/html/classify/text/text.html");
    }

    /** HTML调用Android代码 */
    private class WebAppInterface {
        Context context;

        public WebAppInterface(Context c) {
            this.context = c;
        }

        // HTML调用此方法获取登录账号
        @JavascriptInterface
        public String getLoginnum() {
            return Loginnum;
        }

        // HTML调用此方法获取登录密码
        @JavascriptInterface
        public String getLoginpwd() {
            return Loginpwd;
        }

        // HTML调用此方法获取登录类型
        @JavascriptInterface
        public String getLoginType() {
            return LoginType;
        }

        // htmll调用此方法获取id
        @JavascriptInterface
        public String getId() {
            // Returns the field at call time, on the WebView's bridge thread, after onCreate has
            // already set it.
            return id;
        }
    }
}
