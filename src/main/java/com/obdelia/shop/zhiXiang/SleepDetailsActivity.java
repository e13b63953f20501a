/*
 * Builds the whole list in onCreate from the intent, with no network call. Each stage becomes a
 * two-line row: the state above, and the formatted start 至 end below. Any JSON error drops what
 * was parsed so far, so the screen shows every stage or none. An empty result raises a short 暂无数据
 * toast.
 */
package com.obdelia.shop.zhiXiang;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stages of one night of the sleep report: extra sbjSleepDurationList, a JSON array of
 * {sleepState, startTime, endTime} (the text "null" when the report has none).
 */
public class SleepDetailsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_list);
        ((TextView) findViewById(R.id.headerTitle)).setText("睡眠详情");
        findViewById(R.id.headerBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<Map<String, String>> rows = new ArrayList<>();
        try {
            // String.valueOf turns a missing extra into the text "null", which JSONArray rejects,
            // so it ends in the catch with no rows, the same as the report's own "null".
            JSONArray stages = new JSONArray(String.valueOf(getIntent().getStringExtra("sbjSleepDurationList")));
            for (int i = 0; i < stages.length(); i++) {
                // getJSONObject, unlike optString, throws when an entry is not an object, which
                // empties the whole list through the catch.
                JSONObject stage = stages.getJSONObject(i);
                Map<String, String> row = new HashMap<>();
                row.put("state", stage.optString("sleepState"));
                row.put("time", MyCommon.getFormatTime(stage.optString("startTime")) + " 至 "
                        + MyCommon.getFormatTime(stage.optString("endTime")));
                rows.add(row);
            }
        } catch (JSONException e) {
            // Drops the rows added before the bad entry, so a partial list is never shown.
            rows.clear();
        }
        ((ListView) findViewById(R.id.lv_list)).setAdapter(new SimpleAdapter(this, rows,
                android.R.layout.simple_list_item_2, new String[]{"state", "time"},
                new int[]{android.R.id.text1, android.R.id.text2}));
        if (rows.isEmpty()) {
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
        }
    }
}
