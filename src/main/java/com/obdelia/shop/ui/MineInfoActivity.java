/*
 * Shows the signed-in user's name and organisation path, and lets the user pick another
 * organisation. getData reads userCode from the stored FrontUser login JSON and posts a signed
 * request, and receive_data_json1 fills the two labels from the reply. Tapping the zone row opens
 * SelectZoneActivity; the chosen zone comes back as a broadcast to NetworkChangeReceiver, which
 * shows its name, stores its code in zoneCode and calls updateZoneCode. The update's reply (index
 * 2) calls getData again, so the labels are refreshed from the server. The receiver is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.obdelia.shop.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obdelia.shop.BaseActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;

import org.json.JSONObject;

public class MineInfoActivity extends BaseActivity {
    private TextView tv_name;
    private TextView tv_zone;
    private RelativeLayout rl_zone;
    private IntentFilter intentFilter;
    private NetworkChangeReceiver networkChangeReceiver;
    /**
     * Code sent by updateZoneCode. Each broadcast overwrites it, and no update is posted while it
     * still equals this starting value.
     */
    private String zoneCode = "00000000-0000-0000-0000-000000000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_info);
        intentFilter = new IntentFilter();
        intentFilter.addAction("hehe");
        networkChangeReceiver = new NetworkChangeReceiver();
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. The receiver is
        // registered before the views are bound, and onDestroy unregisters it.
        ContextCompat.registerReceiver(this, networkChangeReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        bind_var();
        bind_event();
        base_set_mothod();
    }

    @Override
    public void onDestroy() {
        //真正执行销毁的一个方法
        unregisterReceiver(networkChangeReceiver);
        super.onDestroy();
    }

    private void bind_var() {
        tv_name = findViewById(R.id.tv_name);
        tv_zone = findViewById(R.id.tv_zone);
        rl_zone = findViewById(R.id.rl_zone);
    }
    private void bind_event() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SelectZoneActivity.class);
                // SelectZoneActivity is started with the same code zoneCode starts with and an
                // empty name.
                intent.putExtra("parentZoneCode", "00000000-0000-0000-0000-000000000000");
                intent.putExtra("name","");
                startActivity(intent);
            }
        });
    }
    private void base_set_mothod() {
        getData();
    }
    /**
     * If the stored JSON cannot be parsed or lacks user.userCode, the exception is only printed
     * and the request still goes out with the initial userCode.
     */
    private void getData() {

        String spData = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String userCode = "";
        try {
            JSONObject jo = new JSONObject(spData);
            Log.e("返回数据-->", jo + "");
            JSONObject user = jo.getJSONObject("user");
            userCode = user.getString("userCode");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // sign is derived from timeStr, so a fresh pair is generated for each request and both are
        // sent side by side.
        String timeStr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timeStr);
        JSONObject jo = new JSONObject();
        try {
            jo.put("timeStr", timeStr);
            jo.put("sign", sign);
            jo.put("userCode", userCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("参数", jo+"");
        // Index 1 tags this reply for the profile branch of receive_data_json1.
        com_post_data_json1(MyCommon.getHttpUrl("Elderly/GetElderlyForApp"), jo, 1);
    }

    private void updateZoneCode() {
        String spData = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String userCode = "";
        try {
            JSONObject jo = new JSONObject(spData);
            Log.e("返回数据-->", jo + "");
            JSONObject user = jo.getJSONObject("user");
            userCode = user.getString("userCode");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String timeStr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timeStr);
        JSONObject jo = new JSONObject();
        try {
            jo.put("timeStr", timeStr);
            jo.put("sign", sign);
            jo.put("userCode", userCode);
            // Same payload as getData, plus the code picked in SelectZoneActivity.
            jo.put("zoneCode", zoneCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("参数", jo+"");
        // Tagged 2, so its reply triggers a fresh getData instead of being read.
        com_post_data_json1(MyCommon.getHttpUrl("Elderly/UpdateZoneForApp"), jo, 2);
    }
    @Override
    protected void receive_data_json1(JSONObject data, int index) {
        // Both keys are read before either label is set, so a missing key throws JSONException,
        // which is printed, and both labels keep their old text.
        if (index == 1) {
            try {
                String name = data.getString("name");
                String zoneCodePathName = data.getString("zoneCodePathName");
                tv_name.setText("用户名：" + name);
                tv_zone.setText("组织：" + zoneCodePathName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Index 2 ignores the reply body and refetches the profile, so tv_zone goes back to the
        // labelled server path instead of the bare name the receiver set.
        if (index == 2) {
            try {
                getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    // 自定义的广播接收器
    class NetworkChangeReceiver extends BroadcastReceiver {
        //接收到广播时触发
        @Override
        public void onReceive(Context context, Intent intent) {
            String name = intent.getStringExtra("name");
            // The zone code arrives under parentZoneCode, the same extra key that opened
            // SelectZoneActivity.
            zoneCode = intent.getStringExtra("parentZoneCode");
            // The picked name is shown at once without the label prefix that receive_data_json1
            // adds; the refetch after the update replaces it.
            tv_zone.setText(name);
            Log.e("广播接收",name);
            Log.e("广播接收",zoneCode);
            // A broadcast carrying the starting code only changes the label; no update is posted.
            if (!zoneCode.equals("00000000-0000-0000-0000-000000000000")) {
                updateZoneCode();
            }
        }
    }
}
