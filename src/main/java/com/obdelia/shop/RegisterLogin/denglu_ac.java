/*
 * A login screen takes a phone number and password, and it refuses to send them until the terms
 * checkbox is ticked. It then posts them to the User/Login endpoint through the base class's
 * com_post_data_json1, together with a signed timestamp, the OS name and a push registration id,
 * and the reply comes back through receive_data_json1 with request id 1. onCreate wires the views,
 * registers TokenReceiver and creates notification channels. It then starts push registration,
 * either at once below API 23 or after the storage permissions are settled. Push tokens arrive
 * asynchronously in huawei_token and xiaomi_token, and getToken reads them by OS name, so a
 * request sent before a token arrives carries an empty regId. On success the user data goes into
 * MyApplication and SharedPreferences, BaseTabActivity starts, and this screen finishes two
 * seconds later.
 */
package com.obdelia.shop.RegisterLogin;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.coloros.mcssdk.PushManager;
import com.coloros.mcssdk.callback.PushAdapter;
import com.huawei.hms.aaid.HmsInstanceId;
import com.obdelia.shop.Base1Activity;
import com.obdelia.shop.BaseTabActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.common.OSUtils;
import com.obdelia.shop.myApplication.MyApplication;
import com.obdelia.shop.register.AgreementActivity;
import com.obdelia.shop.register.RegActivity;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * TokenReceiver is an inner class, so it can write this instance's token fields directly.
 */
public class denglu_ac extends Base1Activity implements View.OnClickListener {
    private EditText mEditPhone;
    private EditText mEditPwd;
    private Button mBtnLogin;

    private PopupWindow mPopupWindow;
    private LinearLayoutCompat mRegisterClick;
    private LinearLayoutCompat mForgetClick;

    private TokenReceiver token_receiver;
    private TextView userTerms;

    private CheckBox checkbox;

    /**
     * Read by HmsInstanceId.getToken on the background thread in getHuaweiToken.
     */
    private String huawei_appid = "YOUR_HUAWEI_APP_ID";
    /**
     * Written by that background thread or by TokenReceiver; it stays empty until one of them
     * succeeds.
     */
    private String huawei_token = "";

    /**
     * These are static because the static reInitPush uses them without an activity instance.
     */
    private static String xiaomi_APP_ID = "YOUR_XIAOMI_APP_ID";
    private static String xiaomi_APP_KEY = "YOUR_XIAOMI_APP_KEY";
    /**
     * Only TokenReceiver sets this, and getToken also returns it when the OS name is "other".
     */
    private String xiaomi_token = "";

    private static String oppo_APP_KEY = "YOUR_OPPO_APP_KEY";
    private static String oppo_APP_SECRET = "YOUR_OPPO_APP_SECRET";

    /**
     * Mirrors the checkbox; the login click is rejected while this is false.
     */
    private boolean termsAccepted = false;

    /**
     * Holds the password as sent by dl_json, so receive_data_json1 can save it; the reply itself
     * is never read for a password.
     */
    String loginPwd = "";

    AlertDialog mPermissionDialog;
    /**
     * On API 23 and up, push initialisation waits until these permissions are granted.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * initPermission refills this with the permissions not yet granted, but only its size is used.
     */
    List<String> mPermissionList = new ArrayList<>();
    /**
     * This links the request in initPermission to the check in onRequestPermissionsResult; results
     * with any other code are ignored.
     */
    private final int mRequestCode = 100;

