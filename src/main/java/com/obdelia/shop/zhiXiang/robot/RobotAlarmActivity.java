/*
 * Shows a paged list of alarm records for the signed-in user, requested from the device service
 * ten at a time. onCreate reads the user code, wires the header and the pull-to-refresh listener,
 * sets the paging state and an empty adapter, then asks for the first page. A pull-down resets
 * paging and requests page one again under tag 1. A pull-up asks for the next page under tag 2,
 * but only while more pages may remain. receive_data_jsonObject handles the replies: it updates
 * pageIndex, the more-pages flag haveornot and the array it shares with Adapter_One.
 */
package com.obdelia.shop.zhiXiang.robot;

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

public class RobotAlarmActivity extends Base1Activity {
    /**
     * pageIndex is the next page to request and starts at 1. haveornot stays 1 while a further
     * page may exist and becomes 0 once a reply holds fewer rows than pageSize.
     */
    private int pageIndex, pageSize, haveornot;
    private TextView headerTitle;
    private ImageButton headerBack;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * These are the rows on screen. Adapter_One holds this same array, so appending into it and
     * notifying the adapter refreshes the list. It stays null until the first tag-1 reply.
     */
    private JSONArray oldListArray;
    private Adapter_One adapter_one;
    private String userCode;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        Intent intent = new Intent();

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.headerBack:
                    finish();
                    break;
            }
        }
    };

    /**
     * Order matters here. bind_var must find the views before bind_event and base_set_mothod use
     * them, and base_set_mothod must set pageIndex and pageSize before pulldown_data puts them in
     * the request.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_sum);
        userCode = ((MyApplication)getApplication()).getUserCode();
        bind_var();
        bind_event();
        base_set_mothod();
        pulldown_data();
    }


    private void bind_var() {
        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("报警数据");
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
    }


    private void base_set_mothod() {
        pageIndex = 1;
        pageSize = 10;
        haveornot = 1;
        // BOTH turns on the pull-down gesture (reload) and the pull-up gesture (next page). The
        // two label sets below belong to the header and the footer.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("正在下拉刷新...");
        startLabels.setRefreshingLabel("正在玩命加载中...");
        startLabels.setReleaseLabel("放开以刷新");

        ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("正在上拉刷新...");
        endLabels.setRefreshingLabel("正在玩命加载中...");
        endLabels.setReleaseLabel("放开以刷新");

        // oldListArray is still null here, so the adapter starts with zero rows until a reply
        // comes in.
        adapter_one = new Adapter_One(mContext, oldListArray);
        mPullRefreshListView.getRefreshableView().setAdapter(adapter_one);
    }

    private void bind_event() {
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> list) {
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                list.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Paging restarts so the reload fetches page one. This also allows pull-ups again
                // after the last page was reached.
                pageIndex = 1;
                pageSize = 10;
                haveornot = 1;
                pulldown_data();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> list) {
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                list.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // When haveornot is 0, no request is sent. The indicator is closed 50 ms later
                // through a Handler, so the gesture ends with the list unchanged.
                if (haveornot == 1) {
                    pullup_data();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPullRefreshListView.onRefreshComplete();
                        }
                    }, 50);
                }
            }
        });
    }

    /**
     * Sends the current pageIndex and pageSize, along with a time string, a signature made from
     * that time string, and deviceType 1. Tag 1 makes receive_data_jsonObject treat the reply as a
     * full reload. clickEnable is cleared here and set again when a reply is handled.
     */
    public void pulldown_data() {
        String timeStr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timeStr);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timeStr", timeStr);
            jsonObject.put("sign", sign);
            jsonObject.put("userCode", userCode);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("deviceType", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("参数", "" + jsonObject);
        clickEnable = false;
        String http_url = MyCommon.getDeviceUrl("AlarmRecord/PageByUserCodeAndDevice");
        com_post_data_jsonObject(http_url, jsonObject, 1);
    }

    /**
     * Builds the same request as pulldown_data and differs only in tag 2. Under that tag,
     * receive_data_jsonObject appends the reply instead of replacing the list.
     */
    private void pullup_data() {
        String timeStr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timeStr);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timeStr", timeStr);
            jsonObject.put("sign", sign);
            jsonObject.put("userCode", userCode);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("deviceType", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("参数", "" + jsonObject);
        clickEnable = false;
        String http_url = MyCommon.getDeviceUrl("AlarmRecord/PageByUserCodeAndDevice");
        com_post_data_jsonObject(http_url, jsonObject, 2);
    }

    /**
     * Any exception, such as a reply without a "list" array, is printed and the refresh indicator
     * is closed. The paging state is then left as it was.
     */
    protected void receive_data_jsonObject(JSONObject jsonObject, int what) {
        Log.e("返回参数-->", "" + jsonObject);
        // Tag 1 replaces the list. Example with pageSize 10: a reply of 10 records moves pageIndex
        // from 1 to 2, so the next pull-up asks for page 2. A reply of 7 records sets haveornot to
        // 0 and leaves pageIndex at 1. A reply of 0 records does the same and also shows the
        // empty-data toast.
        if (what == 1) {
            Log.e("加载--》", "1");
            try {
                clickEnable = true;
                oldListArray = jsonObject.getJSONArray("list");
                if (oldListArray.length() < pageSize) {
                    haveornot = 0;
                    if (oldListArray.length() == 0) {
                        Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    pageIndex++;
                }
                mPullRefreshListView.onRefreshComplete();
                adapter_one.updateListView(oldListArray);
            } catch (Exception e) {
                e.printStackTrace();
                mPullRefreshListView.onRefreshComplete();
            }
        }
        // Tag 2 appends. With pageIndex 2 and a reply of 10 records, the list grows from 10 to 20
        // rows and pageIndex becomes 3. A shorter reply stops further pull-up requests.
        if (what == 2) {
            Log.e("刷新--》", "2");
            try {
                clickEnable = true;
                JSONArray list = jsonObject.getJSONArray("list");
                if (list.length() < pageSize) {
                    haveornot = 0;
                } else {
                    pageIndex++;
                }
                // Appends in place into the array the adapter shares. Without an earlier tag-1
                // reply, a new shared array is created first.
                if (oldListArray == null) {
                    oldListArray = new JSONArray();
                    adapter_one.updateListView(oldListArray);
                }
                for (int i = 0; i < list.length(); i++) {
                    oldListArray.put(list.get(i));
                }
                mPullRefreshListView.onRefreshComplete();
                adapter_one.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
                mPullRefreshListView.onRefreshComplete();
            }
        }
    }

    /**
     * On a failed request, only the refresh indicator is closed; the paging state and the list
     * stay unchanged.
     */
    @Override
    protected void receive_error_data(int which) {
        mPullRefreshListView.onRefreshComplete();
    }

    /**
     * Binds each element of the shared JSONArray to one row of alarm_sum_listview. Each element is
     * read as a JSONObject with deviceName, createTime, remarks and location.
     */
    public class Adapter_One extends BaseAdapter {
        private JSONArray jsonArray;

        public Adapter_One(Context context, JSONArray jsonArray) {
            this.jsonArray = jsonArray;
        }

        public int getCount() {
            // A null array, as before the first reply, counts as an empty list.
            return jsonArray == null ? 0 : jsonArray.length();
        }

        public Object getItem(int position) {
            try {
                return jsonArray == null ? null : jsonArray.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse their ViewHolder. Only new rows are inflated and have their four
            // views looked up.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.alarm_sum_listview, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                JSONObject object = (JSONObject) jsonArray.get(position);
                Log.e("设置数据-->", "" + object);
                String deviceName = object.getString("deviceName");
                String dateTime = object.getString("createTime");
                String remarks = object.getString("remarks");
                String location = object.getString("location");
                holder.tv_name.setText(deviceName);
                holder.tv_time.setText(MyCommon.getFormatTime(dateTime));
                holder.tv_remarks.setText(remarks);
                // The location line is hidden when the value is empty or the text "null". The
                // other branch must set VISIBLE because a recycled row may have been hidden for an
                // earlier record.
                if (location.equals("") || location == null || location.equals("null")) {
                    holder.tv_location.setVisibility(View.GONE);
                } else {
                    holder.tv_location.setVisibility(View.VISIBLE);
                    holder.tv_location.setText("地点：" + location);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Swaps in a new array reference and redraws. Tag-1 replies go through here, while tag-2
         * appends change the current array and only call notifyDataSetChanged.
         */
        public void updateListView(JSONArray jsonArray) {
            this.jsonArray = jsonArray;
            notifyDataSetChanged();
        }

        /**
         * Keeps the four text views of a row in the row's tag, so getView skips the lookups when
         * the row is reused.
         */
        public class ViewHolder {
            private TextView tv_name;
            private TextView tv_time;
            private TextView tv_remarks;
            private TextView tv_location;

            ViewHolder(View view) {
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_remarks = (TextView) view.findViewById(R.id.tv_remarks);
                tv_location = (TextView) view.findViewById(R.id.tv_location);
            }
        }
    }


}
