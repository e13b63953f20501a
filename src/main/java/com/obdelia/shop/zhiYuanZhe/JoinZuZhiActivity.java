/*
 * Shows the local join-organization page in a WebView. An "Android" bridge supplies login values
 * from the application object, shows toasts, and opens an organization's detail screen. Selecting
 * an organization on the page calls sendZuZhi, which starts OrganizationInfoActivity with the
 * organization id and a "self" extra of "2".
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

public class JoinZuZhiActivity extends Activity {
    private ImageButton headerBack;
    private TextView headerTitle;
    private WebView webView;
    public String Loginnum;
    public String LoginType;
    public String Loginpwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_zu_zhi);

        headerBack = findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);

        headerTitle = findViewById(R.id.headerTitle);
        headerTitle.setText("加入组织");

        // Login values are read once at creation; the bridge getters return these copies.
        MyApplication myApplication = (MyApplication) getApplication();
        Loginnum = myApplication.getLoginnum();
        Loginpwd = myApplication.getLoginpwd();
        LoginType = myApplication.getLoginType();

        webView = findViewById(R.id.joinZuZhi);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Must come before loadUrl, because interfaces only reach pages loaded after they are
        // added.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.loadUrl("file:///android_asset/www/Itcarev5/html/my/volunteer/vCentre/joinOrganization/joinOrganization.html");    }
    private class WebAppInterface {
        Context context;
        /**
         * Reused for every sendZuZhi call. The same keys are overwritten, so each launch carries
         * only the latest id.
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
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void sendZuZhi(String id) {
            intent.setClass(context, OrganizationInfoActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("self", "2");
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
                    JoinZuZhiActivity.this.finish();
                    break;

            }
        }
    };
}