    @Override
    public void onClick(View v) {

        // The forget and userTerms branches share this intent, while the register branch builds
        // its own.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.register_click:
                // Register and forget both forward the OS name and the current push token, which
                // may still be "" if no token has arrived.
                String os = OSUtils.getOSName();
                String regId = getToken();

                Intent registerIntent = new Intent(mContext, RegActivity.class);
                registerIntent.putExtra("os", os);
                registerIntent.putExtra("regId", regId);
                startActivity(registerIntent);

                break;
            case R.id.forget_click:
                os = OSUtils.getOSName();
                regId = getToken();

                intent.setClass(this, GetPwdActivity.class);
                intent.putExtra("os", os);
                intent.putExtra("regId", regId);
                startActivity(intent);
                break;


            case R.id.btn_login:

                // The terms check runs before the field checks, so an unticked box shows only the
                // terms toast.
                if (!termsAccepted) {
                    Toast.makeText(mContext, "请勾选下面用户协议及隐私政策", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Because of trim, input that is only spaces counts as empty, and the trimmed
                // password is what gets sent and later saved.
                String num = mEditPhone.getText().toString().trim();
                String pwd = mEditPwd.getText().toString().trim();

                if (num.equals("")) {
                    Toast.makeText(mContext, "输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (pwd.equals("")) {
                    Toast.makeText(mContext, "输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Nothing is returned here; the server reply arrives later in receive_data_json1.
                dl_json(num, pwd);

                break;
            case R.id.userTerms:
                intent.setClass(mContext, AgreementActivity.class);
                startActivity(intent);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_denglu_ac);

        // From API 21 the status bar is transparent and the layout is drawn beneath it.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            //布局延伸到状态栏下
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        bind_var();
        bind_event();

        // The receiver is registered before push initialisation starts, so token broadcasts that
        // follow registration have a listener.
        token_receiver = new TokenReceiver();
        //注册一个Receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("xiaomi_get_token_tag");
        intentFilter.addAction("huawei_get_token_tag");
        // onDestroy unregisters this receiver, so the two calls must stay paired.
        registerReceiver(token_receiver, intentFilter);

        init_something();

        //低于 Android 6.0 时直接初始化推送
        if (Build.VERSION.SDK_INT < 23) {
            initPushSdk();
        } else {
            initPermission();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(token_receiver);
    }

    private void bind_var() {
        mEditPhone = findViewById(R.id.edit_phone);
        mEditPwd = findViewById(R.id.edit_pwd);
        mBtnLogin = findViewById(R.id.btn_login);
        mRegisterClick = findViewById(R.id.register_click);
        mForgetClick = findViewById(R.id.forget_click);
        userTerms = findViewById(R.id.userTerms);
        checkbox = findViewById(R.id.checkbox);
        // The box starts unticked each time the screen is created, even when saved credentials are
        // filled in below.
        checkbox.setChecked(false);
        termsAccepted = false;
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    termsAccepted = true;
                } else {
                    termsAccepted = false;
                }
            }
        });

        // Prefills the fields from KeepUser, which receive_data_json1 writes after a successful
        // login; on first run both are empty strings.
        SharedPreferences preferences = getSharedPreferences("KeepUser", 0);
        String phone = preferences.getString("Loginnum", "");//键名，默认值
        String pwd = preferences.getString("Loginpwd", "");//键名，默认值
        mEditPhone.setText(phone);
        mEditPwd.setText(pwd);
        Log.e("Loginnum-->", phone);

        // A 16sp AbsoluteSizeSpan over the whole hint fixes the hint size regardless of the
        // EditText's text size.
        SpannableString ss = new SpannableString(getResources().getString(R.string.login_phone_hint)); //定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);  //设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mEditPhone.setHint(new SpannedString(ss));

        SpannableString pp = new SpannableString(getResources().getString(R.string.login_pwd_hint)); //定义hint的值
        pp.setSpan(new AbsoluteSizeSpan(16, true), 0, pp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mEditPwd.setHint(new SpannedString(pp));

    }

    private void bind_event() {
        mBtnLogin.setOnClickListener(this);
        mRegisterClick.setOnClickListener(this);
        mForgetClick.setOnClickListener(this);
        userTerms.setOnClickListener(this);
    }


    private void init_something() {
        //设置 sos  weilan 通道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            // The channels are deleted and recreated so that the sound and vibration settings
            // below apply; Android does not let an app change those on a channel that already
            // exists.
            nm.deleteNotificationChannel("sos");
            nm.deleteNotificationChannel("weilan");


            String id1 = "sos";
            NotificationChannel channel1 = new NotificationChannel(id1, "sos报警", NotificationManager.IMPORTANCE_HIGH);
            channel1.setDescription("sos报警描述");
            channel1.enableLights(true); //是否允许呼吸灯闪烁
            channel1.setLightColor(Color.RED);  //呼吸灯闪烁的颜色
            // The sound is loaded from a raw resource through an android.resource URI built from
            // the package name.
            Uri soundUri1 = Uri.parse("android.resource://" + getPackageName() + "/raw/didi");
            channel1.setSound(soundUri1, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            channel1.enableVibration(true);   //是否允许震动
            // 设置震动模式
            channel1.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            nm.createNotificationChannel(channel1);

            String id2 = "weilan";
            NotificationChannel channel2 = new NotificationChannel(id2, "围栏报警", NotificationManager.IMPORTANCE_HIGH);
            channel2.setDescription("围栏报警描述");
            channel2.enableLights(true); //是否允许呼吸灯闪烁
            channel2.setLightColor(Color.RED);  //呼吸灯闪烁的颜色
            Uri soundUri2 = Uri.parse("android.resource://" + getPackageName() + "/raw/lili");
            channel2.setSound(soundUri2, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            channel2.enableVibration(true);   //是否允许震动
            // 设置震动模式
            channel2.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            nm.createNotificationChannel(channel2);

            //推送消息与视频来电通道
            nm.createNotificationChannel(new NotificationChannel("service", "消息通知", NotificationManager.IMPORTANCE_HIGH));
            nm.createNotificationChannel(new NotificationChannel("chat", "视频来电", NotificationManager.IMPORTANCE_HIGH));

        }
    }

    private void initPushSdk() {


        Log.e("Device Name", OSUtils.getOSName());
        // getOSName is compared with three names in turn; any other value registers no push SDK.
        if (OSUtils.getOSName().equals("huawei")) {
            getHuaweiToken();
        }


        if (OSUtils.getOSName().equals("xiaomi")) {
            // shouldInit keeps MiPush registration to the app's main process.
            if (shouldInit()) {
                MiPushClient.registerPush(this, xiaomi_APP_ID, xiaomi_APP_KEY);
            }
        }

        // For "other" the code registers MiPush and also registers OPPO push when PushManager
        // reports support; getToken still returns only xiaomi_token for this case.
        if (OSUtils.getOSName().equals("other")) {
            if (shouldInit()) {
                MiPushClient.registerPush(this, xiaomi_APP_ID, xiaomi_APP_KEY);
            }
            //OPPO
            if (PushManager.isSupportPush(this)) {
                PushManager.getInstance().register(this, oppo_APP_KEY, oppo_APP_SECRET, new PushAdapter());
            }
        }


    }

    private void getHuaweiToken() {
        // HmsInstanceId.getToken blocks, so it runs on its own thread, and the result reaches the
        // UI code only through the field.
        new Thread() {
            @Override
            public void run() {
                try {
                    huawei_token = HmsInstanceId.getInstance(denglu_ac.this).getToken(huawei_appid, "HCM");
                    Log.e("huawei_token", huawei_token);
                } catch (Exception e) {
                    // On failure the stack trace is printed and huawei_token keeps its previous
                    // value.
                    e.printStackTrace();
                }
            }
        }.start();
    }


    private boolean shouldInit() {
        // Walks the running processes for one whose pid is ours and whose name equals the package
        // name; in any secondary process of the app this returns false.
        ActivityManager am = ((ActivityManager) getSystemService(android.content.Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 重新注册小米推送
     *
     * @param context
     */
    public static void reInitPush(Context context) {
        // The application context is passed, so the push client does not keep a reference to an
        // activity.
        MiPushClient.registerPush(context.getApplicationContext(), xiaomi_APP_ID, xiaomi_APP_KEY);
    }

    /**
     * Maps the OS name to a token: huawei gives huawei_token, xiaomi and other give xiaomi_token,
     * and any other name gives "".
     */
    private String getToken() {
        if (OSUtils.getOSName().equals("huawei")) {
            return huawei_token;
        }
        if (OSUtils.getOSName().equals("xiaomi")) {
            return xiaomi_token;
        }
        if (OSUtils.getOSName().equals("other")) {
            return xiaomi_token;
        }
        return "";
    }


    //登录
    private void dl_json(String phone, String pwd) {

        String timestr = MyCommon.getTimestr();
        // The sign is derived only from timestr, so both go into the request together.
        String sign = MyCommon.getSignTest(timestr);
        String os = OSUtils.getOSName();
        String regId = getToken();
        loginPwd = pwd;

        JSONObject jsonObject = new JSONObject();
        // If a put throws, the trace is printed and the partly filled object is still posted.
        try {
            jsonObject.put("timeStr", timestr);
            jsonObject.put("sign", sign);
            jsonObject.put("phone", phone);
            jsonObject.put("password", pwd);
            jsonObject.put("os", os);
            jsonObject.put("regId", regId);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Request id 1 sends the reply to the matching branch of receive_data_json1.
        com_post_data_json1(MyCommon.getHttpUrl("User/Login"), jsonObject, 1);
    }

    @Override
    protected void receive_data_json1(JSONObject jsonObjectData, int request_id) {
        // Replies with any other request id are ignored.
        if (request_id == 1) {
            try {
                Log.e("登录返回信息jsonObjectData:", String.valueOf(jsonObjectData));

                // A missing key or a wrong type throws here; the catch below only prints it, so
                // nothing is saved and the user stays on this screen.
                JSONObject userJson = (JSONObject) jsonObjectData.get("user");

                String idCard = jsonObjectData.getString("idCard");
                // The cast needs userType to arrive as a JSON integer; a string value throws
                // ClassCastException and takes the same failure path.
                int usertype = (Integer) userJson.get("userType");
                String str_phone = String.valueOf(userJson.get("phone"));

                // String.valueOf turns a JSON null into the text "null", which is stored as is.
                String userCode = String.valueOf(userJson.get("userCode"));
                String governmentCode = String.valueOf(userJson.get("governmentCode"));
                String str_Name = String.valueOf(userJson.get("name"));
                String headImg = String.valueOf(userJson.get("headImg"));

                Log.e("手机", str_phone);


                MyApplication mainapplication = (MyApplication) this.getApplication();

                mainapplication.setLoginnum(str_phone);
                mainapplication.setIdCard(idCard);
                mainapplication.setNickName(str_Name);
                mainapplication.setTouXiang(headImg);
                mainapplication.setUserCode(userCode);
                mainapplication.setGovernmentCode(governmentCode);
                mainapplication.setUserType(usertype);

                String str_data = jsonObjectData.toString();

                Log.e("登录成功", "length=" + str_data.length());

                // The whole reply is stored as a string under data_str in FrontUser.
                SharedPreferences sharedPreferences = this.getSharedPreferences("FrontUser", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
                editor.putString("data_str", str_data);
                // commit writes synchronously, so the data is on disk before BaseTabActivity is
                // started.
                editor.commit();

                // These are the values bind_var reads to prefill the fields on the next launch.
                SharedPreferences preferences = mContext.getSharedPreferences("KeepUser", 0);
                SharedPreferences.Editor editor1 = preferences.edit();//获取编辑器
                editor1.putString("Loginnum", str_phone);
                editor1.putString("Loginpwd", loginPwd);
                editor1.commit();

                startActivity(new Intent(mContext, BaseTabActivity.class));

                // The Handler is created on the main thread, and finish runs 2000 ms after the
                // next activity starts.
                Handler delayHandler = new Handler();
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //跳转之后需要做的操作
                        finish();
                    }
                }, 2000);

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }


    /**
     * 小米/华为接收token的广播接收器
     */
    public class TokenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();
            //发送回调也用此action，但不带token
            if (intent.getAction().equals("huawei_get_token_tag") && bundle.containsKey("token")) {
                huawei_token = bundle.getString("token");
                Log.e("huawei_token", huawei_token);
            }

            // This branch takes the token extra without a containsKey check.
            if (intent.getAction().equals("xiaomi_get_token_tag")) {
                //推送使用
                xiaomi_token = bundle.getString("token");
                Log.e("xiaomi_token", xiaomi_token);


            }
        }

    }

    /*
     *  Android 6.0动态权限
     *
     * */
    private void initPermission() {
        mPermissionList.clear();//清空没有通过的权限
        //逐个判断是否还有未通过的权限
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);//添加还未授予的权限
            }
        }
        //申请权限
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            // Once any permission is missing, the whole permissions array is requested, not just
            // mPermissionList.
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        } else {
            //说明权限都已经通过，初始化推送
            initPushSdk();

        }
    }

    //请求权限后回调的方法
    //参数： requestCode  是我们自己定义的权限请求码
    //参数： permissions  是我们请求的权限名称数组
    //参数： grantResults  是我们在上面请求的权限响应结果， 是一个数组，到时我们根据它来判断用户是否允许了权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A request cancelled with an empty grantResults leaves hasPermissionDismiss false and
        // goes straight to initPushSdk.
        if (mRequestCode == requestCode) {
            boolean hasPermissionDismiss = false;//有权限没有通过
            for (int i = 0; i < grantResults.length; i++) {
                // A single denial is enough to show the dialog instead of initialising push.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            //如果有权限没有被允许
            if (hasPermissionDismiss) {
                //提示跳转到系统设置权限页面
                showPermissionDialog();

            } else {
                //全部权限通过，可以进行下一步操作。。。


                initPushSdk();


            }
        }

    }

    /*
     *
     * 显示 权限对话框
     * */

    private void showPermissionDialog() {
        // The dialog is built once and reused on later denials.
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(this)
                    .setMessage("已禁用权限，请手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();

                            // A package: URI opens this app's details page in the system settings,
                            // where permissions can be granted by hand.
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);

                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                        }
                    })
                    .create();
        }
        mPermissionDialog.show();
    }

    /*
     *
     * 关闭 对话框
     * */
    private void cancelPermissionDialog() {

        // Both dialog buttons call this before doing anything else.
        mPermissionDialog.cancel();
    }
}
