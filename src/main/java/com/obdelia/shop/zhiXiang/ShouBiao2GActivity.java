/*
 * Hosts the watch page: a bundled HTML page loaded into a WebView, reached by script through an
 * "Android" bridge object. The bridge gives the page the stored login number. It also lets the
 * page open two native screens, AddPhoneActivity and AddWeiLanActivity. The header back button
 * closes the activity.
 */
package com.obdelia.shop.zhiXiang;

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

public class ShouBiao2GActivity extends Activity {
    private WebView webView;

    //标题控件
    private ImageButton headerBack; //标题栏返回按钮
    private TextView headerTitle; //标题栏标题

    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.headerBack){
                ShouBiao2GActivity.this.finish();
            }
        }
    };
    //定义全局变量
    public String Loginnum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shou_biao2_g);
        //获取按钮信息
        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("小乐手表");//标题栏文字显示

        MyApplication myApplication = (MyApplication) getApplication();
        // Read once at creation; the bridge returns this stored value rather than asking the
        // application again.
        Loginnum = myApplication.getLoginnum();

        webView = (WebView) findViewById(R.id.shouBiao2);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Registered before loadUrl so the page can reach the bridge from its first script.
        webView.addJavascriptInterface(new WebAppInterface(ShouBiao2GActivity.this), "Android");
        webView.loadUrl("file:///android_asset/www/Itcarev5/html/zhiXiang/shouBiao2/shouBiao2.html");
    }
    private class WebAppInterface {
        /**
         * One Intent is shared by both launch methods. setClass overwrites its target on each
         * call, and nothing else is put on it, so every launch carries no extras.
         */
        Intent intent = new Intent();
        Context context;
        public WebAppInterface(Context c){
            context = c;
        }

        //传递参数
        @JavascriptInterface
        public String getLoginnum() {
            return Loginnum;
        }

        //添加电话
        @JavascriptInterface
        public void sendAddPhone() {
            // context is this activity, passed in when the bridge is built, so the target class is
            // resolved within this app.
            intent.setClass(context,AddPhoneActivity.class);
            startActivity(intent);
        }

        /**
         * Works the same way as sendAddPhone, but opens AddWeiLanActivity.
         */
        @JavascriptInterface
        public void sendAddWeiLan() {
            intent.setClass(context,AddWeiLanActivity.class);
            startActivity(intent);
        }

    }
}
