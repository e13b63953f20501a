/*
 * Shows a points-detail screen: a local HTML page in a WebView and a native label for the total.
 * The page reads login values, copied from MyApplication in onCreate, through a JavaScript bridge
 * named "Android". It reports the total by calling selectJiFen, which stores the value and sends a
 * message to a Handler that updates the label.
 */
package com.obdelia.shop.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obdelia.shop.R;
import com.obdelia.shop.myApplication.MyApplication;

public class IntegralActivity extends Activity {

    private TextView jiFen;
    private String fen;
    
    private static final int COMPLETED = 0;
    /**
     * Created with no Looper argument, the Handler binds to the thread that builds the activity,
     * the main thread, so the label is updated there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == COMPLETED) {
                // For example, selectJiFen("120") leads to the label "总积分：120".
                jiFen.setText("总积分："+fen);

            }
        };
    };



    private ImageButton headerBack;
    private TextView headerTitle;

    public String Loginnum;
    public String Loginpwd;
    public String LoginType;
    private WebView webView;

    public View.OnClickListener clickListener = new View.OnClickListener() {//点击事件监听
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.headerBack:

                    IntegralActivity.this.finish();
                    break;
                default:

                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_integral);

        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("积分明细");
        jiFen = (TextView) findViewById(R.id.jiFen);
        MyApplication application = (MyApplication) getApplication();

        // Copied once at creation; the bridge getters return these copies.
        this.Loginnum = application.getLoginnum();
        this.Loginpwd = application.getLoginpwd();
        this.LoginType = application.getLoginType();

        //加载webview
        webView = (WebView) findViewById(R.id.integra);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.loadUrl("file:///android_asset/www/Itcarev5/html/my/integral/integral.html");
        
        
    }



    private class WebAppInterface {
        Context context;
        public WebAppInterface(Context c){
            this.context = c;
        }

        //获取登录名称
        @JavascriptInterface
        public String getLoginnum(){
            return  Loginnum;
        }
        //获取登录密码
        @JavascriptInterface
        public String getLoginpwd(){
            return  Loginpwd;
        }
        //获取登录是哪一种
        @JavascriptInterface
        public String getLoginType(){
            return  LoginType;
        }
        
        @JavascriptInterface
        public void selectJiFen(String jifen){
            // fen is set before the message is sent; the handler reads it when the message runs,
            // so it shows the latest value reported by then.
            IntegralActivity.this.fen = jifen;
            Message msg = new Message();
            msg.what = COMPLETED;
            handler.sendMessage(msg);

        }
    }
}
