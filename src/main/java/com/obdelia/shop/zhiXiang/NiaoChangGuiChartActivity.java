/*
 * Shows a urine-routine trend chart by loading a bundled HTML page into a WebView and handing the
 * logged-in user's account values to that page's script. onCreate reads the values once from the
 * application object into fields. It then registers a bridge object under the name "Android" whose
 * getters return those fields, so the page reads them with calls such as Android.getLoginnum().
 * The header back button closes the activity.
 */
package com.obdelia.shop.zhiXiang;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obdelia.shop.R;
import com.obdelia.shop.myApplication.MyApplication;

public class NiaoChangGuiChartActivity extends Activity {
    private WebView webView;

    //标题控件
    private ImageButton headerBack; //标题栏返回按钮
    private TextView headerTitle; //标题栏标题

    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the header back button uses this listener, so a click with any other id does
            // nothing.
            if(v.getId()==R.id.headerBack){
                NiaoChangGuiChartActivity.this.finish();
            }
        }
    };

    //定义全局变量
    private String Loginnum , Loginpwd, LoginType,Userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niao_chang_gui_chart);
        //获取按钮信息
        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("尿常规趋势图");//标题栏文字显示

        // The values are read once, here; if the application object changes them later, the page
        // keeps getting these stored ones until the activity is created again.
        MyApplication myApplication = (MyApplication) getApplication();
        Loginnum = myApplication.getLoginnum();
        Loginpwd = myApplication.getLoginpwd();
        LoginType = myApplication.getLoginType();
        Userid = myApplication.getUserid();

        webView = (WebView) findViewById(R.id.niaoChangGui);
        WebSettings webSettings = webView.getSettings();
        // Script must be enabled or the page cannot call the bridge at all.
        webSettings.setJavaScriptEnabled(true);
        // The bridge is registered before loadUrl so the "Android" object already exists when the
        // page's scripts run on load.
        webView.addJavascriptInterface(new WebAppInterface(NiaoChangGuiChartActivity.this), "Android");
        webView.loadUrl("file:///android_asset/www/Itcarev5/html/zhiXiang/niaoChangGuiChart/niaoChangGuiChart.html");
    }
    private class WebAppInterface {
        Context context;
        public WebAppInterface(Context c){
            context = c;
        }

        //传递参数
        @JavascriptInterface
        public String getLoginnum() {
            return Loginnum;
        }

        //传递参数
        @JavascriptInterface
        public String getLoginpwd() {
            return Loginpwd;
        }

        //传递参数
        @JavascriptInterface
        public String getLoginType() {
            return LoginType;
        }

        //传递参数
        @JavascriptInterface
        public String getUserid() {
            return Userid;
        }
    }
}
