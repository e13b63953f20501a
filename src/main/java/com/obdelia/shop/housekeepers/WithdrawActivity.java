/*
 * Lets the user withdraw part of a commission balance passed in the "balance" extra. bind_var
 * wires the header, the fill-all text and the submit button to one click listener. submitWithdraw
 * validates the typed amount, and submit builds a signed JSON body for com_post_data_json, which
 * posts it through the Volley queue. A response with Error 0 sets RESULT_OK and closes the screen,
 * and any other response shows its Message.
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
import com.obdelia.shop.utils.ValidateUtil;

import org.json.JSONObject;

public class WithdrawActivity extends Activity {
    private Context mContext;
    private RequestQueue mainQueue;
    public String Loginnum;
    /**
     * money is the balance string from the intent, and amount holds the last validated input that
     * submit sends.
     */
    private String money, amount;
    private ImageButton headerBack;
    private TextView headerTitle;
    private TextView tv_money;
    private EditText et_balance;
    private TextView cashAll;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        mContext = WithdrawActivity.this;
        mainQueue = Volley.newRequestQueue(this);
        Loginnum = ((MyApplication) getApplication()).getLoginnum();
        Intent intent = getIntent();
        // Kept as a string for display and parsed to float on each use, so a missing extra makes
        // those later parses throw.
        money = intent.getStringExtra("balance");
        bind_var();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue created in onCreate when the screen is destroyed.
        mainQueue.stop();
    }

    private void bind_var() {
        headerTitle = findViewById(R.id.headerTitle);
        headerBack = findViewById(R.id.headerBack);
        headerTitle.setText("佣金提现");
        headerBack.setOnClickListener(clickListener);
        et_balance = findViewById(R.id.et_balance);
        tv_money = findViewById(R.id.tv_money);
        tv_money.setText("当前返利金额为 ￥" + money);
        cashAll = findViewById(R.id.cashAll);
        cashAll.setOnClickListener(clickListener);
        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(clickListener);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.headerBack) {
                finish();
            }
            if (view.getId() == R.id.cashAll) {
                // Fills in the balance cut down to a whole number, so "123.75" becomes 123 and the
                // filled value fits the integer input rule.
                int balance = (int) (Float.parseFloat(money));
                et_balance.setText(String.valueOf(balance));
            }
            if (view.getId() == R.id.submit) {
                submitWithdraw();
            }
        }
    };

    public void submitWithdraw() {
        amount = et_balance.getText().toString().trim();
        // Checks run in order: empty input, then the ValidateUtil pattern whose message asks for a
        // positive integer, then the amount against the balance. Only input passing all three is
        // sent.
        if (amount.equals("")) {
            Toast.makeText(mContext, "请输入提现金额", Toast.LENGTH_SHORT).show();
        } else if (!ValidateUtil.isMatches(amount)) {
            Toast.makeText(mContext, "请输入正整数", Toast.LENGTH_SHORT).show();
        } else if (Integer.parseInt(amount) > Float.parseFloat(money)) {
            Toast.makeText(mContext, "输入金额不能大于返利总金额", Toast.LENGTH_SHORT).show();
        } else {
            submit();
        }
    }

    public void submit() {
        // timestr and sign come from MyCommon and go into the body with the phone number and the
        // amount, which is sent as a string.
        String timestr = MyCommon.getTimestr();
        String sign = MyCommon.getSignOld(timestr);
        JSONObject pJson = new JSONObject();
        try {
            pJson.put("timestr", timestr);
            pJson.put("sign", sign);
            pJson.put("phone", Loginnum);
            pJson.put("amount", amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String httpurl = MyCommon.getHttpUrl("api/Appuser/HousekeepersWithdrawalAdd");
        Log.e("参数", String.valueOf(pJson));
        com_post_data_json(httpurl, pJson, 1);
    }


    public void com_post_data_json(final String httpurl, final JSONObject j, final int which) {
        Log.d(httpurl, j.toString());
        // The loading dialog shown here is dismissed first thing in both the success and the error
        // listener.
        CustomLoading.init(mContext, true).show_rect();
        JsonRequest<JSONObject> JsonRequest = new JsonObjectRequest(
                Request.Method.POST, httpurl, j,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        CustomLoading.dis();
                        // A body without Error or Message throws here and is ignored, leaving the
                        // screen open with the dialog already closed.
                        try {
                            if (response.getInt("Error") == 0) {
                                // No data is attached, so the caller learns only that the server
                                // answered with Error 0.
                                setResult(Activity.RESULT_OK);
                                WithdrawActivity.this.finish();
                            } else {
                                Toast.makeText(mContext, response.getString("Message"), Toast.LENGTH_SHORT).show();
                                Log.e("message", response.getString("Message"));
                            }
                        } catch (Exception ignored) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e(httpurl, volleyError.getMessage(), volleyError);
                        // 在此处理错误
                        CustomLoading.dis();
                        Toast.makeText(mContext, volleyError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
        // Sets a 500000 ms (500 s) timeout with Volley's default retry count and backoff
        // multiplier.
        JsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mainQueue.add(JsonRequest);
    }
}
