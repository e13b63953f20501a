/*
 * Lets the user record one blood sugar reading with its measurement time and post it to the
 * server. onCreate takes userCode from the application object, bind_var hooks the header, the time
 * row and the submit button to one listener, and initTime builds the picker that the time row
 * opens. submit checks both fields and sends the reading with a timeStr/sign pair and fromType 2
 * under tag 1; receive_data_json then sets RESULT_OK for the caller and finishes.
 */
package com.obdelia.shop.zhiXiang.sdInput;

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

public class InputXueTangActivity extends Base1Activity {
    private TextView headerTitle;
    private ImageButton headerBack;

    private String userCode;
    private Button submit;
    private RelativeLayout rl_day;
    private TimePickerView pvTime;
    private TextView tv_time;
    private EditText et_xueTang;

    /**
     * A single listener branches on view id; the time-row branch calls pvTime, which is built in
     * onCreate right after bind_var returns.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.headerBack) {
                finish();
            }
            if (v.getId() == R.id.rl_day){
                pvTime.show(tv_time);
            }
            if (v.getId() == R.id.submit){
            submit();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_xue_tang);
        userCode = ((MyApplication) getApplication()).getUserCode();
        bind_var();
        initTime();
    }

    private void bind_var() {
        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);

        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("血糖");

        tv_time = (TextView) findViewById(R.id.tv_time);
        et_xueTang = (EditText) findViewById(R.id.et_xueTang);
        submit = (Button) findViewById(R.id.submit);
        rl_day = (RelativeLayout) findViewById(R.id.rl_day);
        rl_day.setOnClickListener(clickListener);
        submit.setOnClickListener(clickListener);
    }

    private void submit() {
        String time = tv_time.getText().toString();
        String xueTang = et_xueTang.getText().toString();
        // Only the literal label text 未选择 counts as no time picked; anything else in the label is
        // sent as the time.
        if (time.equals("未选择")){
            show_msg("测量时间不能为空");
            return;
        }
        // Rejects just an empty entry; the reading is sent as the typed string, without numeric
        // parsing.
        if (xueTang.equals("")){
            show_msg("血糖输入不能为空");
            return;
        }
        String timestr = MyCommon.getTimestr();
        // The sign value is derived from this timestr, and both travel together in the request.
        String sign_test = MyCommon.getSignTest(timestr);
        JSONObject param1 = new JSONObject();
        try {
            param1.put("timeStr", timestr);
            param1.put("sign", sign_test);
            param1.put("userCode", userCode);
            param1.put("xueTang", xueTang);
            param1.put("fromType", 2);
            param1.put("inspectTime", time);

        } catch (Exception ignored) {
            Log.e("btn_submit", ignored.getMessage());
        }
         // Logs the complete parameter object before it is posted.
         Log.e("上传报告接口", String.valueOf(param1));
        clickEnable = false;
        String url = MyCommon.getHttpUrl("JKXuetang/Add");
        // Posted with tag 1, matching the check in receive_data_json.
        com_post_data_json(url, param1, 1);

    }

    @Override
    protected void receive_data_json(JSONArray result, int msg_id) {
        Log.e("返回数据", String.valueOf(result));
        // Displayed for any tag, while RESULT_OK and finishing happen only when the tag is 1.
        show_msg("添加成功");
        if (msg_id == 1){
            setResult(RESULT_OK);
            finish();
        }
    }


    protected void initTime() {
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months start at 0, so 0 and 11 are the first and last month, and the time of
        // day is left at the current clock time.
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2029, 11, 28);
        // onTimeSelect is handed the view given to pvTime.show, here tv_time, and writes the
        // chosen time into it.
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                ((TextView) v).setText(getTimes(date));
            }
        }).setType(new boolean[]{true, true, true, true, true, true})// 默认全部显示
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(true) // 是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.DKGRAY)
            .setContentTextSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
    }
    private String getTimes(Date date) {
        // Formats with a 24-hour clock and seconds, e.g. a time part like 18:45:12, and submit
        // sends this text as inspectTime.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }
}
