/*
 * Lists the current user's sleep alarms in a pull-to-refresh list, fetched page by page from a
 * device server endpoint. onCreate runs four steps in order: it finds the list view, attaches the
 * refresh listeners, sets paging state and the adapter, and only then requests page 1. A pull down
 * starts again at page 1 and replaces the list, while a pull up requests the next page and appends
 * it. Responses come back in receive_data_jsonObject with the flag given to the request. The
 * adapter holds the same JSONArray that the activity appends to.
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

public class SleepAlarmActivity extends Base1Activity {

    //标题控件
    private ImageButton headerBack; //标题栏返回按钮
    private TextView headerTitle; //标题栏标题

    /**
     * Only the header back button is handled here.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        Intent intent = new Intent();
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.headerBack) {
                SleepAlarmActivity.this.finish();
            }
        }
    };

    //刷新控件
    private PullToRefreshListView mPullRefreshListView; //声明了一个上拉刷新下拉刷新ListView
    private Adapter_One adapter_one;

    /**
     * pageIndex is the next page to request and pageSize is the number of rows per page. haveornot
     * stays 1 while the last reply was a full page and becomes 0 once a short reply shows there is
     * nothing more to load.
     */
    private int pageIndex,pageSize,haveornot;
    /**
     * Null until the first response arrives. After that, the adapter holds this same array, so
     * appending to it changes what the list shows.
     */
    private JSONArray oldListArray;//多少页加起来的数组（默认为空）
    private String userCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_alarm);
        // userCode is read once and sent with every request.
        userCode = ((MyApplication) getApplication()).getUserCode();
        bind_var();//绑定变量
        bind_event();//绑定事件
        base_set_mothod();
        pulldown_data();//获取数据
    }

    //绑定变量
    private void bind_var() {
        //获取按钮信息
        headerBack = findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = findViewById(R.id.headerTitle);
        headerTitle.setText("睡眠报警");//标题栏文字显示

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
    }

    /**
     * 基础操作方法<br>
     * 1.自定义刷新表头<br>
     * 2.自定义刷新表尾<br>
     * 3.设置列表<br>
     */
    private void base_set_mothod() {
        // These must be set before pulldown_data runs in onCreate, because the first request reads
        // pageIndex and pageSize.
        pageIndex = 1;//页码
        pageSize = 10;//每页返回多少条
        haveornot = 1;//判断页数使用（1为有的意思，0为没有的意思）
        /**
         * 1.自定义刷新表头<br>
         * 2.自定义刷新表尾<br>
         */
        // 设置既可以下拉，也可以上拉（刷新或加载更多）
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 自定义ListView的下拉刷新表头布局
        ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("正在下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在玩命加载中...");// 刷新时
        startLabels.setReleaseLabel("放开以刷新");// 下来达到一定距离时，显示的提示
        // 自定义ListView的上拉更多表尾布局
        ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("正在上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在玩命加载中...");// 刷新时
        endLabels.setReleaseLabel("放开以刷新");// 上拉达到一定距离时，显示的提示

        /**
         * 3.设置列表<br>
         */
        // 1.适配数组<br>
        adapter_one = new Adapter_One(mContext, oldListArray);
        // 2.listview内放item的view<br>
        mPullRefreshListView.getRefreshableView().setAdapter(adapter_one);
    }

    /**
     * 绑定事件
     */
    private void bind_event() {
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新操作
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Paging state is reset so that a pull down always fetches page 1 again, and its
                // response replaces the whole list.
                pageIndex = 1; //重新搜索的页码
                pageSize = 10; //每页返回多少条
                haveornot = 1; //判断页数使用（1为有的意思，0为没有的意思）
                // Do work to refresh the list here.
                pulldown_data();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载操作
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // When the last reply was a short page, no request is sent. Instead, the footer's
                // refresh state is ended after a 50 ms delay so the spinner does not stay up.
                if (haveornot == 1) {
                    // Do work to refresh the list here.
                    pullup_data();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 执行该方法代表刷新完毕，隐藏刷新的Header
                            mPullRefreshListView.onRefreshComplete();
                        }
                    }, 50); // 50代表50毫秒，即0.05秒
                }
            }
        });
    }

    //下拉刷新获取数据
    public void pulldown_data() {
        //签名部分
        String time = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(time);

        JSONObject jObj = new JSONObject();
        try {
            jObj.put("timeStr", time);
            jObj.put("sign", sign);

            jObj.put("userCode", userCode);
            // The date range is fixed in the request body; the user does not choose it.
            jObj.put("startTime", "2020-05-20");
            jObj.put("endTime", "2090-10-20");
            jObj.put("pageIndex", pageIndex);
            jObj.put("pageSize", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("参数", jObj + "");

        clickEnable = false;
        // Flag 1 sends the response to the replace branch of receive_data_jsonObject. clickEnable
        // was cleared just above and is set true again when that branch handles the response.
        com_post_data_jsonObject(MyCommon.getDeviceUrl("SBJ/GetSleepAlarm"), jObj, 1);
    }
    //【上拉，查询别的页面】
    private void pullup_data() {
        //签名部分
        String time = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(time);

        JSONObject jObj = new JSONObject();
        try {
            jObj.put("timeStr", time);
            jObj.put("sign", sign);
            jObj.put("userCode", userCode);
            jObj.put("startTime", "2020-05-20");
            jObj.put("endTime", "2090-10-20");
            // pageIndex already points at the next page, because the previous full reply
            // incremented it.
            jObj.put("pageIndex", pageIndex);
            jObj.put("pageSize", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("参数", jObj + "");
        clickEnable = false;
        // Flag 2 sends the response to the append branch.
        com_post_data_jsonObject(MyCommon.getDeviceUrl("SBJ/GetSleepAlarm"), jObj, 2);
    }

    //返回参数
    @Override
    protected void receive_data_jsonObject(JSONObject json, int flag) {
        Log.e("返回参数-->", json + "");

        // Worked example with pageSize 10: a first load returning 10 rows shows them, moves
        // pageIndex to 2 and leaves haveornot at 1. A first load returning 4 rows shows them and
        // sets haveornot to 0, so later pull ups send nothing.
        if (flag == 1) {
            Log.e("加载--》", "1");
            try {
                clickEnable = true;
                // The reply's array replaces oldListArray entirely. getJSONArray throws if "list"
                // is missing or is not an array, and that case ends up in the catch below.
                oldListArray = json.getJSONArray("list");
                if (oldListArray.length() < pageSize) {//如果有的不为一页
                    haveornot = 0;
                    // An empty reply also shows a no-data toast.
                    if (oldListArray.length() == 0) {//如果无数据
                        Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    pageIndex++;//页数加一
                }
                mPullRefreshListView.onRefreshComplete();//显示停止刷新的代码
                // The adapter is pointed at the new array, so the adapter and oldListArray share
                // it for later appends.
                adapter_one.updateListView(oldListArray);
            } catch (Exception e) {
                e.printStackTrace();
                mPullRefreshListView.onRefreshComplete();
                Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }

        if (flag == 2) {
            Log.e("刷新--》", "2");
            try {
                clickEnable = true;
                // Example: with pageIndex 2 and pageSize 10, a reply of 10 rows is appended and
                // moves paging to page 3. A reply of 6 rows is appended and stops further pull
                // ups.
                JSONArray pullupListArray = json.getJSONArray("list");//上拉返回数据
                if (pullupListArray.length() < pageSize) {//如果有的不为一页
                    haveornot = 0;
                } else {
                    pageIndex++;//页数加一
                }
                // If no first page was ever stored, a fresh array is created and handed to the
                // adapter, so rows appended to it are shown.
                if (oldListArray == null) {
                    oldListArray = new JSONArray();
                    adapter_one.updateListView(oldListArray);
                }
                // Rows are appended in the server's order after the rows already shown; no check
                // is made for duplicates.
                for (int i = 0; i < pullupListArray.length(); i++) {//把新数据追加到原数组
                    oldListArray.put(pullupListArray.get(i));
                }
                // The adapter already holds oldListArray, so notifying it is enough to show the
                // appended rows.
                adapter_one.notifyDataSetChanged();
                mPullRefreshListView.onRefreshComplete();//显示停止刷新的代码
            } catch (Exception e) {
                e.printStackTrace();
                mPullRefreshListView.onRefreshComplete();
            }
        }
    }

    @Override
    protected void receive_error_data(int which) {
        // On a failed request only the refresh indicator is stopped; the list and the paging state
        // stay as they were.
        mPullRefreshListView.onRefreshComplete();
    }

    /**
     * adapter的item内容-----开始
     */
    public class Adapter_One extends BaseAdapter {

        private JSONArray jsonArray; //所有数据组合

        public Adapter_One(Context mContext, JSONArray jsonArray) {
            this.jsonArray = jsonArray;
        }

        @Override
        public int getCount() {
            // A null array counts as zero rows, so the list can be attached before any data
            // exists.
            return jsonArray == null ? 0 : jsonArray.length();
        }

        @Override
        public Object getItem(int position) {
            // Returns null both when there is no array and when the position is out of range,
            // because JSONArray.get throws in that case and the exception is caught.
            try {
                if (jsonArray != null) {
                    return jsonArray.get(position);
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated only when no recycled view is offered. A recycled view brings its
            // ViewHolder through the tag, so the findViewById lookups are not repeated.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.sleep_alarm_listview, null);
                holder.tv_alarmType = (TextView) view.findViewById(R.id.tv_alarmType);
                holder.tv_sendDateTime = (TextView) view.findViewById(R.id.tv_sendDateTime);
                holder.ll_out = (RelativeLayout) view.findViewById(R.id.ll_out);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            try {
                final JSONObject jsonObject = (JSONObject) jsonArray.get(position);
                Log.e("设置数据-->", jsonObject + "");
                // getString throws if either key is missing. The catch then leaves the row showing
                // whatever a recycled view displayed before.
                String alarmType = jsonObject.getString("alarmType");
                String sendDateTime = jsonObject.getString("sendDateTime");
                // Known alarm codes are turned into display labels; for example, "heartrate" is
                // shown as 心率异常. Any other code is shown unchanged.
                if(alarmType.equals("sleeplimitstart")){
                    alarmType = "入睡过晚";
                }else if(alarmType.equals("sleeplimitend")){
                    alarmType = "起床过晚";
                }else if(alarmType.equals("onbed")){
                    alarmType = "上床时间过晚";
                }else if(alarmType.equals("outbednumber")){
                    alarmType = "离床次数多于设置值";
                }else if(alarmType.equals("outbedtimeonce")){
                    alarmType = "单次离床时间多于设置值";
                }else if(alarmType.equals("outbedtimecount")){
                    alarmType = "累计离床时间多于设置值";
                }else if(alarmType.equals("bodymove")){
                    alarmType = "体动次数多于设置值";
                }else if(alarmType.equals("heartrate")){
                    alarmType = "心率异常";
                }else if(alarmType.equals("breath")){
                    alarmType = "呼吸率异常";
                }
                holder.tv_alarmType.setText(alarmType);
                // sendDateTime is shown after MyCommon.getFormatTime has reformatted it.
                holder.tv_sendDateTime.setText(MyCommon.getFormatTime(sendDateTime));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
        public class ViewHolder {
            private RelativeLayout ll_out;
            private TextView tv_alarmType;
            private TextView tv_sendDateTime;
        }

        /**
         * Replaces the backing array and redraws the list. When the activity passes oldListArray,
         * the adapter and the activity share one array.
         */
        public void updateListView(JSONArray jsonArray) {
            this.jsonArray = jsonArray;
            this.notifyDataSetChanged();
        }
    }
}
