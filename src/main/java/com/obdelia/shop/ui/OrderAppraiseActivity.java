/*
 * Shows an order review page in a JavaScript-enabled WebView and lets the page read the user code
 * and order code through a bridge object named Android. userCode comes from MyApplication and
 * orderBusinessCode from the launching Intent, both read once in onCreate. When the page calls
 * success, the activity returns RESULT_OK to its caller and closes.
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
 * 订单评价页面
 */
public class OrderAppraiseActivity extends Activity {
    private TextView headerTitle;
    private ImageButton headerBack;
    private WebView webView;
    public String userCode;
    public String orderBusinessCode;
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_appraise);
        //获取控件
        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("订单评价");
        //获取全局变量
        MyApplication app = (MyApplication)getApplication();
        userCode = app.getUserCode();
        //获取外部参数
        Intent intent = getIntent();
        // Null when the extra is missing; getOrderBusinessCode then returns null to the page.
        orderBusinessCode = intent.getStringExtra("orderBusinessCode");

        webView = (WebView) findViewById(R.id.orderAppraise);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(OrderAppraiseActivity.this) , "Android");
        webView.loadUrl("file:///android_asset/www/Itcarev5/ui/orderAppraise/orderAppraise.html");

    }
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.headerBack:
                    // Leaving through the back header sets no result, so a caller using
                    // startActivityForResult receives the default RESULT_CANCELED.
                    OrderAppraiseActivity.this.finish();
                    break;
            }
        }
    };
    private class WebAppInterface {
        Context context;
        public WebAppInterface(Context context) {
            this.context = context;
        }
        @JavascriptInterface
        public String getUserCode() {
            return userCode;
        }
        @JavascriptInterface
        public String getOrderBusinessCode() {
            return orderBusinessCode;
        }
        @JavascriptInterface
        public void success() {
            // setResult must come before finish, because the result is delivered to the caller
            // when the activity finishes.
            OrderAppraiseActivity.this.setResult(RESULT_OK);
            OrderAppraiseActivity.this.finish();
        }
    }
}
