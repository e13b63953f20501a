/*
 * Shows the current user's sleep reports page by page in a pull-to-refresh list, fetched from the
 * SBJ/GetSleepReport service. onCreate wires the views, sets the paging state and adapter, then
 * loads page 1. Pulling down resets paging and replaces the list, and pulling up requests the next
 * page and appends it. The request builders and receive_data_jsonObject share pageIndex, pageSize
 * and haveornot: a full page advances pageIndex, and a short page clears haveornot. Tapping a
 * row's details view opens SleepDetailsActivity with that report's sleep duration list.
 */
package com.obdelia.shop.zhiXiang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdelia.shop.Base1Activity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.myApplication.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SleepReportActivity extends Base1Activity {
    private ImageButton headerBack;
    private TextView headerTitle;
    private PullToRefreshListView mPullRefreshListView;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        Intent intent = new Intent();

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.headerBack) {
                finish();
            }
        }
    };
    private String userCode;
    private Adapter_One adapter_one;
    /**
     * Rows shown so far, and after any load the same array object the adapter reads, so mode 2
     * appends grow the displayed data in place; null until the first successful response.
     */
    private JSONArray oldListArray;
    /**
     * 1-based number of the next page to request, not of the last page received.
     */
    private int pageIndex;
    private int pageSize;
    /**
     * 1 while more pages may exist and 0 once a response came back shorter than pageSize;
     * onPullUpToRefresh sends no request while it is 0.
     */
    private int haveornot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_report);
        // Read once here and sent as userCode in every request body.
        userCode=((MyApplication)getApplication()).getUserCode();
        // Order matters: bind_var must run before bind_event and base_set_mothod because both use
        // mPullRefreshListView, and base_set_mothod must run before pulldown_data so the paging
        // values and adapter exist before the request and its response.
        bind_var();
        bind_event();
        base_set_mothod();
        pulldown_data();
    }

    private void bind_var() {
        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("睡眠报告");

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
    }
    private void base_set_mothod() {
        pageIndex = 1;
        pageSize = 10;
        haveornot = 1;
        // BOTH enables pulling at the header and at the footer. getLoadingLayoutProxy(true, false)
        // targets only the header labels and (false, true) targets only the footer labels.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = mPullRefreshListView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("正在下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在玩命加载中...");// 刷新时
        startLabels.setReleaseLabel("放开以刷新");// 下拉达到一定距离时，显示的提示
        ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(
                false, true);
        endLabels.setPullLabel("正在上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在玩命加载中...");// 刷新时
        endLabels.setReleaseLabel("放开以刷新");// 上拉达到一定距离时，显示的提示

        // oldListArray is still null here, so the adapter starts with a count of 0 until the first
        // response.
        adapter_one = new SleepReportActivity.Adapter_One(mContext, oldListArray);
        mPullRefreshListView.getRefreshableView().setAdapter(adapter_one);
    }

    private void bind_event() {
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(mContext,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                                label);
                        // Resetting all three values makes a pull-down request page 1 again and
                        // re-enables pull-up paging after the last page was reached.
                        pageIndex = 1;
                        pageSize = 10;
                        haveornot = 1;
                        pulldown_data();

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(mContext,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                                label);
                        // Load the next page if there is one.
                        if (haveornot == 1) {
                            pullup_data();
                        } else {
                            // 底部完成刷新
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // No request is sent when haveornot is 0, so the footer's
                                    // refreshing state is ended here, 50 ms later.
                                    mPullRefreshListView.onRefreshComplete();
                                }
                            }, 50);
                        }
                    }
                });
    }

    /**
     * Builds the signed request body for the current pageIndex and pageSize, with the date range
     * fixed to the literals below. A failure while filling the JSON is only logged, so the request
     * still goes out with whatever keys were set.
     */
    public void pulldown_data() {
        String timestr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timestr);
        JSONObject postdata = new JSONObject();
        try {
            postdata.put("timeStr", timestr);
            postdata.put("sign", sign);
            postdata.put("userCode", userCode);
            postdata.put("startTime", "2020-05-20");
            postdata.put("endTime", "2090-10-20");
            postdata.put("pageIndex", pageIndex);
            postdata.put("pageSize", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("参数",String.valueOf(postdata));
        clickEnable = false;
        // Tagged 1, the mode that receive_data_jsonObject handles by replacing the whole list.
        com_post_data_jsonObject(MyCommon.getDeviceUrl("SBJ/GetSleepReport"), postdata, 1);
    }

    /**
     * Same body as pulldown_data, so the current pageIndex is what gets requested; only the tag 2
     * differs, which makes the response be appended.
     */
    private void pullup_data() {
        String timestr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timestr);
        JSONObject postdata = new JSONObject();
        try {
            postdata.put("timeStr", timestr);
            postdata.put("sign", sign);
            postdata.put("userCode", userCode);
            postdata.put("startTime", "2020-05-20");
            postdata.put("endTime", "2090-10-20");
            postdata.put("pageIndex", pageIndex);
            postdata.put("pageSize", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("参数",String.valueOf(postdata));
        clickEnable = false;
        com_post_data_jsonObject(MyCommon.getDeviceUrl("SBJ/GetSleepReport"), postdata, 2);
    }

    @Override
    protected void receive_data_jsonObject(JSONObject mObject, int mode) {
        Log.e("返回参数-->",String.valueOf(mObject));
        if (mode == 1) {
            Log.e("加载--》","1");
            try {
                clickEnable = true;
                // Mode 1 discards all previously appended rows and keeps only this response's
                // list.
                oldListArray = mObject.getJSONArray("list");
                // With pageSize 10: 10 rows move pageIndex from 1 to 2 and keep haveornot at 1; 4
                // rows set haveornot to 0 and leave pageIndex at 1; 0 rows do the same and also
                // show the empty toast.
                if (oldListArray.length() < pageSize) {
                    haveornot = 0;
                    if (oldListArray.length() == 0) {
                        Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    pageIndex++;
                }
                // onRefreshComplete is called on both the success and the exception path, so the
                // header spinner stops even when "list" is missing; in that case oldListArray and
                // the paging state stay unchanged.
                mPullRefreshListView.onRefreshComplete();
                adapter_one.updateListView(oldListArray);
            } catch (Exception e) {
                e.printStackTrace();
                mPullRefreshListView.onRefreshComplete();
            }
        }
        if (mode == 2) {
            Log.e("刷新--》","2");
            try {
                clickEnable = true;
                // Pull-up appends into the array from the last pull-down, or into a new array if
                // no pull-down has filled oldListArray.
                JSONArray newListArray = mObject.getJSONArray("list");
                // Example: after page 1 returned 10 rows, pageIndex is 2; if page 2 returns 4
                // rows, haveornot becomes 0, the list grows to 14, and later pull-ups send
                // nothing.
                if (newListArray.length() < pageSize) {
                    haveornot = 0;
                } else {
                    pageIndex++;
                }
                if (oldListArray == null) {
                    oldListArray = new JSONArray();
                }
                for (int i = 0; i < newListArray.length(); i++) {
                    oldListArray.put(newListArray.get(i));
                }
                mPullRefreshListView.onRefreshComplete();
                adapter_one.updateListView(oldListArray);
            } catch (Exception e) {
                e.printStackTrace();
                mPullRefreshListView.onRefreshComplete();
            }
        }
    }

    @Override
    protected void receive_error_data(int which) {
        // Failures only stop the spinner and leave pageIndex and haveornot untouched, so the next
        // pull asks for the same page again.
        mPullRefreshListView.onRefreshComplete();
    }

    /**
     * Inner class, so it uses the activity's mContext for inflation and startActivity; jsonArray
     * may be null before the first load.
     */
    public class Adapter_One extends BaseAdapter {
        private JSONArray jsonArray;

        public Adapter_One(Context context, JSONArray array) {
            this.jsonArray = array;
        }

        @Override
        public int getCount() {
            return jsonArray == null ? 0 : jsonArray.length();
        }

        @Override
        public Object getItem(int position) {
            try {
                // JSONArray.get throws JSONException for an index out of range; that is caught
                // here and null is returned.
                return jsonArray != null ? jsonArray.get(position) : null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View wrapper;
            final ViewHolder holder;

            // Standard holder reuse: only a fresh view is inflated and gets findViewById lookups,
            // and a recycled convertView brings its holder back from the tag.
            if (convertView == null) {
                wrapper = LayoutInflater.from(mContext).inflate(
                        R.layout.sleep_report_listview, null);
                holder = new ViewHolder(wrapper);
                wrapper.setTag(holder);
            } else {
                wrapper = convertView;
                holder = (ViewHolder) wrapper.getTag();
            }
            JSONObject object = null;
            try {

                object = (JSONObject) jsonArray.get(position);
                Log.e("设置数据-->",String.valueOf(object));
                String heartRate = object.getString("heartRate");
                // sleepQuality is read as an int code; 0, 1 and 2 get their own labels, and every
                // other value, including negative or unknown codes, falls to the last label.
                int sleepQuality = object.getInt("sleepQuality");
                String respiratoryRate = object.getString("respiratoryRate");
                String abnormal = object.getString("abnormal");
                String Quality = "";
                if(sleepQuality==0){
                    Quality="优秀";
                }else if(sleepQuality==1){
                    Quality="良";
                }else if(sleepQuality==2){
                    Quality="一般";
                }else{
                    Quality="差";
                }
                String sleepTime  = object.getString("sleepTime");

                holder.tv_heartRate.setText("平均心率："+heartRate+" "+"(次/分)");
                // The raw sleepTime string is formatted by MyCommon.getFormatTime before display.
                holder.tv_sleepTime.setText("入睡时间："+MyCommon.getFormatTime(sleepTime));
                holder.tv_sleepQuality.setText("睡眠质量："+Quality);
                holder.tv_respiratoryRate.setText("平均呼吸频率："+respiratoryRate+" "+"(次/分)");
                holder.tv_abnormal.setText("异常次数："+abnormal);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Fetched in its own try, so a report without sbjSleepDurationList still gets its text
            // fields bound; the variable then stays null.
            JSONArray sbjSleepDurationList=null;
            try {
                sbjSleepDurationList = object.getJSONArray("sbjSleepDurationList");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final JSONArray finalSbjSleepDurationList = sbjSleepDurationList;
            // The listener is replaced on every bind because a recycled row still carries the
            // listener of the report it showed before.
            holder.tv_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("点击-->",String.valueOf(finalSbjSleepDurationList));
                    Intent intent = new Intent(mContext, SleepDetailsActivity.class);
                    // The array is passed as its string form, which is "null" when the report had
                    // no duration list; SleepDetailsActivity has to parse it back.
                    intent.putExtra("sbjSleepDurationList",String.valueOf(finalSbjSleepDurationList));
                    startActivity(intent);
                }
            });

            return wrapper;
        }

        /**
         * Swaps in the given array and tells the list to redraw; in mode 2 the array is the same
         * object as before, and notifyDataSetChanged is what makes the appended rows appear.
         */
        public void updateListView(JSONArray array) {
            this.jsonArray = array;
            notifyDataSetChanged();
        }

        /**
         * Caches the row's subviews once per inflated view so that getView does no lookups for
         * recycled rows.
         */
        public class ViewHolder {

            private TextView tv_sleepQuality;
            private TextView tv_heartRate;
            private TextView tv_sleepTime;
            private TextView tv_respiratoryRate;
            private TextView tv_abnormal;
            private RelativeLayout ll_out;
            private TextView tv_details;

            ViewHolder(View wrapper) {
                tv_sleepQuality = (TextView)wrapper.findViewById(R.id.tv_sleepQuality);
                tv_heartRate = (TextView)wrapper.findViewById(R.id.tv_heartRate);
                tv_sleepTime = (TextView)wrapper.findViewById(R.id.tv_sleepTime);
                tv_respiratoryRate = (TextView)wrapper.findViewById(R.id.tv_respiratoryRate);
                tv_abnormal = (TextView)wrapper.findViewById(R.id.tv_abnormal);
                ll_out = (RelativeLayout) wrapper.findViewById(R.id.ll_out);
                tv_details =(TextView) wrapper.findViewById(R.id.tv_details);
            }
        }
    }
}
