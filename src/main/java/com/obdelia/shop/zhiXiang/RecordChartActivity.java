/*
 * Each subclass fixes the screen through the constructor: title, API name, input screen, and
 * parallel arrays of JSON keys and display names. onCreate wires the header and calls getData,
 * which posts a signed request. receive_data_json turns the answer into one float series per key,
 * short date labels and list rows. It then draws one line for a single key and two lines
 * otherwise, so at most the first two keys are charted. When the input screen returns RESULT_OK
 * under request code 1, getData runs again and the chart and list are rebuilt from the server.
 */
package com.obdelia.shop.zhiXiang;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.obdelia.shop.Base1Activity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.myApplication.MyApplication;
import com.obdelia.shop.utils.LineChartManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One kind of health reading: the user's readings as a line chart (the first one or two values) and
 * a list, read from "&lt;api&gt;/List". 添加 opens the manual input of that kind; a reading saved there
 * reloads the screen.
 */
public abstract class RecordChartActivity extends Base1Activity implements View.OnClickListener {
    private final String title;
    private final String api;
    /**
     * Started by 添加; it must finish with RESULT_OK for this screen to reload.
     */
    private final Class<?> input;
    /**
     * keys and names are read by the same index, so names needs at least as many entries as keys.
     */
    private final String[] keys;
    private final String[] names;
    private LineChart lineChart;
    private ListView lvRecord;

    protected RecordChartActivity(String title, String api, Class<?> input, String[] keys, String[] names) {
        this.title = title;
        this.api = api;
        this.input = input;
        this.keys = keys;
        this.names = names;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_chart);
        ((TextView) findViewById(R.id.headerTitle)).setText(title);
        TextView headerEdit = findViewById(R.id.headerEdit);
        headerEdit.setText("添加");
        headerEdit.setVisibility(View.VISIBLE);
        // The activity listens to both header views, and onClick tells them apart by id.
        headerEdit.setOnClickListener(this);
        findViewById(R.id.headerBack).setOnClickListener(this);
        lineChart = findViewById(R.id.line_chart);
        lvRecord = findViewById(R.id.lv_record);
        getData();
    }

    private void getData() {
        String timeStr = MyCommon.getTimestr();
        JSONObject body = new JSONObject();
        try {
            body.put("timeStr", timeStr);
            body.put("sign", MyCommon.getSignTest(timeStr));
            body.put("userCode", ((MyApplication) getApplication()).getUserCode());
        } catch (Exception e) {
            Log.e(api, String.valueOf(e.getMessage()));
        }
        // "/List" is appended to api, so "JKXueya" posts to JKXueya/List under the base URL.
        com_post_data_json(MyCommon.getHttpUrl(api + "/List"), body, 1);
    }

    @Override
    protected void receive_data_json(JSONArray records, int which) {
        int n = records.length();
        // values[k][i] is key k of record i, so each row of values is one chart line.
        float[][] values = new float[keys.length][n];
        String[] labels = new String[n];
        List<Map<String, String>> rows = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            JSONObject record = records.optJSONObject(i);
            StringBuilder text = new StringBuilder();
            for (int k = 0; k < keys.length; k++) {
                String value = record.optString(keys[k]);
                values[k][i] = parse(value);
                // For 血压 this gives "高压：120  低压：80  心率：70"; the list shows values as received,
                // even where parse made them 0 for the chart.
                text.append(k == 0 ? "" : "  ").append(names[k]).append("：").append(value);
            }
            String time = MyCommon.formatTime(record.optString("inspectTime"));
            // For a time shaped yyyy-MM-dd..., characters 5 to 9 are the MM-dd part; a time
            // shorter than 10 characters is used whole.
            labels[i] = time.length() >= 10 ? time.substring(5, 10) : time;
            Map<String, String> row = new HashMap<>();
            row.put("values", text.toString());
            row.put("time", time);
            rows.add(row);
        }
        LineChartManager.setLineName(names[0]);
        LineData data;
        // Keys after the second get no line, only their text in the list.
        if (keys.length > 1) {
            LineChartManager.setLineName1(names[1]);
            data = LineChartManager.initDoubleLineChart(this, lineChart, n, values[0], values[1], labels);
        } else {
            data = LineChartManager.initSingleLineChart(this, lineChart, n, values[0], labels);
        }
        LineChartManager.initDataStyle(lineChart, data, this);
        lvRecord.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"values", "time"}, new int[]{android.R.id.text1, android.R.id.text2}));
        // An empty answer still redraws the chart with n = 0 and sets an empty list before the
        // message.
        if (n == 0) {
            show_msg("暂无数据");
        }
    }

    /**
     * A blank or non-numeric value charts as 0 instead of stopping the whole list.
     */
    private static float parse(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.headerBack) {
            finish();
        } else if (v.getId() == R.id.headerEdit) {
            startActivityForResult(new Intent(this, input), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled input screen leaves the shown data as it was.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            getData();
        }
    }
}
