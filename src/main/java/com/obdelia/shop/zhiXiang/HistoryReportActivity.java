/*
 * Shows the signed-in user's past reports as a pull-to-refresh list, fetched page by page from the
 * "Report/Page" endpoint. onCreate binds views and listeners, sets paging to page 1 of 10 items,
 * attaches an adapter, then loads the first page. A pull down resets paging and requests with flag
 * 1, and that reply replaces the whole list. A pull up requests with flag 2, and that reply is
 * appended, but only while the last page came back full. Each row shows a hospital name, a
 * formatted inspection time and report thumbnails laid out four per row, loaded with Glide.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdelia.shop.BaseActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.myApplication.MyApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryReportActivity extends BaseActivity {
    private ImageButton headerBack;
    private TextView headerTitle;
    private String userCode;
    private PullToRefreshListView mPullRefreshListView;
    private Adapter_One adapter_one;
    /**
     * The array the adapter currently shows. Each flag-1 reply replaces it, and each flag-2 reply
     * grows it in place, so appended items appear without rebinding.
     */
    private JSONArray oldListArray;
    /**
     * pageIndex is the next page to request, starting at 1, and pageSize is the page length, 10.
     * haveornot stays 1 while every reply was full and drops to 0 after a short page, which stops
     * further pull-up requests.
     */
    private int pageIndex,pageSize,haveornot;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        Intent intent = new Intent();

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.headerBack) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_report);
        // userCode is read before the first request because every request body includes it.
        userCode = ((MyApplication) getApplication()).getUserCode();
        bind_var();
        bind_event();
        // Must run after bind_var because it configures mPullRefreshListView, and before
        // pulldown_data so the adapter exists when the first reply arrives.
        base_set_mothod();

        //拉取一次数据
        pulldown_data();
    }

    /*初始化控件，绑定监听*/
    private void bind_var() {
        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("历史报告");
        mPullRefreshListView = (PullToRefreshListView) this.findViewById(R.id.pull_refresh_list);
    }

    //adapter设置
    private void base_set_mothod() {
        //页面加载，初始化参数
        pageIndex = 1;
        pageSize = 10;
        haveornot = 1;

        //上拉下拉模式设置
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        //下拉刷新弹窗动画
        ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);// 顶部下拉刷新标签
        startLabels.setPullLabel("正在下拉刷新...");// 刚下拉时显示的标签
        startLabels.setRefreshingLabel("正在玩命加载中...");// 正在加载时显示的标签
        startLabels.setReleaseLabel("放开以刷新");// 下拉达到一定距离时显示的标签

        //上拉加载弹窗动画
        ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);// 底部上拉刷新标签
        endLabels.setPullLabel("正在上拉刷新...");// 刚上拉时显示的标签
        endLabels.setRefreshingLabel("正在玩命加载中...");// 正在加载时显示的标签
        endLabels.setReleaseLabel("放开以刷新");// 上拉达到一定距离时显示的标签

        //给ListView绑定adapter
        adapter_one = new Adapter_One(mContext, oldListArray);
        // oldListArray is still null here, so the adapter starts with zero rows until the first
        // reply calls updateListView.
        mPullRefreshListView.getRefreshableView().setAdapter(adapter_one);
    }

    /*绑定监听*/
    private void bind_event() {
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            /*下拉刷新*/
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull down restarts paging from page 1, so its reply replaces the list instead
                // of continuing after what was already loaded.
                pageIndex=1;
                pageSize=10;
                haveornot=1;
                pulldown_data();
            }

            /*上拉加载*/
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // haveornot is 0 after a short page, so there is nothing further to fetch.
                if(haveornot==1){
                    pullup_data();
                }else{
                    // With no request sent, no reply will end the refresh, so completion is posted
                    // to run 50 ms later, after this callback has returned, rather than inside it.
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

    /*加载数据*/
    public void pulldown_data(){
        // The time string and its signature go into the body together, so both are derived from
        // the same getTimestr value.
        String timeStr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timeStr);
        JSONObject temp1 = new JSONObject();
        try {
            temp1.put("timeStr", timeStr);
            temp1.put("sign", sign);
            temp1.put("userCode",userCode);
            temp1.put("pageIndex",pageIndex);
            temp1.put("pageSize",pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("参数1",String.valueOf(temp1));
        // clickEnable is turned back on at the start of the reply handling in receive_data_json1.
        clickEnable = false;
        // Flag 1 makes receive_data_json1 treat the reply as a fresh first page.
        com_post_data_json1(MyCommon.getHttpUrl("Report/Page"), temp1, 1);
    }

    private void pullup_data(){
        String timeStr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timeStr);
        JSONObject temp1 = new JSONObject();
        try {
            temp1.put("timeStr", timeStr);
            temp1.put("sign", sign);
            temp1.put("userCode",userCode);
            temp1.put("pageIndex",pageIndex);
            temp1.put("pageSize",pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("参数2",String.valueOf(temp1));
        clickEnable = false;
        // Flag 2 makes receive_data_json1 append the reply to the rows already shown. The previous
        // full reply has already advanced pageIndex, so this asks for the following page.
        com_post_data_json1(MyCommon.getHttpUrl("Report/Page"), temp1, 2);
    }

    /*重写方法获取数据*/
    @Override
    protected void receive_data_json1(JSONObject response, int call_back_flag) {
        if (call_back_flag == 1) {
            Log.e("加载--》", "1");
            try {
                clickEnable = true;
                // getJSONArray throws JSONException when "list" is missing, which jumps to the
                // catch and leaves the previous rows in the adapter.
                oldListArray=response.getJSONArray("list");
                // A short page means there are no more pages. With pageSize 10, a reply of 10
                // items advances pageIndex from 1 to 2 and keeps pull-up active. A reply of 4 sets
                // haveornot to 0 and leaves pageIndex at 1.
                if(oldListArray.length()<pageSize){
                    haveornot=0;
                    if(oldListArray.length()==0){
                        Toast.makeText(mContext, "暂无数据",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    pageIndex=pageIndex+1;
                }
                mPullRefreshListView.onRefreshComplete();
                // The new array object must be handed to the adapter because the adapter keeps its
                // own reference; notifyDataSetChanged alone would keep showing the old array.
                adapter_one.updateListView(oldListArray);
            } catch (Exception e) {
                e.printStackTrace();
                mPullRefreshListView.onRefreshComplete();
            }
        }
        if (call_back_flag == 2) {
            Log.e("刷新--》", "2");
            try {
                clickEnable = true;
                JSONArray newListArray=response.getJSONArray("list");
                if(newListArray.length()<pageSize){
                    haveornot=0;
                }else{
                    pageIndex=pageIndex+1;
                }
                // Covers a pull-up reply that arrives before any first-page reply. A new empty
                // array is created and bound, so the loop below appends into the same array the
                // adapter reads.
                if(oldListArray==null){
                    oldListArray=new JSONArray();
                    adapter_one.updateListView(oldListArray);
                }
                // Items are appended to the array the adapter already holds, so only
                // notifyDataSetChanged is needed. For example, 10 rows shown plus 4 arriving gives
                // 14 rows and sets haveornot to 0.
                for(int i=0;i<newListArray.length();i++){
                    oldListArray.put(newListArray.get(i));
                }
                adapter_one.notifyDataSetChanged();
                mPullRefreshListView.onRefreshComplete();
            } catch (Exception e) {
                e.printStackTrace();
                // The refresh indicator is ended on the failure path too; otherwise it keeps
                // spinning.
                mPullRefreshListView.onRefreshComplete();
            }
        }
    }

    @Override
    protected void receive_error_data(int which) {
        // A failed request produces no reply, so the pull indicator is ended here.
        mPullRefreshListView.onRefreshComplete();
    }

    /**
     * An adapter that reads rows straight from a JSONArray, where each element is one report
     * object with hospitalName, inspectTime and reportImgList.
     */
    public class Adapter_One extends BaseAdapter {
        private JSONArray jsonArray;

        /**
         * The context argument is not kept; views are inflated and images loaded with the
         * activity's mContext.
         */
        public Adapter_One(Context context, JSONArray old_List) {
            this.jsonArray = old_List;
        }

        @Override
        public int getCount() {
            return jsonArray == null ? 0 : jsonArray.length();
        }


        @Override
        public Object getItem(int position) {
            try{
                // An out-of-range position makes get throw JSONException, which is caught so that
                // null is returned.
                return jsonArray == null ? null : jsonArray.get(position);
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        /**
         * Swaps in a different array object and redraws. This is needed whenever the activity
         * replaces oldListArray rather than appending to it.
         */
        public void updateListView(JSONArray list) {
            this.jsonArray = list;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are recycled. A new view and holder are made only when none is given; otherwise
            // the holder stored as the tag is reused, so every field below must be overwritten for
            // the new position.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.old_listview, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            JSONObject local = null;
            /**
             * 设置要显示的数据
             */
            try {
                local= (JSONObject) jsonArray.get(position);
                Log.e("设置数据-->", String.valueOf(local));
                String tv_hospitalName=local.getString("hospitalName");
                String tv_inspectTime=local.getString("inspectTime");
                JSONArray reportImgList=local.getJSONArray("reportImgList");
                viewHolder.tv_hospitalName.setText(tv_hospitalName);
                viewHolder.tv_inspectTime.setText(MyCommon.getFormatTime(tv_inspectTime));
                // A recycled row's holder may still hold the previous item's images, so the list
                // is emptied before it is refilled.
                viewHolder.imageBeans.clear();
                for(int p=0;p<reportImgList.length();p++){
                    JSONObject pic_url = (JSONObject) reportImgList.get(p);
                    String urlPath = pic_url.getString("url");
                    ImageBean imageBean =new ImageBean();
                    // Each "url" value goes through MyCommon.getImgUrl before being stored as the
                    // path Glide loads.
                    imageBean.setPath(MyCommon.getImgUrl(urlPath));
                    viewHolder.imageBeans.add(imageBean);
                    Log.e("图片视图-->", String.valueOf(viewHolder.imageBeans.size()));
                }
                viewHolder.updateLayout();
            } catch (JSONException e) {
                e.printStackTrace();
                viewHolder.tv_hospitalName.setText("");
                viewHolder.tv_inspectTime.setText("");
                viewHolder.imageBeans.clear();
                viewHolder.updateLayout();
            }
            // local stays null if reading the item failed, and the click handler only logs it.
            final JSONObject finalLocal = local;
            viewHolder.ll_out.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /**
                     * 点击列表
                     */
                    Log.e("点击-->", String.valueOf(finalLocal));
                }
            });
            return convertView;
        }

        /**
         * 图片路径
         */
        class ImageBean {
            /**
             * The image address, already passed through getImgUrl.
             */
            private String path;
            public String getPath() {
                return path;
            }
            public void setPath(String path) {
                this.path = path;
            }
        }


        /**
         * Caches a row's child views and the list of images to be drawn into linearlayout1.
         */
        public class ViewHolder {
            private TextView tv_hospitalName,tv_inspectTime;
            private RelativeLayout ll_out;
            private LinearLayout linearLayout = null;
            private ArrayList<ImageBean> imageBeans = new ArrayList<ImageBean>();
            ViewHolder(View convertView) {
                tv_hospitalName = (TextView) convertView.findViewById(R.id.tv_hospitalName);
                tv_inspectTime = (TextView) convertView.findViewById(R.id.tv_inspectTime);
                ll_out = (RelativeLayout) convertView.findViewById(R.id.ll_out);
                linearLayout = (LinearLayout) convertView.findViewById(R.id.linearlayout1);
            }

            /**
             * 更新布局(图片)
             */
            private void updateLayout() {
                // Old image rows are removed first because the holder and its layout are reused
                // across positions.
                linearLayout.removeAllViews();
                LinearLayout layout = null;
                for (int i = 0; i < imageBeans.size(); i++) {
                    //控制图片布局
                    if(i % 4 == 0){
                        // A new horizontal row starts at every fourth image, and the first one is
                        // created at index 0, so layout is never null when an image is added. For
                        // example, 6 images put indexes 0–3 in the first row and 4–5 in a second.
                        layout = new LinearLayout(mContext);
                        layout.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout.addView(layout);
                    }

                    ImageView img = new ImageView(mContext);
                    setImgLayoutParams(img);
                    setImageBitmap(img,imageBeans.get(i).getPath());
                    layout.addView(img);
                }
            }

            private void setImgLayoutParams(ImageView img){
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,0);
                // LayoutParams sizes are in pixels, so each thumbnail is a 140 by 140 pixel square
                // with 20 pixels after it. CENTER_CROP fills that square without stretching the
                // image.
                params.width = 140;
                params.height = params.width;
                params.rightMargin = 20;
                img.setLayoutParams(params);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            /**
             * 加载图片
             *
             * @param img
             * @param url
             */
            private void setImageBitmap(ImageView img, String url) {
                try {
                    // Glide loads the image into the view asynchronously. Any exception thrown
                    // while starting the load is caught, so one bad address does not break the
                    // row.
                    Glide.with(mContext).load(url).into(img);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
