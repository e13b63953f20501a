/*
 * Shows the local activity sign-up list in a WebView and exposes an "Android" bridge. The bridge
 * gives the page the login values from the application object, shows toasts, and opens the detail
 * screen. When the page calls sendHuoDong, HuodongInfoActivity starts with extras "id" and
 * "huodongStatus", which that screen hands back to its own page.
 */
package com.obdelia.shop.zhiYuanZhe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obdelia.shop.R;
import com.obdelia.shop.myApplication.MyApplication;

public class FindHuoDongActivity extends Activity {
    private ImageButton headerBack;
    private TextView headerTitle;
    private WebView webView;
    public String Loginnum;
    public String LoginType;
    public String Loginpwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_huo_dong);

        headerBack = findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);

        headerTitle = findViewById(R.id.headerTitle);
        headerTitle.setText("活动报名");

        // Login values are copied once here; the bridge getters return these copies.
        MyApplication myApplication = (MyApplication) getApplication();
        Loginnum = myApplication.getLoginnum();
        Loginpwd = myApplication.getLoginpwd();
        LoginType = myApplication.getLoginType();

        webView = findViewById(R.id.findHuoDong);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Registered before loadUrl so the page loaded next can see it.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.loadUrl("file:///android_asset/www/Itcarev5/html/my/volunteer/vCentre/findHuodong/findHuodong.html");
    }

    private class WebAppInterface {
        Context context;
        /**
         * One Intent is kept and reused for every sendHuoDong call. putExtra overwrites the same
         * keys, so each launch carries only the latest id and status.
         */
        Intent intent = new Intent();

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
        public void showToast(String toast) {
            // Uses the activity passed at construction as the toast's context.
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void sendHuoDong(String id, String HuodongStatus) {
            // Both values go through as the strings the page sent; HuodongInfoActivity returns
            // them to its page through getId and getHuodongStatus.
            intent.setClass(context, HuodongInfoActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("huodongStatus", HuodongStatus);
            // Logs with the status as tag and the id as message.
            Log.d(HuodongStatus,id);
            startActivity(intent);
        }

    }

    //点击事件回调
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the header back button finishes the screen.
            switch (v.getId()) {
                case R.id.headerBack:
                    FindHuoDongActivity.this.finish();
                    break;

            }
        }
    };


}
