/*
 * Shows a local HTML page titled for blood pressure and heart rate in a WebView with JavaScript
 * enabled. An "Android" bridge object lets the page script read the logged-in user's number and
 * open CanKaoZhiActivity.
 */
package com.obdelia.shop.zhiXiang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obdelia.shop.R;
import com.obdelia.shop.myApplication.MyApplication;

public class XiaoleShujuActivity extends Activity {

    private ImageButton headerBack;
    private TextView headerTitle;
    private WebView webView;
    public String Loginnum;//当前登录的用户名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaole_shuju);
        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("小乐血压心率");
        Loginnum = ((MyApplication) getApplication()).getLoginnum();//当前登录的用户名
        webView = (WebView) findViewById(R.id.xiaoLeShuJu);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page script reaches the bridge as the global "Android"; only methods marked
        // @JavascriptInterface are callable from it.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.loadUrl("file:///android_asset/www/Itcarev5/html/zhiXiang/xiaoLeXueYa/xiaoLeXueYa.html");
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
        /**
         * A single Intent is reused for every sendCanKaoZhi call; setClass sets its target again
         * each time.
         */
        Intent intent = new Intent();

        public WebAppInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public String getLoginnum() {
            // Returns the field set in onCreate before the page was loaded, so the page always
            // sees it already filled in.
            return Loginnum;
        }

        @JavascriptInterface
        public void sendCanKaoZhi() {
            intent.setClass(context, CanKaoZhiActivity.class);
            startActivity(intent);
        }

    }
}
