/*
 * Hosts a bundled HTML group-buy order page in a WebView and exposes a JavaScript bridge named
 * "Android". Through the bridge the page reads the login fields and the goods code and type name
 * that onCreate copies from the application object and the launching intent before the page loads.
 * The page can also open the address and housekeeper pickers and start a WeChat or Alipay payment.
 * Picker results come back through onActivityResult and are pushed into the page by loading
 * javascript: URLs. An Alipay result travels from a worker thread to mHandler on the main thread,
 * where PayResult parses it and its status decides whether MyOrdersActivity is opened before this
 * screen closes.
 */
package com.obdelia.shop.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdelia.shop.R;
import com.obdelia.shop.housekeepers.GuanJiaListActivity;
import com.obdelia.shop.myApplication.MyApplication;
import com.obdelia.shop.ui.MyAddressActivity;
import com.obdelia.shop.ui.MyOrdersActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.Map;

public class OrderConfirmGroupActivity extends Activity {
    private Context mContext;
    private ImageButton headerBack;
    private TextView headerTitle;

    private String Loginnum;
	private String Loginpwd;
    private String LoginType;
    private String Userid;
    private String goodsCode ;
    private String goodsTypeName;
	private WebView webView;
    private RequestQueue mainQueue;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm_group);
        mContext  = OrderConfirmGroupActivity.this;
        mainQueue = Volley.newRequestQueue(this);

        //headerBack
        headerBack  = (ImageButton)findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);

        //headerTitle
        headerTitle =(TextView)findViewById(R.id.headerTitle);
        headerTitle.setText("团购立即下单");

        //从applicstion中获取相关数据
        MyApplication application = (MyApplication)getApplication();
        Loginnum  = application.getLoginnum();
        Loginpwd  = application.getLoginpwd();
        LoginType = application.getLoginType();
        Userid    = application.getUserid();

        //接受意图数据
        Intent intent = getIntent();
        goodsCode     = intent.getStringExtra("goodsCode");//商品code
        goodsTypeName = intent.getStringExtra("goodsTypeName");//商品类型名称

        //给webView设置链接地址,并发送相关参数值给html
        WebView webview = (WebView)findViewById(R.id.orderConfirmGroup);
        this.webView  = webview;
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);//启动javascript
        webSettings.setDomStorageEnabled(true);//开启本地DOMstorage
        webSettings.setAllowFileAccess(true);

		
		// The object is registered before loadUrl so the page's scripts can reach window.Android
		// from their first run.
		webView.addJavascriptInterface(new WebAppInterface(this), "Android");//给Javascript交互提供一个接口对象。

        webView.loadUrl("file:///android_asset/www/Itcarev5/html/orderConfirmGroup/orderConfirmGroup.html");
	}

	@Override
	protected void onDestroy() {
		mainQueue.stop();
		super.onDestroy();
	}

    /**
     * @ 点击监听
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() ==  R.id.headerBack) {
                finish();
            }
        }
    };



	/**
	 * 提供给Javascript调用的接口对象，名称为Android。
	 */
	private class WebAppInterface {
		Context context;
        /**
         * One Intent is shared by sendMyAddress, sendGuanJiaList and sendMyOrders, so an extra put
         * by one call (such as isMy) is still present when a later call sends the intent to
         * another activity.
         */
        Intent intent = new Intent();


		public WebAppInterface(Context c) {
			context = c;
		}
        @JavascriptInterface//必须加上否则报错
        public String getLoginnum() {
            return Loginnum;
        }

        @JavascriptInterface//必须加上否则报错
        public String getUserid() {
            return Userid;
        }

        @JavascriptInterface//必须加上否则报错
        public String getLoginpwd() {
            return Loginpwd;
        }

        @JavascriptInterface//必须加上否则报错
        public String getLoginType() {
            return LoginType;
        }

        @JavascriptInterface//必须加上否则报错
        public String getGoodsCode() {
            return goodsCode;
        }

        @JavascriptInterface
        public String getGoodsTypeName() {
            return goodsTypeName;
        }

        @JavascriptInterface
        public void sendMyAddress(){
	        intent.setClass(context , MyAddressActivity.class);
	        intent.putExtra("isMy","团购立即下单");
            // Request code 1 is the one onActivityResult matches to feed the chosen address back
            // to the page.
            startActivityForResult(intent, 1);
        }

        @JavascriptInterface
        public void sendGuanJiaList(){
            intent.setClass(context , GuanJiaListActivity.class);
            // Request code 2 is matched in onActivityResult to return the chosen housekeeper to
            // the page.
            startActivityForResult(intent, 2);
        }
        @JavascriptInterface
		public void goWxPay(String appid,String partnerid,String prepayid,String packages,String noncestr,String timestamp,String sign){
		    wxPay(appid,partnerid,prepayid,packages,noncestr,timestamp,sign);
        }
        @JavascriptInterface
		public void goAliPay(String sign){
		    aliPay(sign);
        }

        @JavascriptInterface
        public void sendMyOrders(){
            intent.setClass(context , MyOrdersActivity.class);
            OrderConfirmGroupActivity.this.startActivity(intent);
        }

	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The address result is forwarded only when the picker returned RESULT_OK with a non-null
        // intent; a cancelled pick leaves the page untouched.
        if (requestCode==1 && resultCode==RESULT_OK && data!=null){
            String stringExtra = data.getStringExtra("data");
            Log.e("点击地址返回：",stringExtra);
            // 以JS字符串字面量传入，避免引号破坏脚本
            webView.loadUrl("javascript:resultAddress(" + JSONObject.quote(stringExtra) + ")");

        }
        // Request code 2 comes from sendGuanJiaList; the returned "data" string goes to the page's
        // resultGuanJia function, quoted the same way as the address.
        if (requestCode==2 && resultCode==RESULT_OK){
            String stringExtra = data.getStringExtra("data");
            Log.e("点击管家返回：",stringExtra);
            webView.loadUrl("javascript:resultGuanJia(" + JSONObject.quote(stringExtra) + ")");

        }

    }

    /**
     * 支付宝支付
     * 微信支付
     */
    private void wxPay(String appid, String partnerid, String prepayid, String packages, String noncestr, String timestamp, String sign){
        Log.e("微信：",appid);
        try{
            // The API object is built and registered with the app id supplied by the page, and
            // sendReq hands the request to the WeChat app.
            IWXAPI api = WXAPIFactory.createWXAPI(this, appid, true);
            api.registerApp(appid);
            PayReq request = new PayReq();
            request.appId = appid;
            request.partnerId = partnerid;
            request.prepayId= prepayid;
            request.nonceStr= noncestr;
            request.timeStamp= timestamp;
            request.packageValue = packages;
            request.sign= sign;
            api.sendReq(request);
            // Reached only if nothing above throws, so the screen closes as soon as the request is
            // handed off and no payment outcome is handled here. If an exception occurs, it is
            // only printed and the screen stays open.
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void aliPay(final String orderInfo){
        try{
            // PayTask.payV2 blocks until the user finishes paying, so it runs on a new thread; its
            // second argument true lets the SDK show its own loading UI.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // mContext is this activity, set in onCreate, so the cast succeeds.
                    PayTask alipay = new PayTask(((Activity)mContext));
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Log.e("msp", result.toString());
                    // The result map cannot drive Toasts or activity starts from this worker
                    // thread, so it is posted to mHandler, tagged with SDK_PAY_FLAG.
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Copies the "resultStatus", "result" and "memo" entries of the Alipay result map into fields;
     * other keys are ignored, and a null map leaves all three null.
     */
    public class PayResult {
        private String resultStatus;
        private String result;
        private String memo;

        public PayResult(Map<String, String> rawResult) {
            if (rawResult == null) {
                return;
            }

            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }

        /**
         * @return the resultStatus
         */
        public String getResultStatus() {
            return resultStatus;
        }

        /**
         * @return the memo
         */
        public String getMemo() {
            return memo;
        }

        /**
         * @return the result
         */
        public String getResult() {
            return result;
        }
    }
    /**
     * Message code that tags Alipay results posted from the payment thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created during construction with no looper argument, so it binds to the main thread's looper
     * and handleMessage runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success the user sees a toast, MyOrdersActivity is opened, and this
                        // screen is closed.
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(mContext , MyOrdersActivity.class);
                        startActivity(intent);
                        finish();

                    } else {
                        // Any other status, including null from an empty map, closes the screen
                        // and shows a failure toast.
                        finish();
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
