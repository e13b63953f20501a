/*
 * Collects a real name, bank card number and bank name, checks them, and posts them with the login
 * phone number to the BankcardAdd endpoint. The submit button runs submitBandCard, which stops at
 * the first failed check with a toast and otherwise calls submit. submit builds the signed JSON
 * body and hands it to com_post_data_json, which sends it on the Volley queue made in onCreate. On
 * a response with Error 0 the screen finishes with RESULT_OK and the card number in the "bandCard"
 * extra; any other Error shows the server's Message and leaves the screen open.
 */
package com.obdelia.shop.housekeepers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.obdelia.shop.R;
import com.obdelia.shop.common.CustomLoading;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.myApplication.MyApplication;
import com.obdelia.shop.register.AgreementActivity;
import com.obdelia.shop.utils.ValidateUtil;

import org.json.JSONObject;

public class BandCardAddActivity extends Activity {
    private ImageButton headerBack;
    private EditText et_bandCard, et_name, et_bandName;
    private TextView AgreeText;
    private Button submitButton;
    private Context mContext;
    private RequestQueue mainQueue;
    //获取登录
    public String Loginnum;
    /**
     * Set by submitBandCard and read later by submit and by the response listener, which returns
     * bankcard to the caller.
     */
    private String reallyName, bankcard, bankName;
    private TextView headerTitle;
    /**
     * One Intent serves both the agreement link and the success result, so setClass on success
     * replaces whatever class the agreement link set.
     */
    Intent intent = new Intent();

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.headerBack) {
                finish();
            }
            if (v.getId() == R.id.sendAgree) {
                intent.setClass(mContext, AgreementActivity.class);
                startActivity(intent);
            }
            if (v.getId() == R.id.submit) {
                submitBandCard();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_band_card_add);
        mContext = this;
        mainQueue = Volley.newRequestQueue(this);
        //获取登录号
        Loginnum = ((MyApplication) getApplication()).getLoginnum();
        bind_var();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers when the screen is destroyed.
        mainQueue.stop();
        super.onDestroy();
    }

    private void bind_var() {
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerBack = (ImageButton) findViewById(R.id.headerBack);
        et_name = (EditText) findViewById(R.id.et_name);
        et_bandCard = (EditText) findViewById(R.id.et_bandCard);
        et_bandName = (EditText) findViewById(R.id.et_bandName);
        AgreeText = (TextView) findViewById(R.id.sendAgree);
        submitButton = (Button) findViewById(R.id.submit);
        headerTitle.setText("银行卡号添加");
        submitButton.setOnClickListener(clickListener);
        AgreeText.setOnClickListener(clickListener);
        headerBack.setOnClickListener(clickListener);
    }

    public void submitBandCard(){
        reallyName = et_name.getText().toString().trim();
        // Checks run in this order and the first failure returns, so only one toast shows at a
        // time; values are trimmed, so input of only spaces counts as empty.
        if (reallyName.equals("")){
            Toast.makeText(mContext, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        bankcard = et_bandCard.getText().toString().trim();
        if (bankcard.equals("")){
            Toast.makeText(mContext, "银行卡号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The card format is judged by ValidateUtil.checkBankCard, and only after the empty check
        // above has passed.
        if (!ValidateUtil.checkBankCard(bankcard)) {
            Toast.makeText(mContext, "银行卡号格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        bankName = et_bandName.getText().toString().trim();
        if (bankName.equals("")){
            Toast.makeText(mContext, "银行名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        submit();
    }

    public void submit(){
        String timestr = MyCommon.getTimestr();

        // sign is derived from the same timestr that is sent, so the two go together in the body.
        String sign = MyCommon.getSignOld(timestr);
        JSONObject strParams = new JSONObject();
        try {
            strParams.put("timestr", timestr);
            strParams.put("sign", sign);
            strParams.put("phone", Loginnum);
            strParams.put("reallyName", reallyName);
            strParams.put("bankcard", bankcard);
            strParams.put("bankName", bankName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String Url = MyCommon.getHttpUrl("api/Common/BankcardAdd");
        // Logs only the parameter names, not their values.
        Log.e("参数",String.valueOf(strParams.names()));
        com_post_data_json(Url, strParams, 1);
    }

    public void com_post_data_json(final String httpurl, final JSONObject strParams, final int which) {
        Log.d(httpurl, String.valueOf(strParams.names()));
        // The loading overlay is dismissed in both listeners, so a request that succeeds or fails
        // clears it.
        CustomLoading.init(mContext, true).show_rect();
        JsonRequest<JSONObject> request = new JsonObjectRequest(Request.Method.POST, httpurl, strParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                CustomLoading.dis();
                try {
                    // An exception here, for example a response without "Error", is caught and
                    // ignored after the overlay is dismissed, so the screen just stays open.
                    if (response.getInt("Error") == 0) {
                            intent.setClass(mContext,HousekeepersAdminActivity.class);
                            intent.putExtra("bandCard",bankcard);
                        Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();
                        // HousekeepersAdminActivity starts this screen with request code 1 and
                        // reads "bandCard" from this result.
                        setResult(RESULT_OK, intent);
                        finish();
                    }else {
                        Toast.makeText(mContext, response.getString("Message"), Toast.LENGTH_SHORT).show();
                        Log.e("message",response.getString("Message"));
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(httpurl, error.getMessage(), error);
                CustomLoading.dis();
                Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

        });
        // The initial timeout is 5 * 100000 = 500000 ms, about 8.3 minutes, with Volley's default
        // retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mainQueue.add(request);
    }
}
