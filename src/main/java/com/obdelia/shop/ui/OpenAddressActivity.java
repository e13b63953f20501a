/*
 * Runs a region picker one level at a time: each screen loads the same local page, which asks
 * getParentCode which region's children to list. Picking a region calls openAddress. It appends
 * the picked name to the path received so far, relaunches this activity with the picked code, and
 * finishes the current screen so one picker screen stays open. setIndex ends the walk by
 * broadcasting the accumulated name and the current code under the action string, then finishing.
 */
package com.obdelia.shop.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obdelia.shop.R;
import com.obdelia.shop.myApplication.MyApplication;

/**
 * 选择地区页面
 */
public class OpenAddressActivity extends Activity {

    private TextView headerTitle;
    private ImageButton headerBack;
    private WebView webView;
    private String parentCode,parentName;
    private int index = 1;
    /**
     * Intent action of the result broadcast; a receiver must register for this exact string to get
     * the chosen region.
     */
    public final static String action = "hehe";

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_address);
        //获取传递过来的参数
        Intent intent = getIntent();
        // Both values come from the previous level. A missing name extra leaves parentName null,
        // which string concatenation in openAddress writes as the text null.
        parentCode = intent.getStringExtra("parentCode");
        parentName = intent.getStringExtra("name");

        //获取控件
        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("选择地区");
        //获取全局对象
        MyApplication app = (MyApplication) getApplication();

        webView = (WebView) findViewById(R.id.openAddress);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(OpenAddressActivity.this), "Android");
        webView.loadUrl("file:///android_asset/www/Itcarev5/html/my/myAddress/openAddress/openAddress.html");
    }

    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.headerBack:
                    OpenAddressActivity.this.finish();
                    break;
            }
        }
    };

    private class WebAppInterface {
        Context context;
        Intent intent = new Intent();

        public WebAppInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public String getParentCode() {
            return parentCode;
        }

        @JavascriptInterface
        public void openAddress(String parentCodeJs,String parentNameJs) {
            // Names build up across levels. For example, a received name Province plus a picked
            // City gives ProvinceCity for the next screen.
            parentName = parentName + parentNameJs;

            Log.e("parentName名称-->",parentName);
            intent.setClass(context, OpenAddressActivity.class);
            intent.putExtra("parentCode", parentCodeJs);
            intent.putExtra("name", parentName);
            startActivity(intent);
            OpenAddressActivity.this.finish();

        }

        @JavascriptInterface
        public void setIndex() {
            Intent intent1 = new Intent(action);
            intent1.putExtra("name", parentName);
            // parentCode is the code this screen was opened with, meaning the last region picked
            // on the previous level.
            intent1.putExtra("parentZoneCode", parentCode);
            sendBroadcast(intent1);
            OpenAddressActivity.this.finish();
        }

    }

}
