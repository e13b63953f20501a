/*
 * Posts one signed request for the first page of up to 100 alarm records of device type 3 for the
 * logged-in user. When the JSON object comes back, each entry of its "list" becomes a row of four
 * strings bound to the alarm_sum_listview layout, in the order the server sends them. Request and
 * answer meet through Base1Activity's com_post_data_jsonObject and receive_data_jsonObject, with
 * which = 1.
 */
package com.obdelia.shop.zhiXiang;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obdelia.shop.Base1Activity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.myApplication.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The alarms of the Mesh gateway (device type 3), newest first, in the rows of the alarm list. */
public class AlarmActivity extends Base1Activity {
    private ListView lvList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_list);
        ((TextView) findViewById(R.id.headerTitle)).setText("报警事件");
        findViewById(R.id.headerBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lvList = findViewById(R.id.lv_list);

        // The same timeStr goes into the body and into the sign, so both must come from this one
        // call.
        String timeStr = MyCommon.getTimestr();
        JSONObject body = new JSONObject();
        try {
            body.put("timeStr", timeStr);
            body.put("sign", MyCommon.getSignTest(timeStr));
            body.put("userCode", ((MyApplication) getApplication()).getUserCode());
            body.put("deviceType", 3);
            body.put("pageIndex", 1);
            body.put("pageSize", 100);
        } catch (Exception e) {
            // A failed put is only logged; the request is still sent with the fields that made it
            // in.
            Log.e("AlarmActivity", String.valueOf(e.getMessage()));
        }
        com_post_data_jsonObject(MyCommon.getDeviceUrl("AlarmRecord/PageByUserCodeAndDevice"), body, 1);
    }

    @Override
    protected void receive_data_jsonObject(JSONObject data, int which) {
        JSONArray list = data.optJSONArray("list");
        List<Map<String, String>> rows = new ArrayList<>();
        // A missing "list" gives zero rows, so the list is emptied and 暂无数据 is shown.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject alarm = list.optJSONObject(i);
            String location = alarm.optString("location");
            Map<String, String> row = new HashMap<>();
            row.put("deviceName", alarm.optString("deviceName"));
            row.put("createTime", MyCommon.getFormatTime(alarm.optString("createTime")));
            row.put("remarks", alarm.optString("remarks"));
            // The server can send the text "null" or nothing for location; both blank the line
            // instead of showing 地点：null.
            row.put("location", location.isEmpty() || location.equals("null") ? "" : "地点：" + location);
            rows.add(row);
        }
        // The key and id arrays pair by position (deviceName to tv_name, createTime to tv_time and
        // so on), so reordering one without the other swaps the columns.
        lvList.setAdapter(new SimpleAdapter(this, rows, R.layout.alarm_sum_listview,
                new String[]{"deviceName", "createTime", "remarks", "location"},
                new int[]{R.id.tv_name, R.id.tv_time, R.id.tv_remarks, R.id.tv_location}));
        if (rows.isEmpty()) {
            show_msg("暂无数据");
        }
    }
}
