/*
 * Shows the password-change page from a bundled HTML file inside a WebView. The page reaches Java
 * through a bridge named "Android": it can read the login number, password and login type that
 * onCreate copied from MyApplication, and it can call tuiChu to log out. The header back button
 * only finishes this screen.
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
import com.obdelia.shop.RegisterLogin.denglu_ac;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.common.xj_AM_Base;
import com.obdelia.shop.myApplication.MyApplication;

/**
    修改密码
 **/
public class SetPwdActivity extends Activity {
    /**
     * Copied once in onCreate, so later changes in MyApplication are not seen by the page.
     */
    public String Loginnum, Loginpwd, LoginType;
    private ImageButton headerBack;
    private TextView headerTitle;
    private WebView webView;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.headerBack:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        headerBack=(ImageButton)findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle=(TextView)findViewById(R.id.headerTitle);
        headerTitle.setText("修改密码");
        MyApplication app=(MyApplication)getApplication();
        Loginnum=app.getLoginnum();
        Loginpwd=app.getLoginpwd();
        LoginType=app.getLoginType();
        webView=(WebView)findViewById(R.id.setPwd) ;
        WebSettings webSettings=webView.getSettings();
        // JavaScript must be on for the page script to call the "Android" bridge.
        webSettings.setJavaScriptEnabled(true);
        //定义对象
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.loadUrl("file:///android_asset/www/Itcarev5/ui/w_set_repsd.html");


    }

    private class WebAppInterface {
        Context mContext;

        public WebAppInterface(Context c) {
            mContext = c;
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
        public void tuiChu() {
            xj_AM_Base.getScreenManager().popAllActivity();
            xj_AM_Base.getScreenManager().popAllActivity();
            MyCommon.clear_sp(SetPwdActivity.this, "FrontUser");//清除数据
            Intent intent = new Intent(SetPwdActivity.this, denglu_ac.class);
            startActivity(intent);
            finish();
        }
    }
}
