/*
 * Shows the video doctor package screen, which either opens the service or offers the package for
 * purchase. Each onResume posts a query for the packages the user has opened (tag 2); its reply
 * records a package type and relabels the button. Tapping the button sets the price and
 * description and posts a check for that package (tag 1). That reply opens MicroMainActivity when
 * code is 0; otherwise it shows a MicroPopupWindow with the purchase flag set. Tapping the image
 * shows the same popup with the flag off and a price of zero.
 */
package com.obdelia.shop.zhiXiang.robot;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.obdelia.shop.BaseActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MicroPopupWindow;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.common.StatusBarUtil;
import com.obdelia.shop.microDoctor.MicroMainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RobotDoctorActivity extends BaseActivity implements View.OnClickListener {

    private TextView microBtn4;
    private LinearLayoutCompat backLl;
    private LinearLayoutCompat barExit;
    private MicroPopupWindow myPopuWindow;
    private ImageView microView4;
    /**
     * price and content are set when the button is tapped and read later, when the tag-1 reply
     * shows the purchase popup.
     */
    private double price = 0.00;
    private String content;
    /**
     * -1 means no opened package is known yet; the tag-2 reply overwrites it.
     */
    private int openPackageType = -1;
    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setImgTransparent(this);
        setContentView(R.layout.activity_robot_doctor);
        initView();
    }

    @Override
    protected void onResume() {
        // Runs on each return to this screen, so the button label and openPackageType follow the
        // list the server currently returns.
        super.onResume();
        getUserOpen();
    }

    private void initView() {
        microBtn4 = (TextView) findViewById(R.id.micro_btn_4);
        microView4 = (ImageView) findViewById(R.id.micro_doctor_say_4);
        titleTv = (TextView) findViewById(R.id.reuse_title);
        barExit = (LinearLayoutCompat) findViewById(R.id.bar_exit);
        titleTv.setText("视频医生");
        backLl = (LinearLayoutCompat) findViewById(R.id.bar_exit);

        microBtn4.setOnClickListener(this);
        microView4.setOnClickListener(this);
        backLl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.micro_btn_4:
                content = "此套餐服务人数为1人，除重疾绿通二次诊疗、重疾绿通重疾住院/手术、院前120急救车费用承担服务次数限制以外，其他服务均不限次数；";
                price = 599.00;
                // With no opened package known, the check asks about package type 4. Otherwise it
                // asks about the type taken from the last tag-2 reply.
                if (openPackageType == -1) {
                    checkIsOpen(4);
                } else {
                    checkIsOpen(openPackageType);
                }
                break;
            case R.id.micro_doctor_say_4:
                content = "此套餐服务人数为1人，除重疾绿通二次诊疗、重疾绿通重疾住院/手术、院前120急救车费用承担服务次数限制以外，其他服务均不限次数；";
                myPopuWindow = new MicroPopupWindow(this, 4, false, 0.00, content);
                myPopuWindow.setClippingEnabled(false);
                myPopuWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                break;
            case R.id.bar_exit:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * The user code comes from the stored user JSON, and an empty code is sent if that fails to
     * parse. receive_data_json2 handles the reply under tag 1.
     */
    private void checkIsOpen(int packageType) {
        String user_str = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String userCode = "";
        String timeStr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timeStr);
        try {
            JSONObject backValues = new JSONObject(user_str);
            JSONObject oldValues = backValues.getJSONObject("user");
            userCode = oldValues.getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timeStr", timeStr);
            jsonObject.put("sign", sign);
            jsonObject.put("userCode", userCode);
            jsonObject.put("packageType", packageType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com_post_data_json(MyCommon.getHttpUrl("/MicroDoctor/IsNoOpen"), jsonObject, 1);
    }

    private void getUserOpen() {
        String user_str = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String userCode = "";
        String timeStr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timeStr);
        try {
            JSONObject backValues = new JSONObject(user_str);
            JSONObject oldValues = backValues.getJSONObject("user");
            userCode = oldValues.getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timeStr", timeStr);
            jsonObject.put("sign", sign);
            jsonObject.put("userCode", userCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com_post_data_json(MyCommon.getHttpUrl("/MicroDoctor/GetUserOpen"), jsonObject, 2);
    }

    /**
     * Tag-1 replies are cast to JSONObject and tag-2 replies to JSONArray, so each request must
     * get a reply of the matching shape.
     */
    protected void receive_data_json2(Object object, int what) {
        if (what == 1) {
            Log.e("xydxydxydTAG", "receive_data_json2: " + object.toString());
            JSONObject jsonObject = (JSONObject) object;
            try {
                // The package type passed to MicroMainActivity or to the popup is the one in the
                // reply, not the one that was requested.
                if (jsonObject.getInt("code") == 0) {
                    Intent intent = new Intent(this, MicroMainActivity.class);
                    intent.putExtra("TYPE", jsonObject.getInt("packageType"));
                    intent.putExtra("TITLE", "视频医生");
                    startActivity(intent);
                } else {
                    int type = jsonObject.getInt("packageType");
                    MicroPopupWindow microPopupWindow = new MicroPopupWindow(this, type, true, price, content);
                    microPopupWindow.setClippingEnabled(false);
                    microPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    microPopupWindow.setClippingEnabled(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (what == 2) {
            Log.e("xydxydxydTAG", "receive_data_json2: " + object.toString());
            try {
                JSONArray jsonArray = (JSONArray) object;
                // Each entry overwrites openPackageType, so the last entry wins: for
                // [{packageType:4},{packageType:2}] it ends as 2. An empty array leaves both the
                // type and the button text as they were.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject backValue = jsonArray.getJSONObject(i);
                    int type = backValue.getInt("packageType");
                    openPackageType = type;
                    microBtn4.setText("立即进入");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
