/*
 * Drives a forgotten-password reset screen. The send-code button checks the phone number, starts a
 * 90-second countdown on the button and posts the number to User/SendFindMessage. The update
 * button checks phone, code and new password, then posts them to User/GetPwd together with the os
 * and regId extras from the launching intent. Both requests go through com_post_data_json, where
 * the which flag (1 for code, 2 for reset) decides whether a loading dialog is shown and whether a
 * success payload is handled. A successful reset stores the returned user in MyApplication and two
 * SharedPreferences files, opens BaseTabActivity and finishes this screen two seconds later.
 */
package com.obdelia.shop.RegisterLogin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.obdelia.shop.BaseActivity;
import com.obdelia.shop.BaseTabActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.CustomLoading;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.common.MyJsonRequest;
import com.obdelia.shop.myApplication.MyApplication;

import org.json.JSONObject;

/**
 * Registers itself as the click listener for the exit bar and both buttons, and onClick routes
 * each by view id.
 */
public class GetPwdActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayoutCompat mBarExit;
    private TextView mReuseTitle;
    private EditText mEditPhone;
    private EditText mEditNewPwd;
    private ImageView mCodePic;
    private EditText mEditVerificationCode;
    private Button mBtnSendCode;
    private Button mBtnUpdate;

    /**
     * Filled from the intent extras "os" and "regId" in onCreate and only sent with the reset
     * request; getStringExtra yields null when an extra is absent.
     */
    String os = "";
    String regId = "";

    /**
     * Read from the text fields by send and submit, then used later by getCode, dl_json and the
     * success handler, which stores pwd.
     */
    public String phone;
    public String pwd;
    public String code;

    /**
     * Created lazily on the first valid send and reused by every later send; onDestroy cancels it
     * so no tick touches the button after the screen is gone.
     */
    private CountDownTimer countDownTimer;

    /**
     * One queue per activity, created in onCreate before any click can fire and stopped in
     * onDestroy.
     */
    private RequestQueue mainQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_pwd);
        mainQueue = Volley.newRequestQueue(mContext);
        getWindow().setStatusBarColor(getResources().getColor(R.color.mainColor));

        os = getIntent().getStringExtra("os");
        regId = getIntent().getStringExtra("regId");

        Log.e("regId", regId+"-------");

        bind_var();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        mainQueue.stop();
    }

    // 绑定控件
    private void bind_var() {
        mBarExit = findViewById(R.id.bar_exit);
        mReuseTitle=findViewById(R.id.reuse_title);
        mEditPhone = findViewById(R.id.edit_phone);
        mEditNewPwd = findViewById(R.id.edit_new_pwd);
        mCodePic = findViewById(R.id.code_pic);
        mEditVerificationCode = findViewById(R.id.edit_VerificationCode);
        mBtnSendCode = findViewById(R.id.btn_sendCode);
        mBtnUpdate = findViewById(R.id.btn_update);

        mReuseTitle.setText("忘记密码");
        // more button setOnClickListener
        mBarExit.setOnClickListener(this);
        mBtnSendCode.setOnClickListener(this);
        mBtnUpdate.setOnClickListener(this);
    }


    // 发送
    public void send() {
        phone = mEditPhone.getText().toString().trim();

        if(phone.equals("")){Toast.makeText(mContext, "输入手机号",Toast.LENGTH_SHORT).show();return;}
        Log.e("countDownTimer:", String.valueOf(countDownTimer));
        // Built only once; a later send calls start again on the same instance, which restarts the
        // full 90000 ms count with 1000 ms ticks.
        if (countDownTimer == null) {countDownTimer = new CountDownTimer(90 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 45500 ms left is shown as 45秒.
                mBtnSendCode.setText(millisUntilFinished / 1000 + "秒");
                Log.e("millisUntilFinished:", String.valueOf(millisUntilFinished));
                // Disabled on every tick, so further sends are blocked until onFinish re-enables
                // the button.
                mBtnSendCode.setEnabled(false);
            }

            @Override
            public void onFinish() {
                mBtnSendCode.setText("重新发送");
                mBtnSendCode.setEnabled(true);
            }
        };}
        // The countdown starts before the request is queued and keeps running whatever the server
        // answers.
        countDownTimer.start();
        getCode();
    }

    public void getCode() {
        // The sign is derived from this timestamp by MyCommon.getSignTest, and both are sent with
        // the phone so the two values stay paired.
        String timeStr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timeStr);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timeStr", timeStr);
            jsonObject.put("sign", sign);
            jsonObject.put("phone", phone);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String httpUrl = MyCommon.getHttpUrl("User/SendFindMessage");
        // For which 1 no loading dialog is shown, and a success response needs no further
        // handling; only a non-zero error shows the server message.
        com_post_data_json(httpUrl, jsonObject, 1);
    }

    // 提交找回密码
    private void submit() {
        // All three fields are read again here, so edits made after sending the code are the ones
        // submitted.
        phone = mEditPhone.getText().toString().trim();
        code = mEditVerificationCode.getText().toString().trim();
        pwd = mEditNewPwd.getText().toString().trim();

        if(phone.equals("")){Toast.makeText(mContext, "输入手机号",Toast.LENGTH_SHORT).show();return;}
        if(code.equals("")){Toast.makeText(mContext, "输入验证码",Toast.LENGTH_SHORT).show();return;}
        if(pwd.equals("")){Toast.makeText(mContext, "输入密码",Toast.LENGTH_SHORT).show();return;}
        // The check runs after trim, so "  12345  " counts as 5 characters and is rejected.
        if(pwd.length()<6){Toast.makeText(this, "密码不能少于6位", Toast.LENGTH_SHORT).show();return;}
        if(regId.equals("")){}
        dl_json();

    }

    // 找回密码
    private void dl_json() {
        String timeStr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timeStr);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timeStr", timeStr);
            jsonObject.put("sign", sign);
            jsonObject.put("phone", phone);
            jsonObject.put("password", pwd);
            jsonObject.put("verificationCode", code);
            // Android's JSONObject.put drops the key when the value is null, so a missing os or
            // regId extra means that field is not sent at all.
            jsonObject.put("os", os);
            jsonObject.put("regId", regId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String httpUrl = MyCommon.getHttpUrl("User/GetPwd");
        com_post_data_json(httpUrl, jsonObject, 2);
    }


    @Override
    public void com_post_data_json(final String httpurl, final JSONObject jsonObject, final int which) {
        // 请求体含密码时不写入日志
        final String logBody = jsonObject.has("password") ? "(hidden)" : jsonObject.toString();
        Log.d(httpurl, logBody);
        // Only the reset request shows the dialog, while CustomLoading.dis is called in both
        // listeners for either request.
        if(which==2){CustomLoading.init(mContext, true).show_rect();}

        MyJsonRequest jsonRequest = new MyJsonRequest(Request.Method.POST, httpurl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(httpurl, "jsonObject：Base -> " + logBody);
                        Log.e(httpurl, "response：Base -> " + response);
                        CustomLoading.dis();
                        try {
                            // An error value of 0 means success. Any other value toasts the
                            // server's message, and a missing "error" key throws into the outer
                            // catch, which only prints the trace.
                            if (response.getInt("error") == 0) {
                                // 登录后
                                if (which == 2) {
                                    try {
                                        JSONObject data_jot = response.getJSONObject("data");
                                        Log.e("登录返回信息:", String.valueOf(data_jot));
                                        // Expects data.user to be an object and data.idCard to be
                                        // present. The (int) cast needs userType to arrive as an
                                        // Integer; otherwise the inner catch skips all saving and
                                        // navigation.
                                        JSONObject user_jot = (JSONObject) data_jot.get("user");
                                        String idCard = data_jot.getString("idCard");
                                        int userType = (int) user_jot.get("userType");

                                        // String.valueOf turns a JSON null into the text "null"
                                        // instead of failing.
                                        String loginnum = String.valueOf(user_jot.get("phone"));
                                        String userCode = String.valueOf(user_jot.get("userCode"));
                                        String governmentCode = String.valueOf(user_jot.get("governmentCode"));
                                        String nickName = String.valueOf(user_jot.get("name"));
                                        String touxiang = String.valueOf(user_jot.get("headImg"));
                                        Log.e("手机", loginnum);

                                        MyApplication myApplication = (MyApplication) getApplication();
                                        // 保存用户登录信息
                                        myApplication.setLoginnum(loginnum);
                                        myApplication.setNickName(nickName);
                                        myApplication.setTouXiang(touxiang);
                                        myApplication.setUserCode(userCode);
                                        myApplication.setGovernmentCode(governmentCode);
                                        myApplication.setUserType(userType);
                                        myApplication.setIdCard(idCard);

                                        // ======重要（生成json字符串，保存文件）========
                                        String user_str = data_jot.toString();
                                        Log.e("登录成功", user_str);
                                        SharedPreferences sp_login = getSharedPreferences("FrontUser", MODE_PRIVATE);
                                        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor edit = sp_login.edit();
                                        edit.putString("data_str", user_str);
                                        // commit writes synchronously on the calling thread and
                                        // returns a success flag.
                                        edit.commit();  // 提交修改

                                        // 保存用户名（必须）
                                        SharedPreferences sp_keepUser = mContext.getSharedPreferences("KeepUser", MODE_PRIVATE);
                                        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor edit2 = sp_keepUser.edit();
                                        edit2.putString("Loginnum", loginnum);
                                        edit2.putString("Loginpwd",pwd);
                                        edit2.commit();  // 提交修改

                                        Intent intent = new Intent(mContext, BaseTabActivity.class);
                                        startActivity(intent);

                                        Handler handler = new Handler();
                                        // Volley delivers responses on the main thread, so this
                                        // Handler posts there. The activity stays for 2000 ms
                                        // after BaseTabActivity is started.
                                        handler.postDelayed(new Runnable() {
                                            public void run() {
                                                finish();
                                            }
                                        }, 2000);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            } else {
                                Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Both request kinds end here on network or HTTP failure: the dialog is dismissed
                // and Volley's message is shown.
                Log.e(httpurl, volleyError.getMessage(), volleyError);
                CustomLoading.dis();
                Toast.makeText(mContext, volleyError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        // Timeout of 500000 ms with one retry. A retry grows the timeout by 500000 × 1.0, so a
        // second attempt waits up to 1000000 ms.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(500000, //默认超时时间，应设置一个稍微大点儿的,
                1, //最大重试次数
                1.0f);
        jsonRequest.setRetryPolicy(policy);
        mainQueue.add(jsonRequest); // 请求添加到队列中
    }







    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    public void onClick(View v) {
        // Ids without a case fall through silently; mCodePic has no listener, so it never reaches
        // this switch.
        switch (v.getId()) {
            case R.id.bar_exit:
                finish();  // 关闭此Activity
                break;
            case R.id.btn_sendCode:
                send();
                break;
            case R.id.btn_update:
                submit();
                break;
        }
    }

}
