/*
 * Records a blood-lipid panel of four readings plus a measurement time. onCreate caches the user
 * code, binds the header, four input fields and the time row, and builds the wheel picker that
 * fills tv_time. submit rejects an unpicked time or any empty field. It then sends all four
 * readings with a timestamp, its signature and the user code in one JSON post. The response
 * handler confirms success, returns RESULT_OK and closes the screen.
 */
package com.obdelia.shop.zhiXiang.sdInput;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.obdelia.shop.Base1Activity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.myApplication.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 血脂
 */

public class InputXueZhiActivity extends Base1Activity {
    private ImageButton headerBack;
    private TextView headerTitle;
    private EditText et_danGuChun;
    private EditText et_gMDDBai;
    private EditText et_dMDDBai;
    private EditText et_gYSZhi;
    private RelativeLayout rl_day;
    private TextView tv_time;
    private Button submit;
    private String userCode;
    private TimePickerView pvTime;
    /**
     * A single listener for back, time row and submit. Each if compares against a different id, so
     * a click triggers one action.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.headerBack) {
                finish();
            }
            if (v.getId() == R.id.rl_day) {
                // tv_time is handed to the picker so that onTimeSelect can set its text to the
                // chosen time.
                pvTime.show(tv_time);
            }
            if (v.getId() == R.id.submit) {
                submit();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_xue_zhi);
        MyApplication myapp = (MyApplication) getApplication();
        // Taken from the application once and reused for each submission.
        userCode = myapp.getUserCode();

        bind_var();

        initTime();

    }

    private void bind_var() {

        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("血脂");

        tv_time = (TextView) findViewById(R.id.tv_time);

        et_danGuChun = (EditText) findViewById(R.id.et_danGuChun);
        et_gYSZhi = (EditText) findViewById(R.id.et_gYSZhi);
        et_gMDDBai = (EditText) findViewById(R.id.et_gMDDBai);
        et_dMDDBai = (EditText) findViewById(R.id.et_dMDDBai);

        submit = (Button) findViewById(R.id.submit);


        rl_day = (RelativeLayout) findViewById(R.id.rl_day);

        rl_day.setOnClickListener(clickListener);
        submit.setOnClickListener(clickListener);

    }

    /**
     * The checks run in the order time, total cholesterol, triglycerides, high-density,
     * low-density, which differs from the field declarations. The first failure shows its message
     * and stops the submission. Only an exactly empty field fails; anything typed is sent unparsed
     * as a string.
     */
    private void submit() {
        String time = tv_time.getText().toString();
        String danGuChun = et_danGuChun.getText().toString();
        String gYSZhi = et_gYSZhi.getText().toString();
        String gMDDBai = et_gMDDBai.getText().toString();
        String dMDDBai = et_dMDDBai.getText().toString();


        // The placeholder text 未选择 means no time has been picked. Any other label text is accepted
        // as the time.
        if (time.equals("未选择")) {
            show_msg("测量时间不能为空");
            return;
        }
        if (danGuChun.equals("")) {
            show_msg("总胆固醇输入不能为空");
            return;
        }
        if (gYSZhi.equals("")) {
            show_msg("甘油三脂输入不能为空");
            return;
        }
        if (gMDDBai.equals("")) {
            show_msg("高密度蛋白输入不能为空");
            return;
        }
        if (dMDDBai.equals("")) {
            show_msg("低密度蛋白输入不能为空");
            return;
        }

        // sign is computed from this timeStr, so the two must be sent as a pair.
        String timeStr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timeStr);

        JSONObject json = new JSONObject();
        try {
            json.put("timeStr", timeStr);
            json.put("sign", sign);
            json.put("userCode", userCode);
            json.put("danGuChun", danGuChun);
            json.put("gYSZhi", gYSZhi);
            json.put("gMDDBai", gMDDBai);
            json.put("dMDDBai", dMDDBai);
            // The integer 2 for fromType is the only numeric value in the body; the four readings
            // and the time are strings.
            json.put("fromType", 2);
            json.put("inspectTime", time);

        } catch (Exception e) {
            Log.e("btn_submit", e.getMessage());
        }
        clickEnable = false;
        // The request is tagged 1, which is the tag receive_data_json requires before closing the
        // screen.
        com_post_data_json(MyCommon.getHttpUrl("JKXuezhi/Add"), json, 1);



    }

    /**
     * Shows the success message for any request type, but sets RESULT_OK and finishes only for
     * type 1.
     */
    @Override
    protected void receive_data_json(JSONArray json_arr, int requesetType) {

        show_msg("添加成功");

        if (requesetType == 1) {
            setResult(Activity.RESULT_OK);
            finish();
        }


    }

    /**
     * Called from onCreate so that pvTime exists before any tap on the time row. The Calendar
     * months are zero-based, so the bounds use 0 for January and 11 for December.
     */
    @SuppressLint("SimpleDateFormat")
    protected void initTime() {

        Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 0, 23);

        Calendar endDate = Calendar.getInstance();
        endDate.set(2029, 11, 28);

        // Year, month, day, hour, minute and second wheels are all enabled with blank labels. The
        // picker starts at the current time and is restricted to the startDate..endDate range.
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                ((TextView) v).setText(getTimes(date));
            }
        })
                .setType(new boolean[]{true, true, true, true, true, true})// 默认全部显示
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(true)//是否只显示中间的label
                .setDividerColor(Color.DKGRAY)
                .setContentTextSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();

    }

    /**
     * Formats with a 24-hour clock, so 3:05:09 PM ends in "15:05:09". The result is both displayed
     * and posted as inspectTime.
     */
    @SuppressLint("SimpleDateFormat")
    private String getTimes(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return format.format(date);
    }
}
