/*
 * Hosts the add-device page, a bundled HTML file shown in a JavaScript-enabled WebView. The title
 * and "macOrSn" come from the launching Intent and the login number from MyApplication, and the
 * page reads them through an object registered as "Android". When the page calls addSuccess, the
 * activity returns RESULT_OK to its caller and closes.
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

public class NewAddDevices extends Activity {
    private ImageButton headerBack;
    /**
     * Public and never assigned in this class, so the page's getters return whatever they hold,
     * which is null unless it is set elsewhere.
     */
    public String  Loginpwd,LoginType;
    private String Loginnum,titleName,macOrSn;
    private WebView webView;
    private TextView headerTitle;
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.headerBack){
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_add_devices);

        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = (TextView) findViewById(R.id.headerTitle);

        //查询登录账号
        Loginnum=((MyApplication) getApplication()).getLoginnum();
        Intent intent = getIntent();
        titleName=intent.getStringExtra("titleName");
        macOrSn=intent.getStringExtra("macOrSn");
        // A missing "titleName" extra makes getStringExtra return null, which leaves the title
        // empty.
        headerTitle.setText(titleName);

        webView = (WebView) findViewById(R.id.newAddDivice);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.loadUrl("file:///android_asset/www/Itcarev5/html/zhiXiang/newAddDevice/newAddDevice.html");
    }

    /**
     * 提供给js调用的接口
     */
    private class WebAppInterface {
        /**
         * Sent back with RESULT_OK. It carries no extras, so the caller only learns that adding
         * succeeded.
         */
        Intent intent = new Intent();//返回结果参数
        Context context;//当前上下文Activity指针

        //构造函数，传递activity指针
        public WebAppInterface(Context c) {
            context = c;
        }

        //传递数据给html
        @JavascriptInterface
        public String getLoginnum(){ return Loginnum; }
        @JavascriptInterface
        public String getLoginpwd(){ return Loginpwd; }
        @JavascriptInterface
        public String getLoginType(){ return LoginType; }
        @JavascriptInterface
        public String getTitleName(){ return titleName; }
        @JavascriptInterface
        public String getMacOrSn(){ return macOrSn; }
        @JavascriptInterface
        public void  addSuccess(){
            // The result must be set before finish so that the caller's onActivityResult receives
            // RESULT_OK instead of RESULT_CANCELED.
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
