/*
 * Receives the WeChat SDK callback for payment and share requests, shows a toast or a follow-up
 * screen for the result, and closes itself. onCreate and onNewIntent both hand the delivering
 * intent to the IWXAPI, which calls back onReq or onResp on this activity. In onResp a successful
 * payment goes through moneyPaySuccess, which routes by the extData string to either a service
 * screen or a generic payment-success screen. Every onResp path ends by setting RESULT_OK and
 * finishing, whatever the error code.
 */
package com.obdelia.shop.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdelia.shop.microDoctor.MicroMainActivity;
import com.obdelia.shop.ui.PaySuccessActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    private Context mContext;
    private RequestQueue mainQueue;
    /**
     * Built in onCreate and reused by onNewIntent, so it must exist before any intent is handled.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mainQueue = Volley.newRequestQueue(WXPayEntryActivity.this);
        // The last argument turns off the SDK's signature check; handleIntent parses the callback
        // extras and dispatches to onReq or onResp on this listener.
        api = WXAPIFactory.createWXAPI(this,"wx_app_id_placeholder", false);
        api.handleIntent(getIntent(), this);
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Stops the Volley queue created in onCreate before the activity goes away.
        mainQueue.stop();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest callback when the activity is reused
        // rather than recreated, and the SDK is then asked to handle that new intent as well.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Shows a short toast for every request WeChat sends to the app; the request itself is not
     * inspected.
     */
    @Override
    public void onReq(BaseReq baseReq) {
        //请求回调
        Toast.makeText(WXPayEntryActivity.this, "分享", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("onResptype",""+resp.errCode);
        // resp is read as a PayResp so that extData, the string carried on the payment request, is
        // available; it selects the screen shown after a successful payment.
        PayResp response = (PayResp) resp;
        //resp.extData是个字符串，根据传过来的字符串做操作
        String extData = response.extData;
        Log.e("打印微信支付区分参数","onResp: "+response.extData+":"+resp.getType());
        Log.e("打印微信支付区分参数1","onResp: "+resp.errCode);
        // The outer switch picks the outcome by error code and the inner one by command type, so
        // pay and share get different toasts; other command types only get the common exit below.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_PAY_BY_WX:
                        Log.e("打印微信支付区分参数2","onResp: "+response.extData);
                        // Only a successful payment opens another screen; a successful share just
                        // shows a toast.
                        moneyPaySuccess(extData);
                        finish();
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        Toast.makeText(WXPayEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        Toast.makeText(WXPayEntryActivity.this, "用户取消了分享", Toast.LENGTH_SHORT).show();
                        break;
                    case ConstantsAPI.COMMAND_PAY_BY_WX:
                        Toast.makeText(WXPayEntryActivity.this, "用户取消了支付", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //授权失败
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_PAY_BY_WX:
                        Toast.makeText(WXPayEntryActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED://-3 发送失败
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        Toast.makeText(WXPayEntryActivity.this, "微信分享失败", Toast.LENGTH_SHORT).show();
                        break;
                    case ConstantsAPI.COMMAND_PAY_BY_WX:
                        Toast.makeText(this, "微信支付发送失败", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT://-5 不支持错误
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        Toast.makeText(WXPayEntryActivity.this, "微信分享不支持", Toast.LENGTH_SHORT).show();
                        break;
                    case ConstantsAPI.COMMAND_PAY_BY_WX:
                        Toast.makeText(this, "微信不支持", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_COMM://-1 一般错误
                Log.e("onRespTAG","onResp: "+resp.getType());
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        Toast.makeText(WXPayEntryActivity.this, "分享操作失败", Toast.LENGTH_SHORT).show();
                        break;
                    case ConstantsAPI.COMMAND_PAY_BY_WX:
                        Toast.makeText(this, "支付操作失败", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                break;
            default://未知错误

                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        Toast.makeText(WXPayEntryActivity.this, "分享结果未知", Toast.LENGTH_SHORT).show();
                        break;
                    case ConstantsAPI.COMMAND_PAY_BY_WX:
                        Toast.makeText(this, "支付结果未知,请联系客服查询", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                break;
        }
        // Each branch reaches this point, including cancel and errors, so a caller started for a
        // result always sees RESULT_OK; the real outcome is shown only as a toast.
        setResult(RESULT_OK);
        finish();
    }
    /**
     *
     * 微信支付回调
     *
     * */
    private void moneyPaySuccess(String extData) {
        //如果没有微信支付区分订单类型extData为空（商城订单），去支付成功页
        if (extData != null && (extData.equals("1")||extData.equals("2")||extData.equals("3")||extData.equals("4")||extData.equals("5")||extData.equals("6"))){
            // extData "1" to "6" opens MicroMainActivity with TYPE set to that number and a
            // matching TITLE; null or any other value goes to PaySuccessActivity. Integer.valueOf
            // cannot throw here because only those six strings pass the test. Example: "3" gives
            // TYPE 3 and TITLE 私人医生.
            Intent intent = new Intent(WXPayEntryActivity.this, MicroMainActivity.class);
            int item = Integer.valueOf(extData);
            intent.putExtra("TYPE", item);
            if (item == 1) {
                intent.putExtra("TITLE", "标准套餐");
            }
            if (item == 2) {
                intent.putExtra("TITLE", "至尊套餐");
            }
            if (item == 3) {
                intent.putExtra("TITLE", "私人医生");
            }
            if (item == 4) {
                intent.putExtra("TITLE", "视频医生");
            }
            if (item == 5) {
                intent.putExtra("TITLE", "绿通协助");
            }
            if (item == 6) {
                intent.putExtra("TITLE", "健康管理");
            }
            // The tests are independent, but exactly one matches because item is always 1 to 6
            // here.
            startActivity(intent);
        }else {
            Intent intent = new Intent(this, PaySuccessActivity.class);
            startActivity(intent);
        }
    }
}
