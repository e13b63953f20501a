/*
 * Shows a user's blood pressure readings as a two-line chart plus a list, over a date range that
 * tabs or date pickers choose. getAALXYJData posts the user code, a timestamp with its signature,
 * and the current startTime and endTime to the device endpoint with action id 1. receive_data_json
 * handles that action by rebuilding both the chart arrays and the list from the returned array.
 * The quick-range tabs set the bounds through SearchDate and fetch at once, while the custom tab
 * only reveals the picker row and waits for the search button. An OK result from the add screen
 * triggers another fetch.
 */
package com.obdelia.shop.zhiXiang;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.obdelia.shop.Adapter.aalxy.AALTurgoscope;
import com.obdelia.shop.Adapter.aalxy.AalXueYaAdapter;
import com.obdelia.shop.Base1Activity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.myApplication.MyApplication;
import com.obdelia.shop.utils.LineChartManager;
import com.obdelia.shop.utils.SearchDate;
import com.obdelia.shop.zhiXiang.sdInput.InputXueYaActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AALXueYaChartActivity extends Base1Activity implements View.OnClickListener {

    @BindView(R.id.headerEdit)
    TextView headerEditTv;
    @BindView(R.id.aal_start_date_tv)
    TextView startDateTv;
    @BindView(R.id.aal_end_date_tv)
    TextView endDateTv;

    @BindView(R.id.aal_ben_zhou_tv)
    TextView benZhouTv;
    @BindView(R.id.aal_shang_zhou_tv)
    TextView shangZhouTv;
    @BindView(R.id.aal_ben_yue_tv)
    TextView benYueTv;
    @BindView(R.id.aal_zi_ding_tv)
    TextView ziDingTv;
    @BindView(R.id.aal_search_ll)
    LinearLayout searchLl;
    @BindView(R.id.aal_data_rv)
    ListView aalDataRv;

    SearchDate date;
    private String userCode;

    /**
     * Owned by this activity and cleared on each response; a new adapter wraps it after every
     * load.
     */
    private List<AALTurgoscope> aalTurgoscopes = new ArrayList<>();
    AalXueYaAdapter aalXueYaAdapter;

    private LineChart lineChart;
    private LineData lineData;
    private ImageButton headerBack;
    private TextView headerTitle;


    /**
     * Range bounds sent with each request; both stay null until a tab or picker sets them, and
     * nothing resets them afterwards.
     */
    String startTime = null;
    String endTime = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aal_xue_ya_chart);
        ButterKnife.bind(this, this);
        headerBack = findViewById(R.id.headerBack);
        headerTitle=findViewById(R.id.headerTitle);
        headerEditTv.setVisibility(View.VISIBLE);
        headerEditTv.setText("添加");
        headerTitle.setText("血压");
        // userCode is read before the first fetch because the request body includes it.
        userCode = ((MyApplication) getApplication()).getUserCode();
        getAALXYJData();

    }
    private void getAALXYJData() {

        String timeStr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timeStr);

        JSONObject object = new JSONObject();
        try {
            object.put("timeStr", timeStr);
            object.put("sign", sign);
            object.put("userCode", userCode);
            // Android's org.json removes a key when it is put with a null value, so a request made
            // before any range is chosen, such as the one from onCreate, carries no startDate or
            // endDate.
            object.put("startDate", startTime);
            object.put("endDate", endTime);
        } catch (Exception e) {
            Log.e("AALTurgoscope", e.getMessage());
        }
        Log.e("获取血压接口", String.valueOf(object));
        // The 1 matches the only case that receive_data_json handles.
        com_post_data_json(MyCommon.getDeviceUrl("/AALTurgoscope/PageList"), object, 1);
    }

    @Override
    protected void receive_data_json(JSONArray jarr, int actionID) {
        Log.e("返回数据", String.valueOf(jarr));
        switch (actionID) {
            case 1:
                aalTurgoscopes.clear();
                // All three arrays are sized from the response, so they share the one length
                // initChart relies on. A row whose fields fail to parse leaves 0 in its value
                // slots and null in its date slot, yet still counts as a chart point.
                float[] diaValues = new float[jarr.length()];
                float[] sysValues = new float[jarr.length()];
                String[] dateValues = new String[jarr.length()];

                for (int i = 0; i < jarr.length(); i++) {

                    try {
                        JSONObject object = jarr.getJSONObject(i);
                        // Values are read as ints and widened to float for the chart.
                        diaValues[i] = object.getInt("dia");
                        sysValues[i] = object.getInt("sys");
                        try {
                            // A date that fails to parse skips the list entry for that row but
                            // keeps its dia and sys values in the chart arrays.
                            dateValues[i] = dealDateFormat(object.getString("measurementDate"));

                            if (aalTurgoscopes.size() <= jarr.length()) {
                                AALTurgoscope aalTurgoscope = new AALTurgoscope();
                                // PUL is read only for the list; the chart plots dia and sys
                                // alone.
                                aalTurgoscope.setSYS(object.getInt("sys"));
                                aalTurgoscope.setDIA(object.getInt("dia"));
                                aalTurgoscope.setPUL(object.getInt("pul"));
                                aalTurgoscope.setMeasurementDate(dealDateFormat(object.getString("measurementDate")));
                                aalTurgoscopes.add(aalTurgoscope);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The chart and a new adapter are rebuilt from scratch on each response; an empty
                // array gives zero-length arrays and an empty list.
                initChart(diaValues, sysValues, dateValues);
                aalXueYaAdapter = new AalXueYaAdapter(this, aalTurgoscopes);
                aalDataRv.setAdapter(aalXueYaAdapter);
                break;

        }
    }


    /**
     * The line labels are set on LineChartManager before the chart is built; dia.length is passed
     * as the point count, so sys and dateValues must be at least that long.
     */
    private void initChart(float[] dia, float[] sys, String[] dateValues) {
        lineChart = (LineChart) findViewById(R.id.line_chart);
        LineChartManager.setLineName("舒张压");
        LineChartManager.setLineName1("收缩压");
        lineData = LineChartManager.initDoubleLineChart(this, lineChart, dia.length, dia, sys, dateValues);
        LineChartManager.initDataStyle(lineChart, lineData, this);
    }

    /**
     * Each quick-range tab colours itself mainColor and the other three black, hides the custom
     * search row, fills startTime and endTime from SearchDate with 1, 2 or 3, then fetches. The
     * custom tab only shows the search row, so bounds from an earlier tab remain until the pickers
     * replace them.
     */
    @Override
    @OnClick({R.id.headerBack,
            R.id.headerEdit,       //添加血压
            R.id.aal_start_date_tv, //开始日期
            R.id.aal_end_date_tv,   //结束日期
            R.id.aal_ben_zhou_tv,   //本周
            R.id.aal_shang_zhou_tv, //上周
            R.id.aal_ben_yue_tv,    //本月
            R.id.aal_zi_ding_tv,    //自定义
            R.id.aal_search_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.headerBack: //返回
                finish();
                break;
            case R.id.headerEdit:
                Intent inputIntent=new Intent();
                inputIntent.setClass(this, InputXueYaActivity.class);
                // Request code 1 is what onActivityResult checks to reload after a reading is
                // added.
                startActivityForResult(inputIntent,1);
                break;
            case R.id.aal_start_date_tv: //开始日期
                initStartTime();
                break;
            case R.id.aal_end_date_tv: //结束日期
                initEndTime();
                break;
            case R.id.aal_ben_zhou_tv: //本周
                benZhouTv.setTextColor(getResources().getColor(R.color.mainColor));
                shangZhouTv.setTextColor(getResources().getColor(R.color.global_black));
                benYueTv.setTextColor(getResources().getColor(R.color.global_black));
                ziDingTv.setTextColor(getResources().getColor(R.color.global_black));
                searchLl.setVisibility(View.GONE);
                searchDate(1);
                getAALXYJData();
                break;
            case R.id.aal_shang_zhou_tv: //上周
                benZhouTv.setTextColor(getResources().getColor(R.color.global_black));
                shangZhouTv.setTextColor(getResources().getColor(R.color.mainColor));
                benYueTv.setTextColor(getResources().getColor(R.color.global_black));
                ziDingTv.setTextColor(getResources().getColor(R.color.global_black));
                searchLl.setVisibility(View.GONE);
                searchDate(2);
                getAALXYJData();
                break;
            case R.id.aal_ben_yue_tv: //本月
                benZhouTv.setTextColor(getResources().getColor(R.color.global_black));
                shangZhouTv.setTextColor(getResources().getColor(R.color.global_black));
                benYueTv.setTextColor(getResources().getColor(R.color.mainColor));
                ziDingTv.setTextColor(getResources().getColor(R.color.global_black));
                searchLl.setVisibility(View.GONE);
                searchDate(3);
                getAALXYJData();
                break;
            case R.id.aal_zi_ding_tv: //自定义
                benZhouTv.setTextColor(getResources().getColor(R.color.global_black));
                shangZhouTv.setTextColor(getResources().getColor(R.color.global_black));
                benYueTv.setTextColor(getResources().getColor(R.color.global_black));
                ziDingTv.setTextColor(getResources().getColor(R.color.mainColor));
                searchLl.setVisibility(View.VISIBLE);
                break;
            case R.id.aal_search_bt:
                // A fetch needs both bounds; if either is missing, a message is shown instead of
                // sending a request.
                if (startTime == null || endTime == null) {
                    show_msg("开始日期或结束日期不能为空！");
                } else {
                    getAALXYJData();
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the add screen reloads; a cancelled add leaves the shown data as it
        // is.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            getAALXYJData();
        }
    }

    private void searchDate(int i) {
        // SearchDate computes both bounds for the chosen option; onClick passes 1, 2 and 3 for the
        // this-week, last-week and this-month tabs.
        SearchDate dateList = new SearchDate(i);
        startTime = dateList.getStartTime();
        endTime = dateList.getEndTime();
    }

    private void initStartTime() {
        // Opens a date picker preset to today; the chosen date sets only startDateTv and
        // startTime, and nothing is fetched until the search button is pressed.
        Calendar calendar = Calendar.getInstance();


        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat input = new SimpleDateFormat("yyyy-M-d");
                // DatePicker months count from 0, hence month + 1; parsing with "yyyy-M-d" and
                // formatting with "yyyy-MM-dd" zero-pads the fields, so month index 0 and day 5
                // become "-01-05".
                String dateTime = year + "-" + (month + 1) + "-" + dayOfMonth;
                try {
                    Date op = input.parse(dateTime);
                    String inputTime = simpleDateFormat.format(op);
                    startDateTv.setText(inputTime);
                    startTime = inputTime;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        };
        DatePickerDialog dialog = new DatePickerDialog(this, listener, year, month, day);
        dialog.show();

    }

    private void initEndTime() {
        // Mirrors initStartTime for the end bound, writing endDateTv and endTime.
        Calendar calendar1 = Calendar.getInstance();


        int year = calendar1.get(Calendar.YEAR);
        int month = calendar1.get(Calendar.MONTH);
        int day = calendar1.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog.OnDateSetListener listener1 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat input = new SimpleDateFormat("yyyy-M-d");
                String dateTime = year + "-" + (month + 1) + "-" + dayOfMonth;
                try {
                    Date op = input.parse(dateTime);
                    String inputEndTime = simpleDateFormat.format(op);
                    endDateTv.setText(inputEndTime);
                    endTime = inputEndTime;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        };
        DatePickerDialog dialog1 = new DatePickerDialog(this, listener1, year, month, day);
        dialog1.show();
    }

    private String getTimes(Date date) {
        // Formats a Date to the second in the device's default zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    public static String dealDateFormat(String oldDateStr) throws ParseException {
        // Parses a timestamp with a 'T' separator, milliseconds and a zone offset such as
        // "+08:00", then reformats it in the device's default zone as "yyyy-MM-dd HH:mm:ss",
        // dropping the milliseconds and the offset. Input of any other shape throws ParseException
        // to the caller.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.US);

        Date date = df.parse(oldDateStr);

        SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df2.format(date);
    }
}
