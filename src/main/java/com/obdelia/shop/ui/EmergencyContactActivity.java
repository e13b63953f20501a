/*
 * Stores one emergency contact phone number in the SharedPreferences file "SavePhone" under the
 * key "data", and reads it back through MyCommon.get_sp using the same names. Saving requires the
 * CALL_PHONE permission. A tap made before the permission is granted only requests it, and a grant
 * replays the tap through performClick so the save then happens.
 */
package com.obdelia.shop.ui;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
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

import com.obdelia.shop.BaseActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;

public class EmergencyContactActivity extends BaseActivity {

    private TextView reuseTitle;
    private LinearLayoutCompat barExit, tabBarLayout;
    private EditText editPhone;
    private Button btnSave;
    private boolean isAdd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_contact);
        initView();
    }

    private void initView() {
        // The number is read with the same file and key names that the save below writes to.
        String phone = MyCommon.get_sp(mContext, "SavePhone", "data");
        tabBarLayout = findViewById(R.id.tabBarLayout);
        barExit = findViewById(R.id.bar_exit);
        reuseTitle = findViewById(R.id.reuse_title);
        editPhone = findViewById(R.id.edit_phone);
        btnSave = findViewById(R.id.btn_save);
        Log.e("initViewTAG", "initView: " + phone.length());
        // An empty stored value labels the button for adding. Otherwise the field is prefilled and
        // the button labelled for changing, and that label is reused in the success toast.
        if (phone.length() == 0) {
            btnSave.setText("添加");
        } else {
            editPhone.setText(phone);
            btnSave.setText("修改");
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
                // If CALL_PHONE is not granted yet, this tap only requests it; the grant saves.
                if (!checkReadPermission(Manifest.permission.CALL_PHONE, 10111)) {
                } else {
                    // The input is trimmed before both checks and before saving. Only its length
                    // is checked, so 10 characters are rejected and 11 characters are accepted,
                    // whether or not they are digits.
                    if (editPhone.getText().toString().trim().equals("")) {
                        Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    } else if (editPhone.getText().toString().trim().length() != 11) {
                        Toast.makeText(mContext, "手机号格式错误", Toast.LENGTH_SHORT).show();
                    } else {
                        //保存紧急联系人手机号
                        SharedPreferences.Editor edit = getSharedPreferences("SavePhone", Context.MODE_PRIVATE).edit();
                        edit.putString("data", editPhone.getText().toString().trim());
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so finishing right away does not lose the value.
                        edit.apply();
                        Toast.makeText(mContext, btnSave.getText().toString() + "成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so only the first result is checked. A denial does
        // nothing further and shows no message.
        if (requestCode == 10111 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // This replays the save button's click. The permission check now passes, so the input
            // is validated and saved.
            btnSave.performClick();
        }
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it starts a request with
     * the given code and returns false, and the answer arrives in onRequestPermissionsResult.
     */
    public boolean checkReadPermission(String string_permission, int request_code) {
        boolean flag = false;
        if (ContextCompat.checkSelfPermission(mContext, string_permission) == PackageManager.PERMISSION_GRANTED) {
            flag = true;
        } else {
            requestPermissions(new String[]{string_permission}, request_code);
        }
        return flag;
    }
}
