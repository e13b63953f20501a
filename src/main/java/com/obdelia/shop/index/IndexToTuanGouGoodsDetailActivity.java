/*
 * Shows a bundled HTML page for a group-buy goods item in a WebView and bridges it to the app
 * through an object named Android. onCreate copies the login number, password and type from the
 * application object, and goodsCode from the launching Intent. The page reads these through the
 * bridge getters and calls back to open the shopping cart or the group order confirmation. The
 * header back button and the customer service icon share one click listener.
 */
package com.obdelia.shop.index;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.obdelia.shop.KeFuActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.myApplication.MyApplication;
import com.obdelia.shop.ui.ShoppingCardActivity;

public class IndexToTuanGouGoodsDetailActivity extends Activity{
    private WebView webView;

    /**
     * Set once in onCreate and read by the bridge getters. goodsCode is null when the Intent
     * carries no String extra under that key.
     */
    public String goodsCode,Loginnum,Loginpwd,LoginType;

    private ImageButton headerBack;
    private TextView headerTitle;
    private ImageView imageView;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The two id checks are independent, which lets this one listener serve both the back
            // button and the sendkefu image.
            if (v.getId()==R.id.headerBack) {
                //返回
                finish();
            }
            if (v.getId()==R.id.sendkefu) {
                //跳转客服
                // 创建意图
                Intent intent=new Intent(IndexToTuanGouGoodsDetailActivity.this,KeFuActivity.class);
                startActivity(intent);
            }
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置界面样式
        setContentView(R.layout.activity_index_to_tuan_gou_goods_detail);

        // The sendkefu view gets this same listener below, after the header is set up, and a click
        // on it opens KeFuActivity.
        imageView  = findViewById(R.id.sendkefu);

        headerBack = findViewById(R.id.headerBack);
        headerBack.setOnClickListener(this.clickListener);

        headerTitle=findViewById(R.id.headerTitle);
        headerTitle.setText("团购商品详情");

        imageView.setOnClickListener(clickListener);
        MyApplication myApp = (MyApplication) this.getApplication();
        // Copied once, so the page does not see later changes in the application object until this
        // screen is created again.
        this.Loginnum = myApp.getLoginnum();
        this.Loginpwd = myApp.getLoginpwd();
        this.LoginType = myApp.getLoginType();

        // Besides JavaScript, the WebView below enables DOM storage, so the page's localStorage
        // and sessionStorage work. It also enables file access, all before the bridge is added and
        // the asset page is loaded.
        Intent intent = getIntent();
        this.goodsCode = intent.getStringExtra("goodsCode");

        // 1.获取WebView对象
        this.webView = findViewById(R.id.indexToTuanGouGoodSDetail);
        // 2.打开JavaScript执行权限
        WebSettings webSettings = this.webView.getSettings();
        //javaScript支持
        webSettings.setJavaScriptEnabled(true);
        //启用DOM存储
        webSettings.setDomStorageEnabled(true);
        //支持文件读取
        webSettings.setAllowFileAccess(true);
        // 3.添加JS调用接口
        this.webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        // 4.浏览器加载页面
        this.webView.loadUrl("file:///android_asset/www/Itcarev5/html/indexToTuanGouGoodsDetail/indexToTuanGouGoodsDetail.html");
    }

    private class WebAppInterface {
        Context context;
        /**
         * Both launch methods share one Intent. Each sets its own target class, and extras put on
         * it by earlier calls stay on it.
         */
        Intent intent = new Intent();

        // 构造函数
        public WebAppInterface(Context c) {
            this.context = c;
        }

        @JavascriptInterface
        public String getLoginnum(){
            return IndexToTuanGouGoodsDetailActivity.this.Loginnum;
        }

        @JavascriptInterface
        public String getLoginpwd(){
            return IndexToTuanGouGoodsDetailActivity.this.Loginpwd;
        }

        @JavascriptInterface
        public String getLoginType(){
            return IndexToTuanGouGoodsDetailActivity.this.LoginType;
        }

        @JavascriptInterface
        public String getGoodsCode(){
            return IndexToTuanGouGoodsDetailActivity.this.goodsCode;
        }

        @JavascriptInterface
        public void sendGouWuChe(){
            //创建意图
            this.intent.setClass(this.context, ShoppingCardActivity.class);
            // Opens ShoppingCardActivity with no extras of its own.
            startActivity(this.intent);
        }

        @JavascriptInterface
        public void sendYfOrderConfirm(String goodsCode,String goodsTypeName){
            //创建意图
            this.intent.setClass(this.context, OrderConfirmGroupActivity.class);
            // Both values come from the page and are forwarded unchanged to
            // OrderConfirmGroupActivity.
            this.intent.putExtra("goodsCode", goodsCode);
            this.intent.putExtra("goodsTypeName", goodsTypeName);
            startActivity(this.intent);
        }

    }
// 内部类 end
}
