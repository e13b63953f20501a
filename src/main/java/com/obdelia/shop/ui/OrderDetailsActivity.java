/*
 * Shows order details in a WebView that loads an HTML page bundled in the app's assets. It exposes
 * the order id and the stored login number, password and type to that page's JavaScript. onCreate
 * copies these values from the MyApplication object and the "Orderid" extra before loading the
 * page. The page therefore gets them whenever it calls the bridge getters.
 */
package com.obdelia.shop.ui;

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

public class OrderDetailsActivity extends Activity {

    /**
     * These public fields are filled once in onCreate and returned as-is by the WebAppInterface
     * getters.
     */
    public String Loginnum;
    public String Loginpwd;
    public String LoginType;
    public String Orderid;
    /***
     * web
     */
    private WebView webView;

    //返回按钮
    private ImageButton headerBack;

    //标题
    private TextView headerTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        //返回按钮
        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);

        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("订单详情");


        // 从全局应用对象获取登录信息
        MyApplication my_global = (MyApplication) getApplication();
        Loginnum = my_global.getLoginnum();
        Loginpwd = my_global.getLoginpwd();
        LoginType = my_global.getLoginType();


        Intent intent = getIntent();
        Orderid = intent.getStringExtra("Orderid");

        webView = (WebView) findViewById(R.id.orderDetails);
        WebSettings webSettings = webView.getSettings();
        // The page's scripts only run, and so can only reach the bridge, with JavaScript enabled.
        webSettings.setJavaScriptEnabled(true);
        // Under the name "Android" the page calls the getters as Android.getOrderid() and the
        // like. Registering before loadUrl makes the bridge present when the page loads.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");       //如果需要调用android的方法

        webView.loadUrl("file:///android_asset/www/Itcarev5/ui/orderDetails.html");// 加载assets目录下的html文件

    }

    //按钮的监听
    public View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            // The listener is shared, but only the header back button is handled.
            if (id == R.id.headerBack) {
                finish();//当前activity销毁
            }
        }
    };

    /**
     * 此处为实现js调用android方法的类
     */
    private class WebAppInterface {

        /**
         * Kept from the constructor, but the getters read the enclosing activity's fields, not
         * this context.
         */
        Context context;

        public WebAppInterface(Context c) {
            context = c;
        }

        @JavascriptInterface
        public String getOrderid() {
            return Orderid;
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

    }
}
