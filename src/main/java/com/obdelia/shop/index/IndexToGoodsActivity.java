/*
 * Shows a bundled HTML goods list in a WebView and lets its script talk to the app through a
 * bridge object named Android. onCreate copies the user and government codes from the application
 * object, and the isSearch, goodsClassCode and name extras from the launching Intent, into fields.
 * The bridge getters return those fields, and sendIndexToGoodsDetail opens the goods detail
 * screen.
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
import android.widget.TextView;

import com.obdelia.shop.R;
import com.obdelia.shop.myApplication.MyApplication;

public class IndexToGoodsActivity extends Activity{
    private WebView webView;

    /**
     * Filled once in onCreate. An extra that was not supplied as a String stays null and reaches
     * the page as null.
     */
    public String isSearch,goodsClassCode,name,governmentCode,userCode;

    private ImageButton headerBack;
    private TextView headerTitle;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Only the header back button is wired to this listener, and it closes the screen.
            if (v.getId()==R.id.headerBack) {
                //返回
                finish();
            }
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置界面样式
        setContentView(R.layout.activity_index_to_goods);

        headerBack = findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);

        headerTitle=findViewById(R.id.headerTitle);
        headerTitle.setText("商品列表");

        MyApplication myApp = (MyApplication) this.getApplication();
        this.governmentCode = myApp.getGovernmentCode();

        //获取意图
        Intent intent = getIntent();
        this.userCode = myApp.getUserCode();
        this.isSearch = intent.getStringExtra("isSearch");
        this.goodsClassCode = intent.getStringExtra("goodsClassCode");
        this.name = intent.getStringExtra("name");

        // 1.获取WebView对象
        this.webView = findViewById(R.id.indexToGoods);
        // 2.打开JavaScript执行权限
        WebSettings webSettings = this.webView.getSettings();
        // JavaScript has to be on and the bridge registered before loadUrl, because an added
        // interface only becomes visible to pages loaded after it.
        webSettings.setJavaScriptEnabled(true);
        // 3.添加JS调用接口
        this.webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        // 4.浏览器加载页面
        this.webView.loadUrl("file:///android_asset/www/Itcarev5/html/indexToGoods/indexToGoods.html");
    }

    private class WebAppInterface {
        Context context;
        /**
         * One Intent serves every call. Each call sets its target class and overwrites the
         * goodsCode extra.
         */
        Intent intent = new Intent();

        // 构造函数
        public WebAppInterface(Context c) {
            this.context = c;
        }

        @JavascriptInterface
        public String getUserCode(){
            return IndexToGoodsActivity.this.userCode;
        }

        @JavascriptInterface
        public String getGovernmentCode(){
            return IndexToGoodsActivity.this.governmentCode;
        }

        @JavascriptInterface
        public String getIsSearch(){
            return IndexToGoodsActivity.this.isSearch;
        }

        @JavascriptInterface
        public String getGoodsClassCode(){
            return IndexToGoodsActivity.this.goodsClassCode;
        }

        @JavascriptInterface
        public String getName(){
            return IndexToGoodsActivity.this.name;
        }

        @JavascriptInterface
        public void sendIndexToGoodsDetail(String goodsCode) {
            // goodsCode is taken from the page as given and forwarded as an extra to
            // IndexToGoodsDetailActivity.
            this.intent.setClass(this.context, IndexToGoodsDetailActivity.class);
            this.intent.putExtra("goodsCode", goodsCode);
            startActivity(this.intent);
        }
    }
// 内部类 end
}
