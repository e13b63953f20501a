/*
 * Opens a bundled HTML page in a WebView and, through a script bridge, hands it the goods id from
 * the intent and the login number held by the application.
 */
package com.obdelia.shop.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdelia.shop.R;
import com.obdelia.shop.myApplication.MyApplication;

/** 积分兑换商品详情: the page of one goods of the points list (extra goodsId). */
public class MyToGoodsJiFenDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_to_goods_ji_fen_detail);
        findViewById(R.id.headerBack).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.headerTitle)).setText("商品详情");
        final String goodsId = getIntent().getStringExtra("goodsId");
        final String loginnum = ((MyApplication) getApplication()).getLoginnum();
        WebView webView = findViewById(R.id.myToGoodsJiFenDetail);
        // Scripts must run for the page to read its data from the bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach this object as window.Android, and only methods marked
        // @JavascriptInterface can be called from them. They return the values captured when the
        // screen was created, and null when the goodsId extra is absent.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String getGoodsId() {
                return goodsId;
            }

            @JavascriptInterface
            public String getLoginnum() {
                return loginnum;
            }
        }, "Android");
        webView.loadUrl("file:///android_asset/www/Itcarev5/html/myToGoodsJiFen/myToGoodsJiFenDetail.html");
    }
}
