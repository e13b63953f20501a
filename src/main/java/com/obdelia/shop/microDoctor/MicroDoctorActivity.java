/*
 * Lists six service packages, each with a button and an image, and checks with the server which
 * ones the user has opened. Tapping an image shows a MicroPopupWindow with that package's terms,
 * passing false and a 0.00 price. Tapping a button first stores the package's terms and price in
 * fields, then posts an open-check request with tag 1. On each resume the screen posts a request
 * with tag 2 for the user's opened packages and relabels the matching buttons. Replies come back
 * through receive_data_json2 and are split by tag: for tag 1, a code of 0 starts
 * MicroMainActivity, and any other code shows a popup built from the stored terms and price.
 */
package com.obdelia.shop.microDoctor;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家庭医生页面
 */
public class MicroDoctorActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Buttons 1 to 6 send package types 1 to 6 to checkIsOpen, and the tag-2 reply relabels the
     * button whose number matches a returned packageType.
     */
    private TextView microBtn1,microBtn2,microBtn3,microBtn4,microBtn5,microBtn6;
    /**
     * Each image opens the terms popup for the package type with the same number.
     */
    private ImageView microView1,microView2,microView3,microView4,microView5,microView6;
    /**
     * Replaced by a new popup on every image tap; the not-open reply builds its own local popup
     * instead of using this field.
     */
    private MicroPopupWindow myPopuWindow ;
    /**无底titel*/
    private TextView titleTv;
    /**
     * Found by the same bar_exit id as barExit; the click listener is set on this field, and its
     * click finishes the activity.
     */
    private LinearLayoutCompat backLl;
    private LinearLayoutCompat barExit;

    /**
     * Set together with price on each button tap, just before the open-check request. The tag-1
     * reply reads them back when the package is not open, so that popup shows the terms of the
     * last button tapped.
     */
    private String content;
    /**
     * Starts at 0 and is only changed by button taps.
     */
    private double price = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setImgTransparent(this);
        setContentView(R.layout.activity_micro_doctor);
        initView();
        //页面进来判断是否开通了家庭医生服务，没有显示开通，已开通显示立即进入
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only at creation, so the button labels are
        // fetched again each time the screen is shown.
        getUserOpen();
    }

    private void initView() {
        microBtn1 = (TextView) findViewById(R.id.micro_btn_1);
        microBtn2 = (TextView) findViewById(R.id.micro_btn_2);
        microBtn3 = (TextView) findViewById(R.id.micro_btn_3);
        microBtn4 = (TextView) findViewById(R.id.micro_btn_4);
        microBtn5 = (TextView) findViewById(R.id.micro_btn_5);
        microBtn6 = (TextView) findViewById(R.id.micro_btn_6);
        microView1 = (ImageView) findViewById(R.id.micro_doctor_say_1);
        microView2 = (ImageView) findViewById(R.id.micro_doctor_say_2);
        microView3 = (ImageView) findViewById(R.id.micro_doctor_say_3);
        microView4 = (ImageView) findViewById(R.id.micro_doctor_say_4);
        microView5 = (ImageView) findViewById(R.id.micro_doctor_say_5);
        microView6 = (ImageView) findViewById(R.id.micro_doctor_say_6);
        //无底titel
        titleTv = findViewById(R.id.reuse_title);
        barExit = findViewById(R.id.bar_exit);
        titleTv.setText("家庭医生");
        backLl = findViewById(R.id.bar_exit);
        microBtn1.setOnClickListener(this);
        microBtn2.setOnClickListener(this);
        microBtn3.setOnClickListener(this);
        microBtn4.setOnClickListener(this);
        microBtn5.setOnClickListener(this);
        microBtn6.setOnClickListener(this);
        microView1.setOnClickListener(this);
        microView2.setOnClickListener(this);
        microView3.setOnClickListener(this);
        microView4.setOnClickListener(this);
        microView5.setOnClickListener(this);
        microView6.setOnClickListener(this);
        backLl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cases come in pairs per package: the button case sets content and price and then checks
        // the server, while the image case only shows the terms.
        switch (v.getId()){
            case R.id.bar_exit:
                finish();
                break;
            //标准套餐
            case R.id.micro_btn_1:
                // For example, tapping button 1 stores 999 and sends packageType 1. If the reply
                // code is not 0, the popup receives 999 and this text.
                content = "此套餐服务人数为1人，除专家就医次数限制以外，其他服务均不限次数；";
                price = 999;
                checkIsOpen(1);
                break;
            case R.id.micro_doctor_say_1:
                content = "此套餐服务人数为1人，除专家就医次数限制以外，其他服务均不限次数；";
                // Passes false and 0.00, where the not-open reply passes true and the stored
                // price. The terms text is the same in both cases.
                myPopuWindow = new MicroPopupWindow(MicroDoctorActivity.this, 1 ,false, 0.00, content);
                myPopuWindow.setClippingEnabled(false);
                myPopuWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                break;
            //至尊套餐
            case R.id.micro_btn_2:
                content = "此套餐服务人数为1人，除专家就医、重疾绿通二次诊疗、重疾绿通重疾住院/手术、院前120急救车费用承担服务次数限制以外，其他服务均不限次数；";
                price = 2980;
                checkIsOpen(2);
                break;
            case R.id.micro_doctor_say_2:
                content = "此套餐服务人数为1人，除专家就医、重疾绿通二次诊疗、重疾绿通重疾住院/手术、院前120急救车费用承担服务次数限制以外，其他服务均不限次数；";
                myPopuWindow = new MicroPopupWindow(MicroDoctorActivity.this, 2 ,false, 0.00, content);
                myPopuWindow.setClippingEnabled(false);
                myPopuWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                break;
            //私人医生
            case R.id.micro_btn_3:
                content = "此套餐服务人数为1人，服务均不限次数；";
                price = 699;
                checkIsOpen(3);
                break;
            case R.id.micro_doctor_say_3:
                content = "此套餐服务人数为1人，服务均不限次数；";
                myPopuWindow = new MicroPopupWindow(MicroDoctorActivity.this, 3 ,false, 0.00, content);
                myPopuWindow.setClippingEnabled(false);
                myPopuWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                break;
            //视频医生
            case R.id.micro_btn_4:
                content = "此套餐服务人数为1人，除重疾绿通二次诊疗、重疾绿通重疾住院/手术、院前120急救车费用承担服务次数限制以外，其他服务均不限次数；";
                price = 599;
                checkIsOpen(4);
                break;
            case R.id.micro_doctor_say_4:
                content = "此套餐服务人数为1人，除重疾绿通二次诊疗、重疾绿通重疾住院/手术、院前120急救车费用承担服务次数限制以外，其他服务均不限次数；";
                myPopuWindow = new MicroPopupWindow(MicroDoctorActivity.this, 4 ,false, 0.00, content);
                myPopuWindow.setClippingEnabled(false);
                myPopuWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                break;
                //绿通协助
            case R.id.micro_btn_5:
                content = "此套餐服务人数为1人，服务均不限次数；";
                price = 2498;
                checkIsOpen(5);
                break;
            case R.id.micro_doctor_say_5:
                content = "此套餐服务人数为1人，服务均不限次数；";
                myPopuWindow = new MicroPopupWindow(MicroDoctorActivity.this, 5 ,false, 0.00, content);
                myPopuWindow.setClippingEnabled(false);
                myPopuWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                break;
                //健康管理
            case R.id.micro_btn_6:
                content = "此套餐服务人数为1人,服务均不限次数；";
                price = 699;
                checkIsOpen(6);
                break;
            case R.id.micro_doctor_say_6:
                content = "此套餐服务人数为1人,服务均不限次数；";
                myPopuWindow = new MicroPopupWindow(MicroDoctorActivity.this, 6 ,false, 0.00, content);
                myPopuWindow.setClippingEnabled(false);
                myPopuWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                break;
            default:
                break;
        }
    }
    /**
     * Builds the open-check request for one package type and sends it with tag 1, so the reply
     * lands in the first branch of receive_data_json2.
     */
    private void checkIsOpen(int type){
        // The user code comes from cached FrontUser JSON under user.userCode. If the text cannot
        // be parsed or lacks that key, the exception is printed and the request still goes out
        // with an empty userCode.
        String data = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String timeStr = MyCommon.getTimestr();
        // The sign is computed from the same timeStr that is sent beside it.
        String sign = MyCommon.getSignTest(timeStr);
        String userCode = "";

        try {
            JSONObject frontUser = new JSONObject(data);
            JSONObject user = frontUser.getJSONObject("user");
            userCode = user.getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject object = new JSONObject();
        try {
            object.put("timeStr",timeStr);
            object.put("sign",sign);
            object.put("userCode",userCode);
            // The tag-1 reply handler reads packageType from the reply itself, not from this
            // request.
            object.put("packageType",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = MyCommon.getHttpUrl("/MicroDoctor/IsNoOpen");
        com_post_data_json(url,object,1);
    }
    /**
     * Same request body as checkIsOpen without packageType, posted with tag 2 so the reply lands
     * in the button-relabeling branch.
     */
    private void getUserOpen(){
        String data = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String timeStr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timeStr);
        String userCode = "";
        try {
            JSONObject frontUser = new JSONObject(data);
            JSONObject user = frontUser.getJSONObject("user");
            userCode = user.getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject object = new JSONObject();
        try {
            object.put("timeStr",timeStr);
            object.put("sign",sign);
            object.put("userCode",userCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = MyCommon.getHttpUrl("/MicroDoctor/GetUserOpen");
        com_post_data_json(url,object,2);
    }

    @Override
    protected void receive_data_json2(Object obj, int tag) {
        // The tag-1 reply is cast to JSONObject and the tag-2 reply to JSONArray. A reply of the
        // other type throws ClassCastException, which the JSONException handlers do not catch.
        if(tag==1){
            Log.e("xydxydxydTAG", "receive_data_json2: " + obj.toString());
            JSONObject object = (JSONObject) obj;
            try {
                int code = object.getInt("code");
                // Code 0 means the package is open and the user is taken straight in; any other
                // code means it is not open.
                if(code == 0){
                    Intent intent  = new Intent(MicroDoctorActivity.this,MicroMainActivity.class);
                    // Only types 1 to 6 get a TITLE extra below; any other type starts
                    // MicroMainActivity with TYPE set but no title.
                    int type = object.getInt("packageType");
                    intent.putExtra("TYPE",type);
                    if(type==1){
                        intent.putExtra("TITLE","标准套餐");
                    }
                    if (type==2){
                        intent.putExtra("TITLE","至尊套餐");
                    }
                    if(type==3){
                        intent.putExtra("TITLE","私人医生");
                    }
                    if (type==4){
                        intent.putExtra("TITLE","视频医生");
                    }
                    if(type==5){
                        intent.putExtra("TITLE","绿通协助");
                    }
                    if (type==6){
                        intent.putExtra("TITLE","健康管理");
                    }
                    startActivity(intent);
                }else {
                    //代表没有开通
                    int type = object.getInt("packageType");
                    // The type comes from the reply, while price and content are the values stored
                    // by the last button tap. For example, after tapping button 2 the popup gets
                    // 2980 and the premium terms.
                    MicroPopupWindow window = new MicroPopupWindow(MicroDoctorActivity.this, type ,true, price, content);
                    window.setClippingEnabled(false);
                    window.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }

            } catch (JSONException e) {
                // A reply without code or packageType only prints the exception, so nothing opens
                // and no popup appears.
                e.printStackTrace();
            }
        }else if(tag==2){
            //开启按钮状态
            Log.e("xydxydxydTAG", "receive_data_json2: " + obj.toString());
            JSONArray array = (JSONArray) obj;
            try {
                // Each element's packageType from 1 to 6 sets the matching button to the entered
                // label, and other values are ignored. A bad element stops the loop, but buttons
                // already relabeled keep their new text.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    int type = object.getInt("packageType");
                    if(type==1){
                        microBtn1.setText("立即进入");
                    }
                    if (type==2){
                        microBtn2.setText("立即进入");
                    }
                    if(type==3){
                        microBtn3.setText("立即进入");
                    }
                    if (type==4){
                        microBtn4.setText("立即进入");
                    }
                    if(type==5){
                        microBtn5.setText("立即进入");
                    }
                    if (type==6){
                        microBtn6.setText("立即进入");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
