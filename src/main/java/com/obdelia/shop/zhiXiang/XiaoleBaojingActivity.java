/*
 * Posts the watch body once in onCreate through BaseActivity's com_post_data_json_old with request
 * code 1, and fills the list when receive_data_json gets the array. Each entry becomes a two-line
 * row, Type above and Time plus Address below, in the order the server sends them.
 */
package com.obdelia.shop.zhiXiang;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obdelia.shop.BaseActivity;
import com.obdelia.shop.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The watch's alarms (SOS, low battery, leaving the fence...), newest first, from
 * api/ToGWatch/ListAlarmByPhone: the kind, then the time and the place.
 */
public class XiaoleBaojingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaole_baojing);
        ((TextView) findViewById(R.id.reuse_title)).setText("报警信息");
        findViewById(R.id.bar_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        com_post_data_json_old(ToGWatch.url("ListAlarmByPhone"), ToGWatch.body(this), 1);
    }

    @Override
    protected void receive_data_json(JSONArray data, int which) {
        // The message does not return early, so an empty answer still sets an empty adapter below.
        if (data.length() == 0) {
            show_msg("暂无数据");
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject alarm = data.optJSONObject(i);
            Map<String, String> row = new HashMap<>();
            row.put("type", alarm.optString("Type"));
            // Two spaces separate time and place; a missing field becomes an empty string from
            // optString, so the row is still built.
            row.put("when", alarm.optString("Time") + "  " + alarm.optString("Address"));
            rows.add(row);
        }
        ((ListView) findViewById(R.id.lv_alarm)).setAdapter(new SimpleAdapter(mContext, rows,
                android.R.layout.simple_list_item_2, new String[]{"type", "when"},
                new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
