/*
 * Lists the user's heart-rate and respiratory-rate records, page by page, in a pull-to-refresh
 * list. A pull down resets paging and sends a request with ac 1. A pull up sends the current page
 * with ac 2, and both post the same body to SBJ/GetHeartRateData. receive_data_jsonObject treats
 * ac 1 as a reload that replaces oldListArray and ac 2 as an append to it. After either, the
 * adapter is pointed at that array. A full page advances pageIndex, while a short page sets
 * haveornot to 0 so later pull-ups only close the spinner.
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

/**
 * 心率报告
 */
public class HeartReportActivity extends Base1Activity {

    private ImageButton headerBack;     //标题返回按钮
    private TextView headerTitle;       //标题显示

    /**
     * Next page to request; it starts at 1 and advances only when a reply holds a full page.
     */
    private int pageIndex;             //页码
    private int pageSize;              //每页记录数
    /**
     * 1 means more pages may exist; 0 makes pull-up skip the request.
     */
    private int haveornot;             //是否还有更多数据

    private PullToRefreshListView  mPullRefreshListView; //可刷新列表
    private Adapter_One adapter_one;    //列表适配器
    /**
     * All rows shown so far. It is null until the first reply, and after updateListView the
     * adapter references this same instance.
     */
    private JSONArray oldListArray;
    private String userCode;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_report);

        //获取MyApplication传递数据
        userCode = ((MyApplication) getApplication()).getUserCode();  //用户编号

        // bind_event may run before base_set_mothod because no pull can happen yet.
        // base_set_mothod must precede pulldown_data, since it sets the paging values the request
        // sends and creates the adapter the reply uses.
        bind_var();

        bind_event();

        base_set_mothod();

        pulldown_data();
    }

    //绑定变量
    private void bind_var() {

        headerBack = findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = findViewById(R.id.headerTitle);
        headerTitle.setText("心率报告");

        mPullRefreshListView = findViewById(R.id.pull_refresh_list);
    }

    //方法设置
    private void base_set_mothod() {

        pageIndex = 1;
        pageSize = 10;
        haveornot = 1;
        // BOTH enables the pull-down reload and the pull-up next-page gestures on one list.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("正在下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在玩命加载中...");// 刷新时
        startLabels.setReleaseLabel("放开以刷新");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("正在上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在玩命加载中...");// 刷新时
        endLabels.setReleaseLabel("放开以刷新");// 上拉达到一定距离时，显示的提示

        //设置列表适配器
        adapter_one = new Adapter_One(mContext, oldListArray);

        mPullRefreshListView.getRefreshableView().setAdapter(adapter_one);

    }

    //二次设置
    private void bind_event() {
        //下拉刷新上拉拉取
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() { //拉取监听绑定
            //刷新监听
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { //下拉刷新第一步
                String label = DateUtils.formatDateTime(mContext,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label); //最后更新时间-用本机时间
                // Paging restarts at page 1 so the ac 1 reply replaces the whole list.
                pageIndex = 1;
                pageSize = 10;
                haveornot = 1;
                pulldown_data();                              //下拉具体操作请求
            }

            //拉取监听
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) { //上拉刷新第一步
                String label = DateUtils.formatDateTime(mContext,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label); //最后更新时间-用本机时间
                if (haveornot == 1) {
                    pullup_data();                            //上拉具体操作请求
                } else {
                    // With no more pages, no request is sent; a Handler closes the refresh
                    // indicator 50 ms later instead.
                    new Handler().postDelayed(new Runnable() { //手动设置刷新完成 + 什么时候完成展示
                        @Override
                        public void run() {

                            mPullRefreshListView.onRefreshComplete();
                        }

                    }, 50); // 只展示0.05s 自动消失
                }
            }

        });

    }

    //下拉函数
    public void pulldown_data() {

        //申请api
        String timeStr = MyCommon.getTimestr();
        String Sign = MyCommon.getSignTest(timeStr);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timeStr", timeStr);
            jsonObject.put("sign", Sign);
            jsonObject.put("userCode", userCode);
            // The same fixed date range goes out with every request. The pull-up body is identical
            // in form, and only the ac value differs.
            jsonObject.put("startTime","2020-05-20");
            jsonObject.put("endTime","2090-10-20");
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", pageSize);

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("参数", String.valueOf(jsonObject));

        // clickEnable belongs to the base activity; it is set to true again in
        // receive_data_jsonObject for both ac values.
        clickEnable = false;
        com_post_data_jsonObject(MyCommon.getDeviceUrl("SBJ/GetHeartRateData"), jsonObject, 1);
    }

    //上拉函数
    private void pullup_data() {

        //申请api
        String timeStr = MyCommon.getTimestr();
        String Sign = MyCommon.getSignTest(timeStr);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timeStr", timeStr);
            jsonObject.put("sign", Sign);
            jsonObject.put("userCode", userCode);
            jsonObject.put("startTime","2020-05-20");
            jsonObject.put("endTime","2090-10-20");
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("参数", String.valueOf(jsonObject));

        clickEnable = false;
        com_post_data_jsonObject(MyCommon.getDeviceUrl("SBJ/GetHeartRateData"), jsonObject, 2);
    }

    //左上角点击监听--返回
    private View.OnClickListener clickListener = new View.OnClickListener() {
        Intent intent = new Intent();

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //返回键
                case R.id.headerBack:
                    finish();
                    break;
            }
        }
    };

    //接收返回结果
    @Override
    protected void receive_data_jsonObject(JSONObject jsonObject, int ac) {
        Log.e("返回参数-->", String.valueOf(jsonObject));
        if (ac == 1) {//下拉刷新
            Log.e("加载--》", "1");

            try {
                clickEnable = true;

                // A reply without "list" throws here, and the catch closes the spinner and shows a
                // failure toast. Example with pageSize 10: 10 rows move pageIndex from 1 to 2,
                // while 3 rows set haveornot to 0 and leave pageIndex at 1.
                oldListArray = jsonObject.getJSONArray("list");
                if (oldListArray.length() < pageSize) {
                    haveornot = 0;
                    // The "no data" toast only appears when the first page comes back empty.
                    if (oldListArray.length() == 0) {
                        Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    pageIndex++;
                }

                // 录完、关闭下拉刷新
                mPullRefreshListView.onRefreshComplete();

                // The adapter now holds oldListArray itself, so later appends to it change the
                // adapter's data directly.
                adapter_one.updateListView(oldListArray);     //通知列表适配器更新

            } catch (Exception ex) {
                ex.printStackTrace();
                mPullRefreshListView.onRefreshComplete();
                Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
        if (ac == 2) {//上拉加载
            Log.e("刷新--》", "2");

            try {
                clickEnable = true;

                // Appends to the array of an earlier ac 1 response, or to a new one if none came.
                JSONArray jsonArray = jsonObject.getJSONArray("list");

                // Example: after page 1 returned 10 rows, pageIndex is 2. If page 2 returns 4
                // rows, haveornot drops to 0, and the list grows to 14 rows.
                if (jsonArray.length() < pageSize) {
                    haveornot = 0;
                } else {
                    pageIndex++;
                }

                if (oldListArray == null) {
                    oldListArray = new JSONArray();
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    //合并到原来数组
                    oldListArray.put(jsonArray.get(i));
                }

                // 录完、关闭下拉刷新
                mPullRefreshListView.onRefreshComplete();

                adapter_one.updateListView(oldListArray);     //通知列表适配器更新

            } catch (Exception ex) {
                ex.printStackTrace();
                mPullRefreshListView.onRefreshComplete();
                Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    protected void receive_error_data(int which) {
        // A failed request of either kind only closes the spinner, leaving paging, the list and
        // clickEnable as they were.
        mPullRefreshListView.onRefreshComplete();
    }

    //****************************************************listview适配器**********************************************************************************************************************************************************************************************************************
    public class Adapter_One extends BaseAdapter {
        /**
         * Holds whatever array updateListView last passed in; it stays null until the first reply.
         */
        private JSONArray jsonArray;

        public Adapter_One(Context context, JSONArray jsonArray) {
            this.jsonArray = jsonArray;
        }

        @Override
        public int getCount() {
            // A null array shows as an empty list instead of failing.
            return jsonArray == null ? 0 : jsonArray.length();
        }

        @Override
        public Object getItem(int position) {
            try {
                // An out-of-range position throws JSONException, which is turned into a null item
                // here.
                return jsonArray == null ? null : jsonArray.get(position);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder viewHolder = null;
            // 在界面上绘制出一个item
            if (convertView == null) {
                // Inflated without a parent, and the holder is cached in the view's tag so
                // recycled rows skip the findViewById calls.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.heart_report_listview, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            //=以下是数据获取
            // 获取每条item的数据
            JSONObject json;
                try {
                    // A missing field throws JSONException and is only printed. The recycled row
                    // then keeps the text of the record it showed before.
                    json = (JSONObject) jsonArray.get(position);
                    Log.e("设置数据-->", String.valueOf(json));
                    // 获取每个item的数据cont
                    String heartBeat = json.getString("heartBeat");
                    String respiratoryRate = json.getString("respiratoryRate");
                    String sendDateTime = json.getString("sendDateTime");
                    // 设置item界面参数
                    viewHolder.tv_heartBeat.setText("心率：" + heartBeat + " (次/分)");
                    // The raw sendDateTime string is formatted by MyCommon.getFormatTime before
                    // display.
                    viewHolder.tv_sendDateTime.setText(MyCommon.getFormatTime(sendDateTime));
                    viewHolder.tv_respiratoryRate.setText("呼吸率：" + respiratoryRate + " (次/分)");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            return convertView;
        }

        /**
         * Stores the reference passed in and then redraws; the array is not copied.
         */
        public void updateListView(JSONArray jsonArray) {
            // 将自身里边的list替换为新的list
            this.jsonArray = jsonArray;
            // 刷新listView的显示
            notifyDataSetChanged();
        }

        //====内部类--Listview提速
        public class ViewHolder{

            private RelativeLayout ll_out;

            private  TextView tv_heartBeat;
            private  TextView tv_respiratoryRate;
            private  TextView tv_sendDateTime;

            ViewHolder (View view){

                this.tv_heartBeat = view.findViewById(R.id.tv_heartBeat);
                this.tv_respiratoryRate = view.findViewById(R.id.tv_respiratoryRate);
                this.tv_sendDateTime = view.findViewById(R.id.tv_sendDateTime);
                this.ll_out = view.findViewById(R.id.ll_out);
            }
        }
    }
}
