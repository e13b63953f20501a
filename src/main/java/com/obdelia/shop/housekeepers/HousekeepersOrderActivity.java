/*
 * Hosts the housekeeper order list web page and exposes a JavaScript bridge named "Android". The
 * page reads the login number through getLoginnum and can open an order's detail screen by its
 * code or a product's detail screen by its goods code. No result comes back to this screen.
 */
package com.obdelia.shop.housekeepers;

import android.annotation.SuppressLint;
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
import com.obdelia.shop.index.IndexToGoodsDetailActivity;
import com.obdelia.shop.myApplication.MyApplication;
import com.obdelia.shop.ui.OrderDetailActivity;

public class HousekeepersOrderActivity extends Activity {
    private ImageButton headerBack;
    private TextView headerTitle;
    private WebView webView;
    public String Loginnum;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.headerBack) {
                finish();
            }
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housekeepers_order);
        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("管家订单");
        // Read once in onCreate, so getLoginnum returns the value current when the screen was
        // created.
        Loginnum = ((MyApplication) getApplication()).getLoginnum();
        webView = (WebView) findViewById(R.id.housekeepersOrder);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(HousekeepersOrderActivity.this), "Android");
        webView.loadUrl("file:///android_asset/www/Itcarev5/html/my/housekeepersAdmin/housekeepersOrder/housekeepersOrder.html");
    }

    private class WebAppInterface {
        Context context;
        /**
         * Shared by both launch methods, so extras accumulate: after an order and then a product
         * are opened, the product launch still carries "orderBusinessCode".
         */
        Intent intent = new Intent();
        public WebAppInterface(Context c) {
            this.context = c;
        }
        @JavascriptInterface
        public String getLoginnum(){
            return Loginnum;
        }
        @JavascriptInterface
        public void sendOrderDetail(String code){
            intent.setClass(context, OrderDetailActivity.class);
            // Uses the same "orderBusinessCode" key that HousekeepersAdminActivity uses after a
            // scan.
            intent.putExtra("orderBusinessCode",code);
            startActivity(intent);
        }
        @JavascriptInterface
        public void sendIndexToGoodsDetail(String goodsCode){
            intent.setClass(context, IndexToGoodsDetailActivity.class);
            intent.putExtra("goodsCode",goodsCode);
            startActivity(intent);
        }
    }
}
