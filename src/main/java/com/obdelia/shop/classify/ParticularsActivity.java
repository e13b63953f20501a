/*
 * Hosts a bundled HTML page in a WebView and exposes the values read from MyApplication, plus the
 * Menuname and Cid extras, to its script through a bridge object named Android. The header shows
 * Menuname, and the back button finishes the activity. The page can call sendText to open
 * TextActivity with an Id extra.
 */
package com.obdelia.shop.classify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obdelia.shop.R;
import com.obdelia.shop.myApplication.MyApplication;

public class ParticularsActivity extends Activity {
    public String Loginnum;
    public String Loginpwd;
    public String LoginType;
    public String Menuname;
    public String Cid;
    //调用套餐详情页时所需要的变量

    private ImageButton headerBack;
    private TextView headerTitle;
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_particulars);

        //获取Application
        MyApplication ma = (MyApplication) getApplication();
        //获取数据
        Loginnum = ma.getLoginnum();
        Loginpwd=ma.getLoginpwd();
        LoginType=ma.getLoginType();

        //调用页面list点击接收的变量
        Intent myintent=getIntent();
        // Menuname is the header title and Cid is passed on to the page; either is null if the
        // caller did not put it.
        Menuname=myintent.getStringExtra("Menuname");
        Log.e("标题",Menuname);
        Cid=myintent.getStringExtra("Cid");

        //标题栏的返回按钮
        headerBack = (ImageButton)findViewById(R.id.headerBack);
        //为给返回按钮绑定事件
        headerBack.setOnClickListener(clickListener);

        //标题栏的标题
        headerTitle = (TextView)findViewById(R.id.headerTitle);
        headerTitle.setText(Menuname);

        //对webview进行强制类型转换
        webView =(WebView)findViewById(R.id.particulars);

        //网站的javascrip代码生效
        //后加一个android的变量
        webView.getSettings().setJavaScriptEnabled(true);
        // Page script reaches the bridge as Android.getCid() and the like; only methods marked
        // @JavascriptInterface are exposed to it.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.loadUrl("file:///android_asset/www/Itcarev5/html/classify/particulars/particulars.html");
    }

    // 供页面脚本调用的 Android 接口
    private  class  WebAppInterface  {
        Context  context;
        /**
         * One Intent is reused for every sendText call; each call resets its target class and
         * overwrites the Id extra.
         */
        Intent intent=new Intent();
        //Instantiate the interface and set the context
        public  WebAppInterface(Context c)  {
            context  =  c;
        }
        //Web端Android获取登陆值的代码
        @JavascriptInterface
        public String getLoginnum()  {return  Loginnum;}

        @JavascriptInterface
        public String getLoginpwd()  {return  Loginpwd;}

        @JavascriptInterface
        public String getLoginType()  {return  LoginType;}

        @JavascriptInterface
        public String getCid()  {return  Cid;}

        @JavascriptInterface
        public String getMenuname(){return  Menuname;}

        /**
         * Called from page script on the WebView's bridge thread rather than the UI thread; starts
         * TextActivity through the enclosing activity with the given text as Id.
         */
        @JavascriptInterface
        public void sendText(String text){
            intent.setClass(context,TextActivity.class);
            intent.putExtra("Id",text);
            startActivity(intent);
        }

    }

    /**
     * Shared click handler that dispatches by view id; only headerBack is handled, and clicks from
     * other ids do nothing.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // All code for button clicks next

            // Headerback click
            if (v.getId() == R.id.headerBack) {
                finish();
            }
        }
    };
}
