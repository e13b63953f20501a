/*
 * Shows a local sharing page in a JavaScript-enabled WebView and gives the page a bridge object
 * named Android. The page reads the user code through getUserCode and passes a link to share,
 * which hands it to WxShareUtils.shareWeb with fixed title and description texts.
 */
package com.obdelia.shop.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obdelia.shop.R;
import com.obdelia.shop.common.WxShareUtils;
import com.obdelia.shop.myApplication.MyApplication;

/**
 * 分享页面
 */
public class MyShareActivity extends Activity {
	private TextView headerTitle;
	private ImageButton headerBack;
	private WebView webView;
	public String userCode;

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_share);

		//获取控件
		headerBack = (ImageButton) findViewById(R.id.headerBack);
		headerBack.setOnClickListener(clickListener);
		headerTitle = (TextView) findViewById(R.id.headerTitle);
		headerTitle.setText("分享");

		//获取全局变量
		MyApplication app = (MyApplication)getApplication();
		// Read once in onCreate. The bridge returns this field when called, so it holds the value
		// fetched when the screen opened.
		userCode = app.getUserCode();

		webView = (WebView) findViewById(R.id.myShare);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new WebAppInterface(MyShareActivity.this) , "Android");
		webView.loadUrl("file:///android_asset/www/Itcarev5/html/my/myShare/sharePage.html");

	}
	public OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.headerBack:
					MyShareActivity.this.finish();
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
		public String getUserCode() {
			return userCode;
		}
		@JavascriptInterface
		public void share(String jumpUrl) {
			//分享链接
			WxShareUtils.shareWeb(context, "YOUR_WECHAT_APP_ID", jumpUrl , "悦家守护分享注册", "我正在使用悦家守护app,赶紧跟我一起来体验吧", null);
		}
	}
}
