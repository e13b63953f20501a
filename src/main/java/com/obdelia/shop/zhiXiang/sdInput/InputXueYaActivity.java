/*
 * Records one blood-pressure entry. The user picks a measurement time on a wheel picker, types
 * high pressure, low pressure and heart rate, and submits. onCreate caches the user code, wires
 * the views and builds the picker, so the shared clickListener can rely on pvTime and the fields
 * by the time any click arrives. submit checks the inputs, packs them with a fresh timestamp and
 * its signature into JSON, and posts them. receive_data_json then reports success and closes the
 * screen with RESULT_OK.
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
 * 血压
 */

public class InputXueYaActivity extends Base1Activity {
    private ImageButton headerBack;
    private TextView headerTitle;
    private EditText et_diYa;
    private EditText et_gaoYa;
    private EditText et_xinLv;
    private RelativeLayout rl_day;
    private TextView tv_time;
    private Button submit;
    private String userCode;
    private TimePickerView pvTime;
    /**
     * One listener serves the back button, the time row and the submit button. The checks are
     * separate ifs, but a view has one id, so at most one branch runs per click.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.headerBack) {
                finish();
            }
            if (v.getId() == R.id.rl_day) {
                // Passing tv_time makes the picker hand that same view back to onTimeSelect, which
                // writes the chosen time into it.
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
        setContentView(R.layout.activity_input_xue_ya);
        MyApplication myapp = (MyApplication) getApplication();
        // Read once here and reused for every submission from this screen.
        userCode = myapp.getUserCode();

        bind_var();

        initTime();

    }

    private void bind_var() {

        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("血压");

        tv_time = (TextView) findViewById(R.id.tv_time);

        et_gaoYa = (EditText) findViewById(R.id.et_gaoYa);
        et_diYa = (EditText) findViewById(R.id.et_diYa);
        et_xinLv = (EditText) findViewById(R.id.et_xinLv);

        submit = (Button) findViewById(R.id.submit);


        rl_day = (RelativeLayout) findViewById(R.id.rl_day);

        rl_day.setOnClickListener(clickListener);
        submit.setOnClickListener(clickListener);

    }

    /**
     * Each check returns on the first failure, so the user sees one message at a time, in the
     * order time, high, low, heart rate. Only an exactly empty string is rejected: "  " or "abc"
     * passes and is sent as typed, because the values stay strings and are never parsed as
     * numbers.
     */
    private void submit() {
        String time = tv_time.getText().toString();
        String gaoYa = et_gaoYa.getText().toString();
        String diYa = et_diYa.getText().toString();
        String xinLv = et_xinLv.getText().toString();


        // The time counts as unset while the label still shows the placeholder 未选择. The picker's
        // formatted value, or any other text, passes.
        if (time.equals("未选择")) {
            show_msg("测量时间不能为空");
            return;
        }
        if (gaoYa.equals("")) {
            show_msg("高压输入不能为空");
            return;
        }
        if (diYa.equals("")) {
            show_msg("低压输入不能为空");
            return;
        }
        if (xinLv.equals("")) {
            show_msg("心率输入不能为空");
            return;
        }

        // The signature is derived from this same timeStr, and both go into the body together.
        String timeStr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timeStr);

        JSONObject json = new JSONObject();
        try {
            json.put("timeStr", timeStr);
            json.put("sign", sign);
            json.put("userCode", userCode);
            json.put("gaoYa",gaoYa);
            json.put("diYa",diYa);
            json.put("xinLv",xinLv);
            // Unlike the readings, which are put as strings, fromType is put as the integer 2.
            json.put("fromType", 2);
            json.put("inspectTime", time);

        } catch (Exception e) {
            Log.e("btn_submit", e.getMessage());
        }

        Log.e("上传报告接口", String.valueOf(json));


        clickEnable = false;
        // The trailing 1 tags the request, and receive_data_json closes the screen only for that
        // tag.
        com_post_data_json(MyCommon.getHttpUrl("JKXueya/Add"), json, 1);
    }

    /**
     * The success message appears for any request type. Only type 1, the one submit sends, sets
     * RESULT_OK and finishes, so the calling screen receives an OK result.
     */
    @Override
    protected void receive_data_json(JSONArray json_arr, int requesetType) {
        Log.e("返回数据", String.valueOf(json_arr));
        show_msg("添加成功");

        if (requesetType == 1) {
            setResult(Activity.RESULT_OK);
            finish();
        }


    }

    /**
     * Builds the picker once, before any click can reach pvTime. The Calendar month arguments are
     * zero-based, so 0 is January and 11 is December in the range bounds.
     */
    @SuppressLint("SimpleDateFormat")
    protected void initTime() {

        Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 0, 23);

        Calendar endDate = Calendar.getInstance();
        endDate.set(2029, 11, 28);

        // All six wheels, year through second, are shown with empty unit labels. The current time
        // is preselected, and choices are limited to the span between startDate and endDate.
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
     * Uses 24-hour time, so 3:05:09 PM gives "15:05:09" as the time part. The same string is shown
     * in tv_time and later sent as inspectTime.
     */
    @SuppressLint("SimpleDateFormat")
    private String getTimes(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return format.format(date);
    }
}
