/*
 * Records one blood-oxygen reading taken at a chosen time. onCreate caches the user code, binds
 * the header, time row, single input field and submit button, and then builds the time picker that
 * the click listener opens. Submitting checks that a time was picked and the field is non-empty,
 * then posts the reading with a timestamp, its signature and the user code. When the response
 * arrives, the screen shows a success message and finishes with RESULT_OK.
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
 * 血氧
 */

public class InputXueYangActivity extends Base1Activity {
    private ImageButton headerBack;
    private TextView headerTitle;
    private EditText et_xueYang;
    private RelativeLayout rl_day;
    private TextView tv_time;
    private Button submit;
    private String userCode;
    //时间
    private TimePickerView pvTime;
    /**
     * Dispatches by view id. Back closes the screen without a result, the time row opens the
     * picker, and submit runs the checks and post.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.headerBack) {
                finish();
            }
            if (v.getId() == R.id.rl_day) {
                // The picker passes tv_time back to its select callback as the view to update.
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
        setContentView(R.layout.activity_input_xue_yang);
        MyApplication myapp = (MyApplication) getApplication();
        // Cached so that every post from this screen carries the same user code.
        userCode = myapp.getUserCode();

        bind_var();

        initTime();

    }

    private void bind_var() {

        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("血氧");

        tv_time = (TextView) findViewById(R.id.tv_time);

        et_xueYang = (EditText) findViewById(R.id.et_xueYang);
        submit = (Button) findViewById(R.id.submit);


        rl_day = (RelativeLayout) findViewById(R.id.rl_day);

        rl_day.setOnClickListener(clickListener);
        submit.setOnClickListener(clickListener);

    }

    /**
     * Returns at the first failing check. The reading is rejected only when exactly empty, so text
     * such as "9x" or spaces is sent unchanged as a string.
     */
    private void submit() {
        String time = tv_time.getText().toString();
        String xueYang = et_xueYang.getText().toString();

        // A time counts as picked once the label no longer reads the placeholder 未选择.
        if (time.equals("未选择")) {
            show_msg("测量时间不能为空");
            return;
        }
        if (xueYang.equals("")) {
            show_msg("血氧输入不能为空");
            return;
        }

        // timeStr and the sign computed from it travel together in the request body.
        String timeStr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timeStr);

        JSONObject json = new JSONObject();
        try {
            json.put("timeStr", timeStr);
            json.put("sign", sign);
            json.put("userCode", userCode);
            json.put("xueYang", xueYang);
            // fromType goes in as the integer 2, while the reading and time are strings.
            json.put("fromType", 2);
            json.put("inspectTime", time);

        } catch (Exception e) {
            Log.e("btn_submit", e.getMessage());
        }

        Log.e("上传报告接口", String.valueOf(json));


        clickEnable = false;
        // Request tag 1 is what receive_data_json checks before closing the screen.
        com_post_data_json(MyCommon.getHttpUrl("JKXueyang/Add"), json, 1);
    }

    /**
     * Shows the success text for every response. Only tag 1 also sets RESULT_OK and finishes.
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
     * The Calendar months here are zero-based, so 0 and 11 mean January and December. The picker
     * must exist before the time row can be tapped, which is why onCreate calls this method.
     */
    @SuppressLint("SimpleDateFormat")
    protected void initTime() {

        Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 0, 23);

        Calendar endDate = Calendar.getInstance();
        endDate.set(2029, 11, 28);

        // All six wheels are shown, from year down to second, and the wheels have no unit labels.
        // The picker opens on the current moment and cannot go outside startDate..endDate.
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
     * Produces a 24-hour string such as "… 15:05:09" for 3:05:09 PM. The same text is displayed
     * and then sent as inspectTime.
     */
    @SuppressLint("SimpleDateFormat")
    private String getTimes(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return format.format(date);
    }
}
