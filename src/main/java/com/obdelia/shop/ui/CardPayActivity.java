/*
 * Hosts a local HTML checkout page in a WebView and gives it a JavaScript bridge. Through the
 * bridge the page reads the cached user code, opens the orders or address screens, and starts a
 * WeChat or Alipay payment. Alipay's payV2 runs on a worker thread, and its result map is posted
 * back to mHandler on the main thread, which shows a toast and either opens the orders screen or
 * closes. Results from the address picker come back through onActivityResult and are pushed into
 * the page by calling a JavaScript function with the result as a quoted string.
 */
package com.obdelia.shop.ui;

import android.annotation.SuppressLint;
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
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdelia.shop.R;
import com.obdelia.shop.myApplication.MyApplication;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.Map;

public class CardPayActivity extends Activity {

	private WebView webView;
	private ImageButton headerBack;
	private TextView headerTitle;
	private Context mContext;
	private String userCode;

	private RequestQueue mainQueue;// 网络访问队列

	/**
	 * This is the message code that aliPay's worker thread stamps on its result, and mHandler
	 * switches on it, so both sides must use the same value.
	 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * The handler is built while the activity is constructed, so it is bound to that thread's
	 * Looper and handleMessage runs there. This is why the toasts and startActivity calls can
	 * follow a payment result that was produced on a worker thread.
	 */
	@SuppressWarnings("unused")
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj is the Map returned by payV2. PayResult keeps only the resultStatus,
				// result and memo keys.
				@SuppressWarnings("null")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
					// On success the orders screen opens and this page finishes, so Back does not
					// return to the payment page.
					Intent intent=new Intent(mContext, MyOrdersActivity.class);
					startActivity(intent);
					finish();
				} else {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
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

	

	/**
	 * Only the header back button reacts, and it simply closes the page.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.headerBack) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_pay);
		mContext = this;
		mainQueue = Volley.newRequestQueue(this);
		headerBack = (ImageButton) findViewById(R.id.headerBack);
		headerBack.setOnClickListener(clickListener);

		headerTitle = (TextView) findViewById(R.id.headerTitle);
		headerTitle.setText("确定购买");

		// The user code is read once here. The bridge's getUserCode returns this cached value
		// rather than asking the application again.
		userCode = ((MyApplication) getApplication()).getUserCode();

		webView = (WebView) findViewById(R.id.cardPay);
		// 设置WebView属性，能够执行Javascript脚本
		webView.getSettings().setJavaScriptEnabled(true);
		// 让JavaScript可以调用java中的方法（参数为 java 对象名和在 Javascript 中的调用名称）
		webView.addJavascriptInterface(new WebAppInterface(CardPayActivity.this),
				"Android");
		// The bridge is registered under the name "Android", so the page calls it as, for example,
		// Android.goAliPay(orderInfo). A WebView only exposes an interface to pages loaded after
		// it is added, so the interface must be registered before this load.
		webView.loadUrl("file:///android_asset/www/Itcarev5/html/cardPay/cardPay.html");
	}

	@Override
	protected void onDestroy() {
		mainQueue.stop();
		super.onDestroy();
	}

	/**
	 * Wraps the map returned by payV2. Any of the three fields stays null if its key is absent,
	 * and all three stay null when the map itself is null.
	 */
	public class PayResult {
		private String resultStatus;
		private String result;
		private String memo;

		public PayResult(Map<String, String> rawResult) {
			if (rawResult == null) {
				return;
			}

			// Keys are matched exactly and case-sensitively, and any other keys are ignored.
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

	// 定义 JavaScript 可以调用到的方法
	private class WebAppInterface {
		Context context;
		/**
		 * One Intent is shared by every bridge call. setClass replaces the target each time, but
		 * the "isMy" extra added by sendMyAddress stays on it for any later navigation.
		 */
		Intent intent = new Intent();

		/** Instantiate the interface and set the context */
		public WebAppInterface(Context c) {
			context = c;
		}

		@JavascriptInterface
		public String getUserCode() {
			return userCode;
		}

		@JavascriptInterface
		public void Success() {
			// Set before finish so the caller receives it.
			setResult(RESULT_OK, intent);
			// After the result is set, the same Intent is retargeted to the orders screen and
			// started before this page closes.
			intent.setClass(context, MyOrdersActivity.class);
			startActivity(intent);
			finish();
		}

		@JavascriptInterface
		public void sendMyOrders() {
			intent.setClass(context, MyOrdersActivity.class);
			startActivity(intent);
			finish();
		}

		@JavascriptInterface
		public void sendMyAddress() {
			intent.setClass(context, MyAddressActivity.class);
			intent.putExtra("isMy", "购物车购买");
			// Request code 1 routes the picker's reply to the branch in onActivityResult that
			// forwards it to the page's resultAddress function.
			startActivityForResult(intent, 1);
		}

		@JavascriptInterface
		public void goWxPay(String appid, String partnerid,
				String prepayid, String packages,
				String noncestr, String timestamp,
				String sign) {
			// The arguments are passed through unchanged and by position, so the page must supply
			// them in this exact order.
			wxPay(appid, partnerid, prepayid,
					packages, noncestr, timestamp,
					sign);
		}

		@JavascriptInterface
		public void goAliPay(String orderInfo) {
			aliPay(orderInfo);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results that are for request code 1, marked RESULT_OK and carrying data are
		// forwarded. A cancelled picker leaves the page untouched.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			String result = data.getStringExtra("data");
			Log.e("点击地址返回：", result);
			// JSONObject.quote wraps the value in double quotes and escapes quotes and
			// backslashes, so a value like a"b arrives as the JS literal "a\"b".
			webView.loadUrl("javascript:resultAddress(" + JSONObject.quote(result) + ")");
		}
		// Results for request code 2 are forwarded to the page's resultGuanJia function in the
		// same quoted form.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			String result = data.getStringExtra("data");
			Log.e("点击管家返回：", result);
			webView.loadUrl("javascript:resultGuanJia(" + JSONObject.quote(result) + ")");
		}
	}

	

    /**
     * 调起微信支付
     *
     * @param appid
     * @param partnerid
     * @param prepayid
     * @param packages
     * @param noncestr
     * @param timestamp
     * @param sign
     */
    private void wxPay(String appid, String partnerid,
                           String prepayid, String packages,
                           String noncestr, String timestamp, String sign) {
		Log.e("微信：", appid);

        try {
            // The app id comes from the page and is registered with registerApp before the request
            // is sent.
            IWXAPI msgApi = WXAPIFactory.createWXAPI(this,
                    appid, true);
            msgApi.registerApp(appid);

            // Every field, including the signature, is copied verbatim from the page and nothing
            // is computed here.
            PayReq request = new PayReq();
            request.appId = appid;// 你注册的应用
            request.partnerId = partnerid;// 微信支付分配的商户号
            request.prepayId = prepayid;// 预支付码
            request.nonceStr = noncestr;
            request.timeStamp = timestamp;
            request.packageValue = packages;
            request.sign = sign;
            msgApi.sendReq(request);
			// The page closes as soon as the request has been handed to the WeChat API; the
			// payment outcome is not awaited here.
			finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	private void aliPay(final String orderInfo) {
		try {
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					PayTask alipay = new PayTask(CardPayActivity.this);
					// payV2 waits until the payment flow ends, which is why it runs on this worker
					// thread and not on the UI thread.
					Map<String, String> result = alipay.payV2(orderInfo, true);
					Log.e("msp", result.toString());

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					// This hands the raw result map to mHandler, which turns it into a PayResult
					// on the main thread.
					mHandler.sendMessage(msg);
				}
			};

			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
