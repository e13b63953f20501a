/*
 * Shows a bundled HTML menu page in a WebView and bridges it to the app through an object named
 * Android. onCreate copies the login number, password, type and userCode from the application
 * object. The page reads these through the bridge getters and calls sendSong or sendTravel to open
 * SongActivity or TravelActivity with the chosen menu and submenu names.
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
import com.obdelia.shop.classify.SongActivity;
import com.obdelia.shop.classify.TravelActivity;
import com.obdelia.shop.myApplication.MyApplication;

public class IndexToWenYuActivity extends Activity{
    private WebView webView;

    /**
     * Set once in onCreate from the application object; the bridge returns them as they were at
     * that moment.
     */
    public String Loginnum,Loginpwd,LoginType,userCode;

    private ImageButton headerBack;
    private TextView headerTitle;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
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
        setContentView(R.layout.activity_index_to_wen_yu);

        this.headerBack = findViewById(R.id.headerBack);
        this.headerBack.setOnClickListener(this.clickListener);

        this.headerTitle=findViewById(R.id.headerTitle);
        this.headerTitle.setText("老年大学");

        MyApplication myApp = (MyApplication) this.getApplication();
        this.Loginnum = myApp.getLoginnum();
        this.Loginpwd = myApp.getLoginpwd();
        this.LoginType = myApp.getLoginType();
        this.userCode = myApp.getUserCode();

        // 1.获取WebView对象
        this.webView = (WebView) findViewById(R.id.indexToWenYu);
        // 2.打开JavaScript执行权限
        WebSettings webSettings = this.webView.getSettings();
        // JavaScript is switched on and the bridge is added before loadUrl, since an interface
        // only shows up in pages loaded after it is registered.
        webSettings.setJavaScriptEnabled(true);
        // 3.添加JS调用接口
        this.webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        // 4.浏览器加载页面
        this.webView.loadUrl("file:///android_asset/www/Itcarev5/html/indexToWenYu/indexToWenYu.html");
    }

    private class WebAppInterface {
        Context context;
        /**
         * Both send methods share this Intent. Each call sets the target class and overwrites
         * Menuname and subMenu, so the menu values from one call never carry over into the next.
         */
        Intent intent = new Intent();

        // 构造函数
        public WebAppInterface(Context c) {
            this.context = c;
        }

        @JavascriptInterface
        public String getLoginnum(){
            return IndexToWenYuActivity.this.Loginnum;
        }

        @JavascriptInterface
        public String getUserCode(){
            return IndexToWenYuActivity.this.userCode;
        }

        @JavascriptInterface
        public String getLoginpwd(){
            return IndexToWenYuActivity.this.Loginpwd;
        }

        @JavascriptInterface
        public String getLoginType(){
            return IndexToWenYuActivity.this.LoginType;
        }

        @JavascriptInterface
        public void sendSong(String Menuname,String subMenu){
            // Writes subMenu to standard output, which Android routes to logcat.
            System.out.println(subMenu);
            this.intent.setClass(this.context,SongActivity.class);
            this.intent.putExtra("Menuname",Menuname);
            this.intent.putExtra("subMenu",subMenu);
            startActivity(this.intent);
        }

        @JavascriptInterface
        public void sendTravel(String Menuname,String subMenu){
            // Puts the same extras as sendSong; only the target activity differs.
            this.intent.setClass(this.context,TravelActivity.class);
            this.intent.putExtra("Menuname",Menuname);
            this.intent.putExtra("subMenu",subMenu);
            startActivity(this.intent);
        }

    }
// 内部类 end
}
