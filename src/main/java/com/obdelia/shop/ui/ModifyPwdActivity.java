/*
 * Lets the signed-in user change the password. Tapping confirm checks the three fields and asks
 * for confirmation in a CustomDialog; only then does it call modifyPwd, which posts the old and
 * new passwords with userCode and a time-based sign. When the reply arrives in receive_data_json2
 * with index 1, the activities tracked by xj_AM_Base are popped and the FrontUser store is
 * cleared. The login screen denglu_ac then opens, so the user signs in again with the new
 * password.
 */
package com.obdelia.shop.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.obdelia.shop.BaseActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.RegisterLogin.denglu_ac;
import com.obdelia.shop.common.CustomDialog;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.common.xj_AM_Base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码修改
 */

public class ModifyPwdActivity extends BaseActivity {
    private LinearLayoutCompat tabBarLayout;
    private LinearLayoutCompat barExit;
    private TextView reuseTitle;
    private EditText editOldPwd;
    private EditText editNewPwd;
    private EditText editConfirmPwd;
    private Button btnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        initView();
        setView();
    }

    //设置控件
    private void setView(){
        reuseTitle.setText("修改密码");
        barExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and stop at the first failure. Each one compares trimmed
                // text, so a field holding only spaces counts as empty.
                if (editOldPwd.getText().toString().trim().equals("")){
                    Toast.makeText(mContext,"请输入旧密码",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (editNewPwd.getText().toString().trim().equals("")){
                    Toast.makeText(mContext,"请输入新密码",Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty confirm field fails here rather than in a check of its own. "abc " and
                // "abc" match because both sides are trimmed. The old password is not compared
                // with anything locally.
                if (!(editNewPwd.getText().toString().trim().equals(editConfirmPwd.getText().toString().trim()))){
                    Toast.makeText(mContext,"两次密码输入不一致",Toast.LENGTH_SHORT).show();
                    return;
                }
                new CustomDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("密码修改成功后你需要重新登陆，是否修改？")
                        .setNegativeButton("修改", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                modifyPwd();
                            }
                        })
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .create().show();

            }
        });
    }
    //初始化控件
    private void initView(){
        tabBarLayout=(LinearLayoutCompat)findViewById(R.id.tabBarLayout);
        barExit=(LinearLayoutCompat)findViewById(R.id.bar_exit);
        reuseTitle=(TextView)findViewById(R.id.reuse_title);
        editOldPwd = (EditText)findViewById(R.id.edit_old_pwd);
        editNewPwd = (EditText)findViewById(R.id.edit_new_pwd);
        editConfirmPwd = (EditText)findViewById(R.id.edit_confirm_pwd);
        btnConfirm = (Button)findViewById(R.id.btn_confirm);
    }

    //修改密码
    public void modifyPwd(){
        // userCode comes from user.userCode in the stored login JSON. On a parse failure it keeps
        // its initial value, and the request is sent anyway.
        String spData = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String timeStr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timeStr);
        String userCode = "";
        try {
            JSONObject jsonObject = new JSONObject(spData);
            JSONObject jo = jsonObject.getJSONObject("user");
            userCode = jo.getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("timeStr",timeStr);
            jo.put("sign",sign);
            jo.put("userCode",userCode);
            // Both passwords are sent trimmed, matching the values the checks in setView compared.
            jo.put("oldPassword", editOldPwd.getText().toString().trim());
            jo.put("newPassword", editNewPwd.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Index 1 routes the reply to receive_data_json2.
        com_post_data_json(MyCommon.getHttpUrl("/User/ChangePwdByUser"),jo,1);
    }

    @Override
    protected void receive_data_json2(Object data, int index) {
        if (index == 1){
            Toast.makeText(mContext,"修改成功",Toast.LENGTH_SHORT).show();
            // The tracked activities are popped first, then the FrontUser data is cleared, and
            // only after that is denglu_ac started and this screen finished.
            xj_AM_Base.getScreenManager().popAllActivity();
            MyCommon.clear_sp(this, "FrontUser");
            Intent intent=new Intent(this,denglu_ac.class);
            startActivity(intent);
            finish();
        }

    }

}
