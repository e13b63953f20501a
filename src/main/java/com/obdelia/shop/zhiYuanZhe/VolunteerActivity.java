/*
 * Shows the volunteer sign-up form as a local HTML page in a WebView. onCreate copies the login
 * number, password and type from the application object and binds them to the page through a
 * bridge named "Android". When the page calls sendVcentre, the app opens the volunteer centre,
 * returns RESULT_OK to any caller that waits for a result, and closes this screen.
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

import com.obdelia.shop.R;
import com.obdelia.shop.myApplication.MyApplication;

public class VolunteerActivity extends Activity {

    private ImageButton headerBack;
    private TextView headerTitle;
    private WebView webView;
    public String Loginnum;
    public String Loginpwd;
    public String LoginType;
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
        setContentView(R.layout.activity_volunteer);
        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("注册志愿者");

        // Login values are captured once and returned to the sign-up page by the bridge getters.
        MyApplication myApp = (MyApplication) this.getApplication();
        Loginnum = myApp.getLoginnum();
        Loginpwd = myApp.getLoginpwd();
        LoginType = myApp.getLoginType();
        webView = (WebView) findViewById(R.id.volunteer);

        //获取webSettings对象
        WebSettings webSettings = webView.getSettings();
        //webview对JavaScript支持默认是关闭的，因此需要打开JavaScript的支持
        webSettings.setJavaScriptEnabled(true);
        // 添加js交互接口类，并起别名 Android
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        //加载assets目录下的本地html
        webView.loadUrl("file:///android_asset/www/Itcarev5/html/my/volunteer/volunteer.html");
    }

    /**
     * Page scripts reach these methods as Android.name(...) on WebView's background thread.
     */
    private class WebAppInterface {
        Context context;
        Intent intent = new Intent();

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
        @JavascriptInterface
        public void sendVcentre() {
            intent.setClass(context, VcentreActivity.class);
            intent.putExtra("code","1");
            // the result names the centre: open it as the volunteer leaves the sign-up
            startActivity(intent);
            // The same Intent, carrying "code" "1", is set as the result. The result reaches only
            // a caller that used startActivityForResult, and finish then removes the sign-up
            // screen so back leads past it.
            setResult(RESULT_OK,intent);
            finish();
        }

    }

}
