/*
 * Shows a travel listing page from the bundled assets in a WebView, with a header titled by the
 * "Menuname" intent extra and a back button that finishes the screen. The login details from the
 * application object and the two menu extras are kept in fields, and the page reads them through a
 * bridge named "Android". The page can also call sendParticulars, which opens ParticularsActivity
 * for a chosen entry.
 */
package com.obdelia.shop.classify;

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

public class TravelActivity extends Activity {

	private WebView webView;

	private ImageButton headerBack;
    private TextView headerTitle;
    
    public String Loginnum, Loginpwd, LoginType;

    public String Menuname,subMenu;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.headerBack) {
                finish();
            }
        }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel);
		// 头部导航栏
        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = (TextView) findViewById(R.id.headerTitle);

        // These are copied once at creation, so the bridge serves a snapshot taken when the screen
        // opened.
        MyApplication activity = (MyApplication) getApplication();// 全局变量
        Loginnum = activity.getLoginnum();
        Loginpwd = activity.getLoginpwd();
        LoginType = activity.getLoginType();

        Intent intent = getIntent();//得到导航名称
        // Either extra is null when the launcher omits it. With a null Menuname the header title
        // is empty.
        Menuname = intent.getStringExtra("Menuname");
        subMenu = intent.getStringExtra("subMenu");
        headerTitle.setText(Menuname);

		// 探险旅游 WEBVIEW
		webView = (WebView) findViewById(R.id.travel);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new WebAppInterface(this), "Android");// 以 Android为参数，JavaScript可以通过Android调用Java代码
		webView.loadUrl("file:///android_asset/www/Itcarev5/html/classify/travel/travel.html");
	}

	/** HTML调用Android代码 */
	private class WebAppInterface {
		Context context;
		/**
		 * A single Intent is shared by every sendParticulars call. Because both extras are put on
		 * each call, each launch carries the values from that call.
		 */
		Intent intent = new Intent();

		public WebAppInterface(Context c) {
			this.context = c;
		}

		// HTML调用此方法获取登录账号
        @JavascriptInterface
		public String getLoginnum() {
			return Loginnum;
		}

		// HTML调用此方法获取登录密码
		@JavascriptInterface
		public String getLoginpwd() {
			return Loginpwd;
		}

		// HTML调用此方法获取登录类型
		@JavascriptInterface
		public String getLoginType() {
			return LoginType;
		}

		// HTML调用此方法获取导航名称
		@JavascriptInterface
		public String getMenuname() {
			return Menuname;
		}

		// HTML调用此方法获取子菜单
		@JavascriptInterface
		public String getSubMenu() {
			return subMenu;
		}
		// HTML调用此方法跳转详情
		@JavascriptInterface
		public void sendParticulars(String Cid, String Menuname) {
			// The Menuname parameter shadows the activity field. The detail screen therefore gets
			// the name passed in by the page, not this screen's own title.
			intent.putExtra("Cid", Cid);
			intent.putExtra("Menuname", Menuname);
			intent.setClass(context, ParticularsActivity.class);
			// Calls the enclosing activity's startActivity, so the detail screen opens on top of
			// this one and this one stays on the back stack.
			startActivity(intent);
		}

	}
}
