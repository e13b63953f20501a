/*
 * Lets the user pay for a package by WeChat Pay, Alipay, or a membership card plus redemption
 * code. Amount and package type arrive as intent extras. Tapping WeChat or Alipay posts a signed
 * order to /MicroDoctor/SubmitPay with tag 1, and the card form posts to
 * /MicroDoctor/SubmitCardPay with tag 2. receive_data_json2 branches on that tag: WeChat replies
 * become a PayReq for the WeChat SDK, and Alipay replies run PayTask on a worker thread whose
 * result comes back through AliPayHandler to paySuccess or payError. A successful Alipay or card
 * payment opens MicroMainActivity with the package type and a title.
 */
package com.obdelia.shop.microDoctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.alipay.sdk.app.PayTask;
import com.obdelia.shop.BaseActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.index.handler.AliPayHandler;
import com.obdelia.shop.index.handler.IAliPay;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorPayActivity extends BaseActivity implements View.OnClickListener, IAliPay {
    private LinearLayoutCompat tabBarLayout;
    private LinearLayoutCompat barExit;
    private TextView reuseTitle;
    private LinearLayoutCompat huiyuanLayout;
    private EditText editDuihuan;
    private EditText editCardNum;
    private TextView btnConfirm;
    private ImageView weixin;
    private ImageView ali;
    private ImageView daifu;
    private ImageView huiyuan;
    private double payMoney;//支付金额
    private int packageType;//套餐类型
    /**
     * Either "wx" or "ali", set by the tap just before pay() sends it; the payType in the server's
     * reply decides which SDK is launched.
     */
    private String payType;

    /**
     * Must match the case AliPayHandler handles (1); a message with any other what is dropped and
     * the user sees nothing.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created when the activity is constructed on the main thread, so it is bound to the main
     * looper and Alipay results posted from the worker thread are handled on the UI thread.
     */
    private AliPayHandler aliPayHandler = new AliPayHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_pay);
        initView();
        setView();
    }

    private void setView() {
        reuseTitle.setText("支付方式");
        barExit.setOnClickListener(this);
        huiyuan.setOnClickListener(this);
        weixin.setOnClickListener(this);
        daifu.setOnClickListener(this);
        ali.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    private void initView() {
        // Missing extras default to 0; a package type of 0 gets no TITLE in the Alipay success
        // intent.
        payMoney = getIntent().getDoubleExtra("payMoney", 0);
        packageType = getIntent().getIntExtra("PackageType", 0);
        tabBarLayout = (LinearLayoutCompat) findViewById(R.id.tabBarLayout);
        barExit = (LinearLayoutCompat) findViewById(R.id.bar_exit);
        reuseTitle = (TextView) findViewById(R.id.reuse_title);
        huiyuanLayout = (LinearLayoutCompat) findViewById(R.id.huiyuan_layout);
        editDuihuan = (EditText) findViewById(R.id.edit_duihuan);
        editCardNum = (EditText) findViewById(R.id.edit_card_num);
        btnConfirm = (TextView) findViewById(R.id.btnConfirm);
        weixin = (ImageView) findViewById(R.id.weixin);
        ali = (ImageView) findViewById(R.id.ali);
        daifu = (ImageView) findViewById(R.id.daifu);
        huiyuan = (ImageView) findViewById(R.id.huiyuan);
    }

    @Override
    public void onClick(View v) {
        // Every tap except confirm hides the card form first, so a tap on the card icon hides and
        // then re-shows it, and picking WeChat or Alipay collapses it.
        if (v.getId() != R.id.btnConfirm) {
            isShowEdit(false);
        }
        switch (v.getId()) {
            case R.id.weixin://微信
                payType = "wx";
                pay();
                break;
            case R.id.ali://支付宝
                payType = "ali";
                pay();
                break;
            case R.id.huiyuan://会员卡
                isShowEdit(true);
                break;
            case R.id.bar_exit:
                finish();
                break;
            case R.id.btnConfirm://确认下单
                String cardNumber = editCardNum.getText().toString();
                String duiNumber = editDuihuan.getText().toString();
                // Only lengths are checked: a card number needs at least 13 characters and a
                // redemption code at least 5, so a 12-character card stops at the first toast.
                if (cardNumber.length() < 13) {
                    Toast.makeText(mContext, "请输入正确的会员卡", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (duiNumber.length() < 5) {
                    Toast.makeText(mContext, "请输入正确的兑换码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The logged-in user is kept as a JSON string in the FrontUser preferences; if it
                // cannot be parsed or lacks user.userCode, no order is sent.
                String data = MyCommon.get_sp(mContext, "FrontUser", "data_str");
                String timeStr = MyCommon.getTimestr();
                // The signature is derived from this timestamp, so both go together in the body.
                String sign = MyCommon.getSignTest(timeStr);
                String userCode = "";
                try {
                    JSONObject jo = new JSONObject(data);
                    JSONObject user = jo.getJSONObject("user");
                    userCode = user.getString("userCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                    show_msg("用户信息获取失败");
                    return;
                }

                JSONObject jo = new JSONObject();
                try {
                    jo.put("timeStr", timeStr);
                    jo.put("sign", sign);
                    jo.put("userCode", userCode);
                    jo.put("payMoney", 0);
                    jo.put("packageType", packageType);
                    jo.put("cardNumber", editCardNum.getText().toString());
                    jo.put("duiNumber", editDuihuan.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Tag 2 routes the server's reply to the card-payment branch of
                // receive_data_json2.
                com_post_data_json(MyCommon.getHttpUrl("/MicroDoctor/SubmitCardPay"), jo, 2);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the same signed, user-identified body as the card path, plus the intent's amount and
     * the chosen payType, and posts it with tag 1; the SDK step starts only when the reply
     * arrives.
     */
    private void pay() {
        String data = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String timeStr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timeStr);
        String userCode = "";
        try {
            JSONObject jo = new JSONObject(data);
            JSONObject user = jo.getJSONObject("user");
            userCode = user.getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
            show_msg("用户信息获取失败");
            return;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("timeStr", timeStr);
            jo.put("sign", sign);
            jo.put("userCode", userCode);
            jo.put("payMoney", payMoney);
            jo.put("payType", payType);
            jo.put("packageType", packageType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com_post_data_json(MyCommon.getHttpUrl("/MicroDoctor/SubmitPay"), jo, 1);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden card form takes no layout space.
     */
    private void isShowEdit(boolean isShow) {
        Log.e("isShowEditTAG", "isShowEdit: " + isShow);
        if (isShow) {
            huiyuanLayout.setVisibility(View.VISIBLE);
        } else {
            huiyuanLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Tag 1 replies must carry payType plus wxPayMap or appUseStr; a missing key throws
     * JSONException, which is only logged and leaves the user on this screen. Tag 2 replies count
     * as success only when code is 0.
     */
    @Override
    protected void receive_data_json2(Object objData, int returnType) {
        if (returnType == 1) {//支付
            Log.e("receive_data_json2TAG", "receive_data_json2: " + objData.toString());
            JSONObject jobj = (JSONObject) objData;
            try {
                if (jobj.getString("payType").equals("wx")) {//微信支付返回结果
                    JSONObject wxPayMap = jobj.getJSONObject("wxPayMap");
                    wxPay(wxPayMap);
                } else if (jobj.getString("payType").equals("ali")) {//支付宝支付结果
                    String appUseStr = jobj.getString("appUseStr");
                    aliPay(appUseStr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (returnType == 2) {//会员卡支付返回结果
            JSONObject jo = (JSONObject) objData;
            Log.e("会员卡支付", "receive_data_json2: " + objData.toString());
            try {
                int code = jo.getInt("code");
                if (code == 0) {
                    Intent intent = new Intent(DoctorPayActivity.this, MicroMainActivity.class);
                    // The package type here comes from the server's reply, while paySuccess
                    // rereads the intent extra.
                    int type = jo.getInt("packageType");
                    intent.putExtra("TYPE", type);
                    // Types 1 to 6 each get a title; any other value sends TYPE without TITLE.
                    if (type == 1) {
                        intent.putExtra("TITLE", "标准套餐");
                    }
                    if (type == 2) {
                        intent.putExtra("TITLE", "至尊套餐");
                    }
                    if (type == 3) {
                        intent.putExtra("TITLE", "私人医生");
                    }
                    if (type == 4) {
                        intent.putExtra("TITLE", "视频医生");
                    }
                    if (type == 5) {
                        intent.putExtra("TITLE", "绿通协助");
                    }
                    if (type == 6) {
                        intent.putExtra("TITLE", "健康管理");
                    }
                    startActivity(intent);
                    finish();
                } else {
                    show_msg("会员卡支付失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * payV2 blocks until the user leaves the Alipay flow, so it runs on a new thread, and its
     * result map is posted with what = SDK_PAY_FLAG to aliPayHandler. The catch covers only
     * creating and starting the thread, not work inside run.
     */
    private void aliPay(String orderInfo) {
        try {
            final Runnable run = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask((Activity) DoctorPayActivity.this.mContext);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Log.e("runTAG", "run: " + result);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    aliPayHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(run);
            payThread.start();
        } catch (Exception e) {
            Log.e("aliPayTAG", "aliPay: " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Copies the seven signing fields from the server's wxPayMap into a PayReq; any missing key
     * throws JSONException, which is logged and leaves this screen open.
     */
    private void wxPay(JSONObject object) {
        try {
            Log.e("wxPayTAG", "wxPay: " + object.toString());
            IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", true);
            api.registerApp("YOUR_WX_APP_ID");
            PayReq request = new PayReq();
            request.appId = object.getString("appid");
            request.partnerId = object.getString("partnerid");
            request.prepayId = object.getString("prepayid");
            request.packageValue = object.getString("package");
            request.nonceStr = object.getString("noncestr");
            request.timeStamp = object.getString("timestamp");
            request.sign = object.getString("sign");
            // extData carries the package type as text so it travels with WeChat's payment
            // response.
            request.extData = String.valueOf(packageType);
            api.sendReq(request);
            // Returns RESULT_OK and closes as soon as the request is handed to WeChat; this screen
            // does not wait for the payment outcome.
            setResult(RESULT_OK);
            finish();
        } catch (JSONException e) {
            Log.e("wxPayTAG", "wxPay: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread via AliPayHandler after a "9000" status, toasts the text and uses
     * the same type-to-title mapping as the card branch, e.g. type 2 gets 至尊套餐.
     */
    @Override
    public void paySuccess(String text) {
        Log.e("paySuccessTAG", "paySuccess: " + text);
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(DoctorPayActivity.this, MicroMainActivity.class);
        int type = getIntent().getIntExtra("PackageType", 0);
        intent.putExtra("TYPE", type);
        if (type == 1) {
            intent.putExtra("TITLE", "标准套餐");
        }
        if (type == 2) {
            intent.putExtra("TITLE", "至尊套餐");
        }
        if (type == 3) {
            intent.putExtra("TITLE", "私人医生");
        }
        if (type == 4) {
            intent.putExtra("TITLE", "视频医生");
        }
        if (type == 5) {
            intent.putExtra("TITLE", "绿通协助");
        }
        if (type == 6) {
            intent.putExtra("TITLE", "健康管理");
        }
        startActivity(intent);
        finish();
    }

    /**
     * Only shows the toast; the screen stays open so the user can choose another method.
     */
    @Override
    public void payError(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }
}
