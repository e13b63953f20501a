/*
 * Shows the local detail page for one volunteer activity in a WebView. The launching intent
 * supplies "id" and "huodongStatus", as FindHuoDongActivity sends them. The "Android" bridge
 * returns these along with the login values from the application object, and can show toasts. The
 * screen keeps no other state and sends no result back to its caller.
 */
package com.obdelia.shop.zhiYuanZhe;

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
import android.widget.Toast;

import com.obdelia.shop.R;
import com.obdelia.shop.myApplication.MyApplication;

public class HuodongInfoActivity extends Activity {
    private ImageButton headerBack;
    private TextView headerTitle;
    private WebView webView;
    public String Loginnum;
    public String LoginType;
    public String Loginpwd;
    public String huodongStatus;
    public String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huodong_info);
        headerBack = findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);

        headerTitle = findViewById(R.id.headerTitle);
        headerTitle.setText("活动信息");

        // Login values are copied once at creation; the getters return these copies, not fresh
        // values from the application object.
        MyApplication myApplication = (MyApplication) getApplication();
        Loginnum = myApplication.getLoginnum();
        Loginpwd = myApplication.getLoginpwd();
        LoginType = myApplication.getLoginType();

        webView = findViewById(R.id.huodongInfo);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Added before loadUrl because the interface only reaches pages loaded after it is
        // registered.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");

        // Extras are read before loadUrl, so getId and getHuodongStatus already return them when
        // page scripts run. Either one is null if the caller left it out.
        Intent intent = getIntent();
        huodongStatus = intent.getStringExtra("huodongStatus");
        id = intent.getStringExtra("id");
        webView.loadUrl("file:///android_asset/www/Itcarev5/html/my/volunteer/vCentre/huodongInfo/huodongInfo.html");

    }
    /**
     * Bridge called from page scripts as Android.xxx() on a WebView background thread; every
     * getter reads the activity field at call time.
     */
    private class WebAppInterface {
        Context context;

        public WebAppInterface(Context context) {
            this.context = context;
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
        public String getHuodongStatus() {
            // Returns the status exactly as received, with no checking or conversion.
            return huodongStatus;
        }

        @JavascriptInterface
        public String getId() {
            return id;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
        }

    }

    //点击事件回调
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the header back button is handled.
            switch (v.getId()) {
                case R.id.headerBack:
                    HuodongInfoActivity.this.finish();
                    break;

            }
        }
    };
}
