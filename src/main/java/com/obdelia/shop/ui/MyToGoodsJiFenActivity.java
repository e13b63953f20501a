/*
 * Shows the points-exchange page in a JavaScript-enabled WebView and serves it values through a
 * bridge object named Android. onCreate copies the login number, password and login type from
 * MyApplication, and the id, projectId and key extras from the launching Intent, into fields. Each
 * bridge getter returns one of those fields unchanged. When the page calls
 * sendMyToGoodsJiFenDetail, the bridge opens MyToGoodsJiFenDetailActivity with the chosen goodsId.
 */
package com.obdelia.shop.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obdelia.shop.R;
import com.obdelia.shop.myApplication.MyApplication;

/**
 * 积分兑换跳转界面
 */
public class MyToGoodsJiFenActivity extends Activity {

    private TextView headerTitle;
    private ImageButton headerBack;
    private WebView webView;
    //全局变量
    public String Loginnum;
    public  String Loginpwd;
    public String LoginType;
    public String id,projectId,key;

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_to_goods_ji_fen);
        //获取控件
        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("积分兑换");
        //获取全局变量
        MyApplication app = (MyApplication) getApplication();
        Loginnum = app.getLoginnum();
        Loginpwd = app.getLoginpwd();
        LoginType = app.getLoginType();

        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, and the matching getter then passes
        // that null to the page.
        id = intent.getStringExtra("id");
        projectId = intent.getStringExtra("projectId");
        key = intent.getStringExtra("key");

        webView = (WebView) findViewById(R.id.myToGoodsJiFen);
        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge is added before loadUrl because injected objects take effect on the next page
        // load, so the page finds window.Android when its scripts run.
        webView.addJavascriptInterface(new WebAppInterface(MyToGoodsJiFenActivity.this), "Android");
        webView.loadUrl("file:///android_asset/www/Itcarev5/html/myToGoodsJiFen/myToGoodsJiFen.html");
    }

    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.headerBack:
                    MyToGoodsJiFenActivity.this.finish();
                    break;
            }
        }
    };

    private class WebAppInterface {
        Context context;
        /**
         * One Intent is reused for every detail request. setClass and putExtra overwrite the same
         * class and goodsId key, so each call opens the detail screen with only the latest
         * goodsId.
         */
        Intent intent = new Intent();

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
        public String getId() {
            return id;
        }

        @JavascriptInterface
        public String getProjectId() {
            return projectId;
        }

        @JavascriptInterface
        public String getKey() {
            return key;
        }

        @JavascriptInterface
        public void sendMyToGoodsJiFenDetail(String goodsId) {
            // startActivity here is the enclosing activity's method, called from the WebView's
            // background thread.
            intent.setClass(context, MyToGoodsJiFenDetailActivity.class);
            intent.putExtra("goodsId", goodsId);
            startActivity(intent);
        }
    }
}
