/*
 * Shows the health-data screen as a bundled HTML page in a JavaScript-enabled WebView. onCreate
 * reads the login number, password, login type, avatar and nickname from MyApplication into
 * fields. It then registers an object named "Android" that lets the page read those fields and
 * open native screens for a map and for each health chart. The fields are filled before loadUrl,
 * so the getters already return them when the page's scripts first run.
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

public class JianKangActivity extends Activity {
    private ImageButton headerBack;
    private TextView headerTitle;
    private WebView webView;//webView实例
    /**
     * Copied once in onCreate; later changes in MyApplication are not seen by the page until the
     * activity is created again.
     */
    private String Loginnum, Loginpwd, LoginType, touXiang, nickName;//传到js里面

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
        setContentView(R.layout.activity_jian_kang);
        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("健康数据");

        MyApplication myApplication = ((MyApplication) getApplication());
        //查询账号信息
        Loginnum = myApplication.getLoginnum();
        Loginpwd = myApplication.getLoginpwd();
        LoginType = myApplication.getLoginType();
        touXiang = myApplication.getTouXiang();
        nickName = myApplication.getNickName();

        webView = (WebView) findViewById(R.id.jianKangShuJu);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page reaches every @JavascriptInterface method below through the global name
        // "Android". On API 17 and above, methods without that annotation cannot be called from
        // JavaScript.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.loadUrl("file:///android_asset/www/Itcarev5/html/zhiXiang/jianKangShuJu/shuJu.html");
    }



    /**
     * 提供给js调用的接口
     */
    private class WebAppInterface {
        /**
         * One Intent is reused by every launch method. setClass replaces the target each time, but
         * the extras put by sendMap stay on it for later launches from the same page.
         */
        Intent intent = new Intent();//启动新页面需求参数
        /**
         * The activity passed in, used as the component context when each Intent's target is set.
         */
        Context context;//当前上下文Activity指针

        //构造函数，传递activity指针
        public WebAppInterface(Context c) {
            context = c;
        }

        //传递账号信息给html
        @JavascriptInterface
        public String getLoginnum() {
            // Returns the value copied in onCreate, or null if MyApplication held none.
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
        public String getTouXiang() {
            return touXiang;
        }

        @JavascriptInterface
        public String getNickName() {
            return nickName;
        }

        //百度地图
        @JavascriptInterface
        public void sendMap(String Lat, String Lon) {
            // Latitude and longitude arrive from the page as strings and are passed on unchanged
            // as the extras "Lat" and "Lon".
            intent.setClass(context, BDMapActivity.class);
            intent.putExtra("Lat", Lat);
            intent.putExtra("Lon", Lon);
            // startActivity here is the enclosing activity's method, invoked from the JavaScript
            // bridge rather than from a click listener.
            startActivity(intent);
        }

        //参考值
        @JavascriptInterface
        public void sendCanKaoZhi() {
            intent.setClass(context, CanKaoZhiActivity.class);
            startActivity(intent);
        }

        //血压图
        @JavascriptInterface
        public void sendXuaYaTu() {
            intent.setClass(context, XueYaChartActivity.class);
            startActivity(intent);
        }

        //血糖图
        @JavascriptInterface
        public void sendXuaTangTu() {
            intent.setClass(context, XueTangChartActivity.class);
            startActivity(intent);
        }

        //血氧图
        @JavascriptInterface
        public void sendXuaYangTu() {
            intent.setClass(context, XueYangChartActivity.class);
            startActivity(intent);
        }

        //体脂图
        @JavascriptInterface
        public void sendTiZhiTu() {
            intent.setClass(context, XueZhiChartActivity.class);
            startActivity(intent);
        }

        //体温图
        @JavascriptInterface
        public void sendTiWenTu() {
            intent.setClass(context, TiWenChartActivity.class);
            startActivity(intent);
        }

        //胆固醇图
        @JavascriptInterface
        public void sendDanGuChunChunTu() {
            intent.setClass(context, ChunChartActivity.class);
            startActivity(intent);
        }

        //尿酸图
        @JavascriptInterface
        public void sendNiaoSuanTu() {
            intent.setClass(context, NiaoSuanChartActivity.class);
            startActivity(intent);
        }

        //尿常规图
        @JavascriptInterface
        public void sendNiaoChangGuiTu() {
            intent.setClass(context, NiaoChangGuiChartActivity.class);
            startActivity(intent);
        }

        //心率图
        @JavascriptInterface
        public void sendXinLvTu() {
            intent.setClass(context, XinLvChartActivity.class);
            startActivity(intent);
        }
    }
}
