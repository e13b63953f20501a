/*
 * Shows the user settings screen and routes every tappable view through one onClick switch keyed
 * by view id. The back bar finishes the screen, the agreement, about, font and emergency-contact
 * rows open their screens, the contact row dials, and the quit button asks before logging out.
 * Dialling is split across two calls: onClick stores the trimmed number in telPhone and calls
 * checkReadPermission, and if CALL_PHONE is not yet granted the dial happens later in
 * onRequestPermissionsResult, which reads the same telPhone. onCreate registers the activity with
 * the xj_AM_Base screen manager, and logout calls popAllActivity on that manager before clearing
 * the FrontUser preferences and opening denglu_ac.
 */
package com.obdelia.shop.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.obdelia.shop.BaseActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.RegisterLogin.denglu_ac;
import com.obdelia.shop.common.CustomDialog;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.common.xj_AM_Base;
import com.obdelia.shop.register.AgreementActivity;

public class MySettingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayoutCompat mBarExit;
    private TextView mReuseTitle;
    private LinearLayoutCompat mUserAgreement, mAboutUs, mContextPhone,settingFont;
    private ImageView mImgArrow,mImgArrow1;
    private TextView mTxtPhone;
    private Button mBtnQuit;
    /**
     * Number to dial. It is set on each tap of the contact row before the permission check, so a
     * dial deferred to onRequestPermissionsResult uses the same value.
     */
    private String telPhone;
    /**
     * Request code that ties the permission request to its result; any other code reaching
     * onRequestPermissionsResult falls to the default branch and is ignored.
     */
    public static final int REQUEST_CALL_PERMISSION = 10111;//危险权限
    private LinearLayoutCompat settingPhone;//设置紧急呼叫电话
    private Switch settSwitch;//个性化推荐

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        initView();
        // Registers this instance with the shared screen manager, whose popAllActivity the logout
        // confirm calls.
        xj_AM_Base.getScreenManager().pushActivity(MySettingActivity.this);
    }

    /**
     * Binds the views and makes this activity the click listener for seven views; onClick tells
     * them apart by id, so each id registered here needs a matching case there.
     */
    private void initView() {
        mBarExit = (LinearLayoutCompat) findViewById(R.id.bar_exit);
        mReuseTitle = (TextView) findViewById(R.id.reuse_title);
        mUserAgreement = (LinearLayoutCompat) findViewById(R.id.user_agreement);
        mAboutUs = (LinearLayoutCompat) findViewById(R.id.about_us);
        mImgArrow = (ImageView) findViewById(R.id.img_arrow);
        mImgArrow1 = (ImageView) findViewById(R.id.img_arrow1);
        mContextPhone = (LinearLayoutCompat) findViewById(R.id.context_phone);
        mTxtPhone = (TextView) findViewById(R.id.txt_phone);
        mBtnQuit = (Button) findViewById(R.id.btn_quit);
        settingFont = (LinearLayoutCompat) findViewById(R.id.setting_font);
        settingPhone = (LinearLayoutCompat) findViewById(R.id.setting_phone);
        settSwitch = (Switch) findViewById(R.id.sett_switch);
        mReuseTitle.setText("用户设置");
        mBarExit.setOnClickListener(this);
        mUserAgreement.setOnClickListener(this);
        mAboutUs.setOnClickListener(this);
        mContextPhone.setOnClickListener(this);
        mBtnQuit.setOnClickListener(this);
        settingFont.setOnClickListener(this);
        settingPhone.setOnClickListener(this);
        // The recommendation switch only shows a toast naming its new state; nothing else in this
        // class reads isChecked.
        settSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Toast.makeText(MySettingActivity.this, "个性化推荐已开启", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(MySettingActivity.this, "个性化推荐已关闭", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 检查危险权限
     *
     * @param permission  权限名字
     * @param requestCode 请求权限代码
     */
    public boolean checkReadPermission(String permission, int requestCode) {
        // Starts as granted and becomes false only when a request is sent. True means the caller
        // may act now; false means the answer arrives later through onRequestPermissionsResult
        // with the same requestCode.
        boolean flag = true;
        /**
         * 1、检查是否有该权限
         */
        int hasCallPermission = ContextCompat.checkSelfPermission(this, permission);
        if (hasCallPermission != PackageManager.PERMISSION_GRANTED) {     //没有权限，申请权限。
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            flag = false;
        }
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALL_PERMISSION:
                // Only one permission is requested, so only grantResults[0] is checked; an empty
                // permissions array skips this test and falls to the else branch, which dials.
                if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请允许拨号权限后再试", Toast.LENGTH_SHORT).show();
                } else {               //申请权限通过，拨打电话
                    Log.e("成功：", "已允许权限");
                    // ACTION_DIAL opens the dialer with the number filled in. For example, a
                    // displayed " 12345 " was trimmed in onClick and arrives here as tel:12345.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + telPhone);
                    intent.setData(data);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_exit:
                finish();
                break;
            case R.id.user_agreement:
                Intent intent = new Intent();
                intent.setClass(this, AgreementActivity.class);
                startActivity(intent);
                break;
            case R.id.about_us:
                Intent intent1 = new Intent(mContext, AboutUsActivity.class);
                startActivity(intent1);
                break;
            case R.id.btn_quit:
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                builder.setTitle("提示");
                builder.setMessage("确认退出吗?");
                builder.setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Logout order: dismiss the dialog, pop the activities held by the
                                // screen manager, clear the FrontUser preferences, open denglu_ac,
                                // finish this screen, then clear Glide's in-memory image cache.
                                dialog.dismiss();
                                xj_AM_Base.getScreenManager().popAllActivity();
                                MyCommon.clear_sp(MySettingActivity.this, "FrontUser");// 清除用户登录信息
                                Intent intent = new Intent(MySettingActivity.this,
                                        denglu_ac.class);
                                startActivity(intent);
                                finish();
                                // Glide's clearMemory must run on the main thread, and this dialog
                                // callback runs there.
                                Glide.get(MySettingActivity.this).clearMemory();//清除Glide缓存
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                CustomDialog customDialog = builder.create();
                customDialog.show();
                break;
            case R.id.context_phone:
                // 保存号码，权限申请通过后拨打
                telPhone = mTxtPhone.getText().toString().trim();
                // When permission is already granted, this dials at once; otherwise
                // checkReadPermission has sent the request, and the same dial intent is built in
                // onRequestPermissionsResult.
                if (checkReadPermission(Manifest.permission.CALL_PHONE, REQUEST_CALL_PERMISSION)) {
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + telPhone);
                    phoneIntent.setData(data);
                    startActivity(phoneIntent);
                }
                break;
            case R.id.setting_font:
                Intent settingFontIntent = new Intent(mContext, SettingFontActivity.class);
                startActivity(settingFontIntent);
                break;
            case R.id.setting_phone:
                Intent emergencyIntent = new Intent(mContext, EmergencyContactActivity.class);
                startActivity(emergencyIntent);
                break;
            default:
                break;
        }
    }
}
