/*
 * Hosts the housekeeper management web page and gives it a JavaScript bridge named "Android" for
 * opening native screens. Screens that return data use request codes: 1 for adding a bank card, 2
 * for withdrawing, and REQUEST_CODE_SCAN (111) for QR scanning. onActivityResult turns each
 * successful result back into a page call, resultBandCard with the card number or resultWithdraw.
 * A scan instead opens the order detail screen, with the scanned text as the order code.
 */
package com.obdelia.shop.housekeepers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.king.zxing.CameraScan;
import com.king.zxing.CaptureActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.myApplication.MyApplication;
import com.obdelia.shop.ui.OrderDetailActivity;

public class HousekeepersAdminActivity extends Activity {
    private ImageButton headerBack;
    private TextView headerTitle;
    private WebView webView;
    public String Loginnum;
    /**
     * Kept apart from 1 and 2 so the three result branches never overlap.
     */
    private int REQUEST_CODE_SCAN = 111;
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.headerBack) {
                finish();
            }
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housekeepers_admin);
        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("管家管理");
        Loginnum = ((MyApplication) getApplication()).getLoginnum();
        webView = (WebView) findViewById(R.id.housekeepersAdmin);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(HousekeepersAdminActivity.this), "Android");
        webView.loadUrl("file:///android_asset/www/Itcarev5/html/my/housekeepersAdmin/housekeepersAdmin.html");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is logged, including cancelled ones.
        Log.e("返回",String.valueOf(resultCode));
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String bandCard = data.getStringExtra("bandCard");
                    Log.e("返回数据",bandCard);
                    // The card number goes between single quotes as a string argument, e.g.
                    // 6222021234 becomes javascript:resultBandCard('6222021234').
                    String messageJs = "javascript:resultBandCard('"+bandCard+"')";
                    webView.loadUrl(messageJs);
                }
            }
        }
        if (requestCode == 2){
            if (resultCode == RESULT_OK){
                // Withdraw passes no data back; RESULT_OK alone triggers the page's
                // resultWithdraw.
                String messageJs = "javascript:resultWithdraw()";
                webView.loadUrl(messageJs);
            }
        }
        // the app's order QR codes hold the order code (OrderDetailActivity): open that order
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK && data != null) {
            startActivity(new Intent(this, OrderDetailActivity.class).putExtra("orderBusinessCode", CameraScan.parseScanResult(data)));
        }
    }

    private class WebAppInterface {
        Context context;
        /**
         * Reused by every bridge method, so extras accumulate: a "balance" set by sendWithdraw is
         * still present when sendHousekeepersRebate later launches with "code".
         */
        Intent intent = new Intent();
        public WebAppInterface(Context c) {
            this.context = c;
        }
        @JavascriptInterface
        public String getLoginnum(){
            return Loginnum;
        }
        @JavascriptInterface
        public void sendWithdraw(String balance){
            intent.setClass(context, WithdrawActivity.class);
            // The balance string is passed from the page unchanged.
            intent.putExtra("balance",balance);
            startActivityForResult(intent,2);
        }
        @JavascriptInterface
        public void sendTiXianRecord(){
            intent.setClass(context, RecordActivity.class);
            startActivity(intent);
        }
        @JavascriptInterface
        public void sendHousekeepersRebate(String code){
            intent.setClass(context, HousekeepersRebateActivity.class);
            intent.putExtra("code",code);
            startActivity(intent);
        }
        @JavascriptInterface
        public void sendHousekeepersOrder(){
            intent.setClass(context, HousekeepersOrderActivity.class);
            startActivity(intent);
        }
        @JavascriptInterface
        public void sendBandCardAdd(){
            intent.setClass(context, BandCardAddActivity.class);
            // On success BandCardAddActivity returns the new card in "bandCard", which the
            // request-code-1 branch of onActivityResult passes to the page.
            startActivityForResult(intent,1);
        }
        @JavascriptInterface
        public void sendScanCode(){
            intent.setClass(context, CaptureActivity.class);
            // onActivityResult opens the scanned order.
            startActivityForResult(intent, REQUEST_CODE_SCAN);
        }
    }
}
