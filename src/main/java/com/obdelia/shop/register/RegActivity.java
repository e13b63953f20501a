/*
 * Runs the account registration screen: it collects a name, ID card, phone, password, SMS code and
 * a chosen operator entry, validates them, and posts them to the server. The location client is
 * started by quanXian; the first location fix stores lat/lon and calls getGovernment. That
 * response (which == 3) fills two parallel lists that feed the operator picker, whose selection
 * sets governmentCode. send starts a 90-second countdown and posts the code request (which == 1),
 * and submit validates the form before dl_json posts the registration (which == 2). On success,
 * user data goes into MyApplication and two SharedPreferences files, the tab screen opens, and
 * this screen finishes 2 seconds later.
 */
package com.obdelia.shop.register;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.obdelia.shop.BaseActivity;
import com.obdelia.shop.BaseTabActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.CustomLoading;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.common.MyJsonRequest;
import com.obdelia.shop.myApplication.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the single click listener for every tappable view bound in bind_var, so onClick
 * dispatches on the view id.
 */
public class RegActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayoutCompat mBarExit;
    private TextView mReuseTitle;
    private EditText mEditName;
    private EditText mEditIdCard;
    private EditText mEditPhone;
    private EditText mEditNewPwd;
    private EditText mEditVerificationCode;
    private ImageView mRadioImg;
    private TextView mUserTerms;
    private Button mBtnRegister;
    /**
     * Flipped by tapping radio_img, which also swaps its icon; submit refuses to continue while it
     * is false.
     */
    private boolean isChecked = false;
    private Button mBtnSendCode;

    private RequestQueue mainQueue;
    private CountDownTimer countDownTimer;

    private ImageView mGroupPic;
    private EditText mEditGroup;
    private ImageView mRightArrow;

    /**
     * Parallel to governmentNameList: index i in both lists describes the same server entry, so
     * the picker's chosen index can look up the code. Both lists are refilled only by the which ==
     * 3 response.
     */
    private List<String> governmentCodeList = new ArrayList<>();
    private List<Object> governmentNameList = new ArrayList<>();

    private ImageView mCodePic;
    /**
     * Stays empty until the picker reports a selection; submit rejects an empty value, so an
     * operator must be picked before registering.
     */
    private String governmentCode = "";
    private String phone;
    private String pwd;
    private String code;

    private String name;
    private String idCard;

    /**
     * Shared, reused Intent that only the terms link uses; each call re-targets it with setClass
     * before starting.
     */
    Intent intent = new Intent();

    JSONArray governmentList = null;

    /**
     * Both stay 0.0 until the first location fix, and getGovernment sends whatever they hold at
     * that moment.
     */
    public double lat = 0.0;
    public double lon = 0.0;
    public LocationClient mLocationClient = null;

    /**
     * Gates the listener so only the first fix stores coordinates and requests the operator list;
     * nothing in this class sets it back to true.
     */
    private boolean isFirstLoc = true;
    private MyLocationListener myLocationListener = new MyLocationListener();

    /**
     * Both come from the launching intent's extras and are sent unchanged in the registration
     * body.
     */
    String os = "";
    String regId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        // One queue per activity instance; onDestroy stops it together with the location client.
        mainQueue = Volley.newRequestQueue(mContext);

        getWindow().setStatusBarColor(getResources().getColor(R.color.mainColor));
        os = getIntent().getStringExtra("os");
        regId = getIntent().getStringExtra("regId");

        bind_var();

        // The options ask for address data, allow GPS, and request a fix every 1000 ms. The
        // listener is registered here, but the client is started only inside quanXian once GPS and
        // permission checks pass.
        mLocationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        int span = 1000;
        option.setScanSpan(span);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(myLocationListener);

        // Either starts location or asks for the fine-location permission; onResume repeats this,
        // so returning from settings or the permission dialog retries.
        quanXian();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bar_exit:
                finish();
                break;
            case R.id.btn_register:
                 submit();
                 break;
            case R.id.btn_sendCode:
                 send();
                 break;
            case R.id.edit_group:
                 // Re-runs the location check first. An empty name list means no operator response
                 // has arrived yet (for example, no fix happened), so the user is sent toward the
                 // permission settings instead of an empty picker.
                 quanXian();
                 if(governmentNameList.size() == 0){
                     Toast.makeText(mContext,"请前往设置允许使用定位",Toast.LENGTH_SHORT).show();
                     showPermission();
                 }else{
                     showCustomOptionPicker();
                 }
                 break;
            case R.id.radio_img:
                 if(!isChecked){
                     mRadioImg.setImageResource(R.mipmap.is_check);
                     isChecked = true;
                 }else{
                     mRadioImg.setImageResource(R.mipmap.check_normal);
                     isChecked = false;
                 }
                 break;
            case R.id.userTerms:
                 intent.setClass(mContext,AgreementActivity.class);
                 startActivity(intent);
                 break;
        }
    }

    /**
     * Reports only whether the GPS provider is enabled; network-based location is not considered.
     */
    public static boolean getGpsStatus(Context ctx) {
        LocationManager locManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS是否正常启动
        return locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Opens the system location settings screen; the caller's context must be able to start
     * activities.
     */
    public static void goToOpenGps(Context ctx) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        ctx.startActivity(intent);
    }

    /**
     * Built lazily on the first call to showPermission and then reused, so repeated calls show the
     * same dialog instance.
     */
    AlertDialog mPermissionDialog;
    private void showPermission() {
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(this)
                    .setMessage("已禁用权限，请手动授予")
                    .setPositiveButton("设置",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mPermissionDialog.dismiss();
                                    // The "package:" URI scheme targets this app's own details
                                    // page in system settings, where the user can grant the
                                    // location permission.
                                    Uri packageURI = Uri.parse("package:" + getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    startActivity(intent);
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mPermissionDialog.dismiss();
                                }
                            }).create();
        }
        mPermissionDialog.show();
    }

    /**
     * Shows a one-level picker over governmentNameList, using a custom layout that has its own
     * finish and cancel controls.
     */
    private void showCustomOptionPicker() {
        OnOptionsSelectListener listener = new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = governmentNameList.get(options1).toString();
                mEditGroup.setText(tx);
                governmentCode = governmentCodeList.get(options1);
            }
        };
        OptionsPickerBuilder builder = new OptionsPickerBuilder(this, listener);
        // A one-element array lets the layout's click listeners, created before build() returns,
        // reach the picker that is assigned afterwards; anonymous classes can only capture
        // effectively final locals.
        final OptionsPickerView[] holder = new OptionsPickerView[1];
        builder.setLayoutRes(R.layout.picker_view_layout, new CustomListener() {
            @Override
            public void customLayout(View v) {

                final TextView finishView = (TextView) v.findViewById(R.id.tv_finish);
                final ImageView cancelView = (ImageView) v.findViewById(R.id.iv_cancel);

                finishView.setOnClickListener(new View.OnClickListener() {//完成按钮

                    @Override
                    public void onClick(View v) {
                        // returnData fires onOptionsSelect with the current row, filling the text
                        // field and governmentCode; cancel only dismisses, so neither is changed.
                        holder[0].returnData();
                        holder[0].dismiss();
                    }
                });
                cancelView.setOnClickListener(new View.OnClickListener() {//取消按钮

                    @Override
                    public void onClick(View v) {
                        holder[0].dismiss();
                    }
                });
            }
        });
        final OptionsPickerView picker = builder.build();
        holder[0] = picker;
        //条件选择器添加数据
        picker.setPicker(governmentNameList);
        picker.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from location settings or the permission prompt resumes the activity, so the
        // check runs again and can start the client once conditions are met.
        quanXian();
    }

    @Override
    protected void onDestroy() {
        mainQueue.stop();
        mLocationClient.stop();
        super.onDestroy();
        // Cancelling stops further onTick/onFinish callbacks from touching the send button after
        // the screen is gone.
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Looks up every view once and registers this activity as the click handler for the six
     * interactive ones, which onClick tells apart by id.
     */
    private void bind_var() {
        mBarExit = (LinearLayoutCompat) findViewById(R.id.bar_exit);
        mReuseTitle = (TextView) findViewById(R.id.reuse_title);

        mEditName = (EditText) findViewById(R.id.edit_name);
        mEditIdCard = (EditText) findViewById(R.id.edit_idCard);
        mEditPhone = (EditText) findViewById(R.id.edit_phone);
        mEditNewPwd = (EditText) findViewById(R.id.edit_new_pwd);
        mCodePic = (ImageView) findViewById(R.id.code_pic);
        mEditVerificationCode = (EditText) findViewById(R.id.edit_VerificationCode);
        mBtnSendCode = (Button) findViewById(R.id.btn_sendCode);
        mGroupPic = (ImageView) findViewById(R.id.group_pic);
        mEditGroup = (EditText) findViewById(R.id.edit_group);
        mRightArrow = (ImageView) findViewById(R.id.right_arrow);
        mRadioImg = (ImageView) findViewById(R.id.radio_img);
        mBtnRegister = (Button) findViewById(R.id.btn_register);
        mUserTerms = (TextView) findViewById(R.id.userTerms);

        mReuseTitle.setText("账户注册");
        mBarExit.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
        mRadioImg.setOnClickListener(this);
        mUserTerms.setOnClickListener(this);
        mBtnSendCode.setOnClickListener(this);
        mEditGroup.setOnClickListener(this);
    }

    /**
     * On a non-tablet with the GPS provider off, it only shows a toast and location is never
     * started. Tablets skip the GPS check entirely. If the permission is missing it is requested
     * with request code 200; otherwise the client starts.
     */
    public void quanXian() {
        LocationManager locationManager
                = (LocationManager) getSystemService(LOCATION_SERVICE);
        // 判断是否开启GPS定位服务
        if (!isTabletDevice(this) && !locationManager.isProviderEnabled(
                LocationManager.GPS_PROVIDER
        )) {
              Log.e("未打开位置开关","去开启");
              Toast.makeText(getApplicationContext(),"请打开位置信息提高准确度",Toast.LENGTH_LONG).show();
        } else {
            //判断定位权限是否打开
              if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                  Log.e("未开启定位权限","去开启");
                  ActivityCompat.requestPermissions(this, new String[]
                            {Manifest.permission.ACCESS_FINE_LOCATION}, 200);
               }else{
                  mLocationClient.start();
              }
        }
    }

    public void send(){
          // Only emptiness is checked here; the 11-character length rule is enforced only in
          // submit.
          phone = mEditPhone.getText().toString().trim();
          if(phone.equals("")){
             Toast.makeText(mContext,"输入手机号",Toast.LENGTH_SHORT).show();
             return;
          }

          Log.e("countDownTimer:",String.valueOf(countDownTimer));
          // The timer is created once and reused; calling start() again restarts it from 90000 ms.
          // Each 1000 ms tick shows whole seconds left by integer division (e.g. 45300 ms shows
          // 45) and keeps the button disabled until onFinish re-enables it.
          if(countDownTimer == null){
             countDownTimer =  new CountDownTimer(90000,1000) {
                  @Override
                  public void onTick(long millisUntilFinished) {
                      mBtnSendCode.setText(millisUntilFinished/1000+"秒");
                      Log.e("millisUntilFinished:",String.valueOf(millisUntilFinished));
                      mBtnSendCode.setEnabled(false);
                  }

                  @Override
                  public void onFinish() {
                        mBtnSendCode.setText("重新发送");
                        mBtnSendCode.setEnabled(true);
                  }
              };
          }
          countDownTimer.start();
          // The code request is sent right after the countdown starts, whatever its outcome; a
          // which == 1 reply only produces a toast when error is non-zero.
          getCode();
    }

    /**
     * Sends the current coordinates (0.0 when no usable fix) so the server can return nearby
     * operator entries, handled as which == 3.
     */
    public void getGovernment() {

        String timestr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timestr);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timeStr", timestr);
            jsonObject.put("sign", sign);
            jsonObject.put("lon",lon);
            jsonObject.put("lat",lat);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = MyCommon.getHttpUrl("/Government/AppGetGovernment");
        com_post_data_json(url, jsonObject, 3);
    }

    /**
     * Posts the phone captured by send for an SMS registration code; handled as which == 1.
     */
    public void getCode() {

        String timestr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timestr);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timeStr", timestr);
            jsonObject.put("sign", sign);
            jsonObject.put("phone", phone);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = MyCommon.getHttpUrl("User/SendRegMessage");
        com_post_data_json(url, jsonObject, 1);
    }


    /**
     * Checks run in a fixed order: name, ID card, phone present, phone exactly 11 characters,
     * password, code, password at least 6 characters, operator chosen, terms accepted. The first
     * failing check shows a toast and stops. Input is trimmed, so surrounding spaces don't count
     * toward the lengths.
     */
    private void submit() {
        //验证
        name = mEditName.getText().toString().trim();
        phone = mEditPhone.getText().toString().trim();
        code = mEditVerificationCode.getText().toString().trim();
        pwd = mEditNewPwd.getText().toString().trim();
        idCard = mEditIdCard.getText().toString().trim();

        if(name.equals("")){
            Toast.makeText(mContext,"输入真实姓名",Toast.LENGTH_SHORT).show();
            return;
        }

        if(idCard.equals("")){
            Toast.makeText(mContext,"输入身份证",Toast.LENGTH_SHORT).show();
            return;
        }

        if(phone.equals("")){
             Toast.makeText(mContext,"输入手机号",Toast.LENGTH_SHORT).show();
             return;
        }

        if(phone.length() != 11){
            Toast.makeText(mContext,"手机号格式错误",Toast.LENGTH_SHORT).show();
            return;
        }

        if(pwd.equals("")){
             Toast.makeText(mContext,"输入密码",Toast.LENGTH_SHORT).show();
             return;
        }

        if(code.equals("")){
             Toast.makeText(mContext,"输入验证码",Toast.LENGTH_SHORT).show();
             return;
        }

        if(pwd.length() < 6){
            Toast.makeText(this,"密码不能少于6位",Toast.LENGTH_SHORT).show();
            return;
        }

        if(governmentCode.equals("")){
            Toast.makeText(this,"请选择运营商",Toast.LENGTH_SHORT).show();
            return;
        }

        if(!isChecked){
            Toast.makeText(this,"请阅读并勾选示例APP用户协议及隐私政策",Toast.LENGTH_SHORT).show();
            return;
        }

        if(regId.equals("")){
            Toast.makeText(mContext,"参数信息不全",Toast.LENGTH_SHORT).show();
        }

        //提交参数
        dl_json();
    }

    /**
     * Builds the registration body from the fields that submit just copied, plus the selected
     * governmentCode and the intent's os and regId, then posts it as which == 2.
     */
    private void dl_json() {
        String timestr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timestr);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timeStr", timestr);
            jsonObject.put("sign", sign);
            jsonObject.put("name",name);
            jsonObject.put("phone",phone);
            jsonObject.put("password",pwd);
            jsonObject.put("idCard",idCard);
            jsonObject.put("verificationCode",code);
            jsonObject.put("governmentCode",governmentCode);
            jsonObject.put("os",os);
            jsonObject.put("regId",regId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = MyCommon.getHttpUrl("User/Register");
        com_post_data_json(url, jsonObject, 2);
    }

    /**
     * 数据提交
     */
    @Override
    public void com_post_data_json(final String httpurl, final JSONObject jsonObject, final int which) {
        // 注册请求含密码，不记录请求体
        final String logBody = which == 2 ? "[hidden]" : jsonObject.toString();
        Log.e(httpurl, logBody);
        if(which == 2){
            CustomLoading.init(mContext, true).show_rect();
        }
        final JsonRequest<JSONObject> jsonObjReq = new MyJsonRequest(Request.Method.POST, httpurl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(httpurl, "jsonObject：Base -> " + logBody);
                Log.e(httpurl, "response：Base -> " + response);
                CustomLoading.dis();
                try {
                    // error == 0 means success. Otherwise the server's message field is shown, and
                    // for which == 3 the lists keep their earlier contents.
                    if (response.getInt("error") == 0) {
                        if(which == 2) {
                             JSONObject data = response.getJSONObject("data");
                             Log.e("登录返回信息:", String.valueOf(data));

                              String idCard = data.getString("idCard");

                              //获取用户信息
                             JSONObject getUser = (JSONObject)data.get("user");
                             // The direct cast requires userType to be a JSON integer; any other
                             // type throws, and the catch below reports a parse failure before any
                             // user data is saved.
                             int userType = (Integer)getUser.get("userType");

                             String phone = String.valueOf(getUser.get("phone"));
                             String userCode = String.valueOf(getUser.get("userCode"));
                             String govenerCode = String.valueOf(getUser.get("governmentCode"));
                             String nickName = String.valueOf(getUser.get("name"));
                             String touxiang = String.valueOf(getUser.get("headImg"));

                            Log.e("手机",phone);

                            MyApplication myApp = (MyApplication) getApplication();
                            myApp.setLoginnum(phone);
                            myApp.setNickName(nickName);
                            myApp.setTouXiang(touxiang);
                            myApp.setUserCode(userCode);
                            myApp.setIdCard(idCard);
                            myApp.setGovernmentCode(govenerCode);
                            myApp.setUserType(userType);

                            String da_str = data.toString();
                            Log.e("登录成功", da_str);
                            // FrontUser keeps the whole data object as a JSON string, while
                            // KeepUser keeps the phone from the response and the password typed
                            // into this form.
                            SharedPreferences sp = getSharedPreferences("FrontUser", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("data_str", da_str);
                            editor.commit();

                              //保存密码
                              SharedPreferences sp1 = mContext.getSharedPreferences("KeepUser", MODE_PRIVATE);
                              SharedPreferences.Editor editor1 = sp1.edit();
                              editor1.putString("Loginnum", phone);
                              editor1.putString("Loginpwd", pwd);
                              editor1.commit();

                            //跳转
                              Intent intent = new Intent(mContext, BaseTabActivity.class);
                              startActivity(intent);
                              // The tab screen is started first and this activity finishes 2000 ms
                              // later.
                              new Handler().postDelayed(new Runnable() {
                                 @Override
                                 public void run() {
                                     RegActivity.this.finish();
                                 }
                              },2000);
                        }
                        if(which == 3){
                             // Clearing before refilling keeps the lists parallel and free of
                             // duplicates if the operator list arrives more than once.
                             governmentCodeList.clear();
                             governmentNameList.clear();

                             JSONArray data = response.getJSONArray("data");
                             for(int i = 0;i < data.length();i++){
                                   governmentCodeList.add(data.getJSONObject(i).getString("governmentCode"));
                                   governmentNameList.add(data.getJSONObject(i).getString("name"));
                             }
                        }
                    } else {
                        Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Covers missing keys and wrong value types in any branch; for which == 2, any
                    // step after the failing one is skipped.
                    Toast.makeText(mContext, "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(httpurl, error.getMessage(), error);
               CustomLoading.dis();
               // Volley may report a null message, for example on some timeouts, so the toast can
               // be empty.
               Toast.makeText(mContext,error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
        // Uses a 500000 ms socket timeout, 1 retry, and a backoff multiplier of 1.0, so the retry
        // gets the same timeout as the first attempt.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                1,
                1.0f));
        mainQueue.add(jsonObjReq);
    }

    /**
     * Inner class so it can write the activity's lat, lon and isFirstLoc fields directly.
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            if (isFirstLoc) {

                Log.e("第一次",String.valueOf(isFirstLoc));
                isFirstLoc = false;
                lat = location.getLatitude();
                lon = location.getLongitude();
                // Compares the text form against Double.MIN_VALUE's printed value ("4.9E-324"). If
                // either coordinate equals it, both are treated as unusable and reset to 0.0
                // before they are sent.
                if(String.valueOf(lat).equals("4.9E-324") || String.valueOf(lon).equals("4.9E-324") ){
                    lat = 0.0;
                    lon = 0.0;
                }
                Log.e("当lat等于0时：", String.valueOf(lat));
                Log.e("当lon等于0时：", String.valueOf(lon));
                // Requested once per activity instance, because isFirstLoc is already false for
                // every later fix.
                getGovernment();
            }
        }
    }


    private boolean isTabletDevice(Context context) {
        // The screen size bucket is masked out of screenLayout; LARGE or XLARGE counts as a
        // tablet, and such devices skip the GPS-provider check in quanXian.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
