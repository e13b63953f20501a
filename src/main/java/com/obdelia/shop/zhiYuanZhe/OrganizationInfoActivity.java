/*
 * Shows organization details as a local HTML page in a WebView, fed by the extras it was started
 * with. onCreate copies the login values from the application object, reads the "self" and "id"
 * extras into fields and loads the page. Page scripts then read all five values through the
 * "Android" bridge. Callers seen here set "self" to "1" from the own-organizations list and to "2"
 * from the followed and joined lists.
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

public class OrganizationInfoActivity extends Activity {

    private ImageButton headerBack;
    private TextView headerTitle;
    private WebView webView;
    public String Loginnum;
    public String Loginpwd;
    public String LoginType;
    /**
     * Holds the "self" extra as given, or null when the starting intent did not carry it.
     */
    public String self;
    /**
     * Holds the "id" extra string, or null when it is absent.
     */
    public String id;
    /**
     * Finishes only for the header back button.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.headerBack) {
                finish();
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_info);
        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("组织信息");

        MyApplication myApp = (MyApplication) this.getApplication();
        Loginnum = myApp.getLoginnum();
        Loginpwd = myApp.getLoginpwd();
        LoginType = myApp.getLoginType();
        webView = (WebView) findViewById(R.id.organizationInfo);

        //获取webSettings对象
        WebSettings webSettings = webView.getSettings();
        //webview对JavaScript支持默认是关闭的，因此需要打开JavaScript的支持
        webSettings.setJavaScriptEnabled(true);
        // 添加js交互接口类，并起别名 Android
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        // The extras are stored before loadUrl, so they are in place when page scripts call
        // getSelf or getId.
        Intent intent = getIntent();
        self = intent.getStringExtra("self");
        id = intent.getStringExtra("id");
        //加载assets目录下的本地html
        webView.loadUrl("file:///android_asset/www/Itcarev5/html/my/volunteer/vCentre/organizationInfo/organizationInfo.html");
    }

    /**
     * Unlike the list screens, this bridge starts no screens; it only returns values and shows
     * toasts.
     */
    private class WebAppInterface {
        Context context;

        public WebAppInterface(Context c) {
            context = c;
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

        /**
         * Returns "1" or "2" depending on which list opened this screen, or null if no caller set
         * the extra.
         */
        @JavascriptInterface
        public String getSelf() {
            return self;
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


}
