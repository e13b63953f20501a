/*
 * Lets the user add or change an emergency contact name and phone number. initView reads the user
 * code from the stored user JSON and the current contact from the Info extra. It picks add mode
 * when no phone is present, and otherwise edit mode with the fields filled in. The save button
 * checks the input and posts it under tag 1, and receive_data_jsonObject then shows the add or
 * edit success message.
 */
package com.obdelia.shop.zhiXiang.robot;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.obdelia.shop.Base1Activity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;

import org.json.JSONException;
import org.json.JSONObject;

public class RobotContactActivity extends Base1Activity {

    private LinearLayoutCompat tabBarLayout;
    private LinearLayoutCompat barExit;
    private TextView reuseTitle;
    private EditText editPhone;
    private EditText editName;
    private Button btnSave;
    /**
     * Stays empty if the stored user JSON cannot be parsed, and is then sent as an empty string.
     */
    private String userCode = "";
    private String urgencyContact;
    private String urgencyPhone;
    /**
     * Set once in initView from whether urgencyPhone was present. It picks both the button label
     * and the success message.
     */
    private boolean isAdd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robot_contact);
        initView();
    }

    private void initView() {
        String user_str = MyCommon.get_sp(mContext, "FrontUser", "data_str");

        // Both parses share one try block. If the stored user JSON fails to parse, the Info extra
        // is never read, urgencyPhone stays null, and the screen opens in add mode.
        try {
            JSONObject backValues = new JSONObject(user_str);
            JSONObject oldValues = backValues.getJSONObject("user");
            userCode = oldValues.getString("userCode");

            Intent intent = getIntent();
            String info = intent.getStringExtra("Info");
            JSONObject object = new JSONObject(info);
            urgencyContact = object.getString("urgencyContact");
            urgencyPhone = object.getString("urgencyPhone");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tabBarLayout = (LinearLayoutCompat) findViewById(R.id.tabBarLayout);
        barExit = (LinearLayoutCompat) findViewById(R.id.bar_exit);
        reuseTitle = (TextView) findViewById(R.id.reuse_title);
        editPhone = (EditText) findViewById(R.id.edit_phone);
        editName = (EditText) findViewById(R.id.edit_name);
        btnSave = (Button) findViewById(R.id.btn_save);
        if (urgencyPhone == null || urgencyPhone.equals("")) {
            btnSave.setText("添加");
            isAdd = true;
        } else {
            btnSave.setText("修改");
            editPhone.setText(urgencyPhone);
            editName.setText(urgencyContact);
            isAdd = false;
        }

        reuseTitle.setText("紧急联系人");
        barExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs the CALL_PHONE permission. If it is not granted, a request with
                // code 10111 is started and this click ends without saving, so the user must tap
                // again after granting.
                if (checkReadPermission(Manifest.permission.CALL_PHONE, 10111)) {
                    if (editName.getText().toString().trim().equals("")) {
                        Toast.makeText(mContext, "联系人姓名不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (editPhone.getText().toString().trim().equals("")) {
                        Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The length check runs on the trimmed text, so inner spaces still count. An
                    // eleven-digit number typed with one space in the middle is 12 characters and
                    // is rejected.
                    if (editPhone.getText().toString().trim().length() != 11) {
                        Toast.makeText(mContext, "手机号格式错误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String timeStr = MyCommon.getTimestr();
                    String sign = MyCommon.getSignTest(timeStr);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("timeStr", timeStr);
                        jsonObject.put("sign", sign);
                        jsonObject.put("userCode", userCode);
                        // The phone is sent trimmed, as checked above; the name is sent as typed.
                        jsonObject.put("urgencyPhone", editPhone.getText().toString().trim());
                        jsonObject.put("urgencyContact", editName.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("参数", "" + jsonObject);
                    clickEnable = false;
                    String http_url = MyCommon.getHttpUrl("Elderly/EditUrgency");
                    com_post_data_jsonObject(http_url, jsonObject, 1);
                }
            }
        });
    }

    /**
     * Only tag 1 is handled, and the reply content is not looked at. Any reply handled here gets
     * the success toast that matches isAdd.
     */
    protected void receive_data_jsonObject(JSONObject jsonObject, int what) {
        Log.e("返回参数-->", "" + jsonObject);
        if (what == 1) {
            Log.e("加载--》", "1");
            if (isAdd) {
                Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true when the permission is already granted. Otherwise it asks for the permission
     * and returns false at once, without waiting for the user's answer.
     */
    public boolean checkReadPermission(String permission, int requestCode) {
        boolean flag = true;
        if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
            flag = false;
            requestPermissions(new String[]{permission}, requestCode);
        }
        return flag;
    }
}
