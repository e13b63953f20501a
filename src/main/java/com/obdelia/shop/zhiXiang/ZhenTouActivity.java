/*
 * Shows a screen with a fixed header and a WebView that loads a bundled HTML page. The page's
 * script reaches two native methods through an object named "Android". onCreate copies the login
 * number from the application before the page loads, so the script can read it back or ask the
 * activity to open another activity.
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

public class ZhenTouActivity extends Activity {
    private ImageButton headerBack;
    private TextView headerTitle;
    private WebView webView;
    /**
     * Set once in onCreate from the application object. The script reads this copy, so it won't
     * see a later change in the application until the activity is created again.
     */
    public String Loginnum;

    //  头部监听器，点击返回按钮关闭页面
    public View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.headerBack) {
                ZhenTouActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhen_tou);

        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);

        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("智能枕");


        MyApplication application = (MyApplication) getApplication();
        Loginnum = application.getLoginnum();

        //获取WebView
        webView = (WebView) findViewById(R.id.zhenTou);

        //设置WebView属性，能够执行Javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);

        //添加js交互接口类，
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");


        // Loaded after the bridge is added, so the page's script finds the Android object from its
        // first run.
        webView.loadUrl("file:///android_asset/www/Itcarev5/html/zhiXiang/zhenTou/zhenTou.html");

    }


    // 供页面中的js通过 "Android" 对象调用的接口
    private class WebAppInterface {
        Context context;
        /**
         * A single Intent is reused across calls; each call only resets its target class before
         * starting it.
         */
        Intent intent = new Intent();

        public WebAppInterface(Context c) {
            context = c;
        }

        @JavascriptInterface
        public String getLoginnum() {
            return Loginnum;
        }

        //        调用参考枕
        @JavascriptInterface
        public void sendCanKaoZhi() {
            // Starts the activity through the outer Activity's startActivity, using the context
            // passed in at construction only to set the target class.
            intent.setClass(context, CanKaoZhiActivity.class);
            startActivity(intent);
        }

    }

}
