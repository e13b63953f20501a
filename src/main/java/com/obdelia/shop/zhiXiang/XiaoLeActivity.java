/*
 * Shows the watch home page from the app's bundled assets in a WebView and lets its JavaScript
 * drive native navigation. JavaScript is enabled and a WebAppInterface is exposed as the global
 * Android object. Through it the page reads the login number captured in onCreate and asks to open
 * native screens. Each send method reuses one Intent, points it at a screen class and starts it,
 * passing no extras.
 */
package com.obdelia.shop.zhiXiang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obdelia.shop.R;
import com.obdelia.shop.myApplication.MyApplication;

public class XiaoLeActivity extends Activity {
    /**
     * Read once in onCreate and handed to the page by getLoginnum.
     */
    public String Loginnum;

    private ImageButton headerBack;
    private TextView headerTitle;
    private android.webkit.WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiao_le);

        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("小乐手表");

        Loginnum = ((MyApplication)getApplication()).getLoginnum();

        webView = (android.webkit.WebView)findViewById(R.id.xiaoleshoubiao);
        webView.getSettings().setJavaScriptEnabled(true);
        // Must be added before loadUrl, because an interface added later only becomes visible to
        // the page after the next load.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.loadUrl("file:///android_asset/www/Itcarev5/html/zhiXiang/xiaoLeShouBiao/xiaoLeShouBiao.html");
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view.getId() == R.id.headerBack) {
                finish();
            }
        }
    };

    /**
     * 给js提供调用的类
     */
    private class WebAppInterface {
        Context context;
        /**
         * One Intent is shared by every send method; setClass replaces the target each time and
         * nothing else is set, so no extras carry over between screens.
         */
        Intent intent = new Intent();

        public WebAppInterface(Context c) {
            context = c;
        }

        /**
         * Only methods carrying this annotation are callable from the page, and they run on the
         * WebView's bridge thread, not the UI thread.
         */
        @android.webkit.JavascriptInterface
        public String getLoginnum() {
            return Loginnum;
        }

        @JavascriptInterface
        public void sendAddPhone(){
            // startActivity is the outer activity's, so context only supplies the package for
            // setClass.
            intent.setClass(context, AddPhoneActivity.class);
            startActivity(intent);
        }
        @JavascriptInterface
        public void sendAddBMDPhone(){
            intent.setClass(context, XLAddBmdActivity.class);
            startActivity(intent);
        }
        @JavascriptInterface
        public void sendAddWeiLan(){
            intent.setClass(context, AddWeiLanActivity.class);
            startActivity(intent);
        }
        @JavascriptInterface
        public void sendGuiJi(){
            intent.setClass(context, GuiJi2Activity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void sendDingWei(){
            intent.setClass(context, XiaoleDingweiActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void sendBaoJing(){
            intent.setClass(context, XiaoleBaojingActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void sendShuJu(){
            intent.setClass(context, XiaoleShujuActivity.class);
            startActivity(intent);
        }


        @JavascriptInterface
        public void weiliao() {
            intent.setClass(context, XiaoleChatActivity.class);
            startActivity(intent);
        }
    }
}
