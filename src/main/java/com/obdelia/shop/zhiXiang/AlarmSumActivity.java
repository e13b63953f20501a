/*
 * Shows the user's alarm records as a paged list that reloads on pull-down and loads more on
 * pull-up. onCreate wires the views and listeners, sets the paging state, then fetches page 1.
 * pulldown_data and pullup_data post the same request and differ only in the return code, 1 or 2,
 * which receive_data_jsonObject uses to either replace oldListArray or append to it. pageIndex,
 * pageSize and haveornot are shared between the refresh listener and the reply handler: a full
 * page advances pageIndex, and a short page sets haveornot to 0, which stops further pull-up
 * requests. Adapter_One renders each JSON record as one row.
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
 * 全部报警
 *
 * */
public class AlarmSumActivity extends Base1Activity {

    private String userCode;
    private ImageButton headerBack;
    private TextView headerTitle;
    /**
     * Next page to request, starting at 1; it advances only after a reply that fills a whole page.
     */
    private int pageIndex;
    private int pageSize;
    private PullToRefreshListView mPullRefreshListView;
    private Adapter_One adapter_one;
    /**
     * All rows loaded so far: a code-1 reply replaces it and a code-2 reply appends to it. It
     * stays null until the first reply, and Adapter_One treats null as an empty list.
     */
    private JSONArray oldListArray;
    /**
     * 1 while more pages may exist, 0 once a reply returned fewer than pageSize rows;
     * onPullUpToRefresh checks it before loading.
     */
    private int haveornot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_sum);
        userCode = ((MyApplication)getApplication()).getUserCode();
        bind_var();
        bind_event();
        // Must run before pulldown_data, because it sets the paging fields and creates the adapter
        // that the reply updates.
        base_set_mothod();
        pulldown_data();
    }

    private void bind_var() {
        headerBack=(ImageButton)findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);

        headerTitle=(TextView)findViewById(R.id.headerTitle);
        headerTitle.setText("全部报警");


        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

    }

    private void base_set_mothod() {

        pageIndex=1;
        pageSize=10;
        haveornot=1;

        // BOTH enables the pull-down header and the pull-up footer.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        // The (true, false) proxy reaches only the header labels; the (false, true) proxy below
        // reaches only the footer labels.
        ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);

        startLabels.setPullLabel("正在下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在玩命加载中...");// 刷新时
        startLabels.setReleaseLabel("放开以刷新");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("正在上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在玩命加载中...");// 刷新时
        endLabels.setReleaseLabel("放开以刷新");// 上拉达到一定距离时，显示的提示


        // oldListArray is still null here, so the list starts empty until updateListView is
        // called.
        adapter_one =new Adapter_One(mContext,oldListArray);
        mPullRefreshListView.getRefreshableView().setAdapter(adapter_one);

    }

    private void bind_event() {

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mContext,System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Resets paging so the refresh asks for page 1 again; the code-1 reply then
                // replaces the whole list.
                pageIndex = 1;
                pageSize = 10;
                haveornot = 1;
                pulldown_data();
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mContext,System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // After a short page there is nothing more to fetch, so the footer spinner is
                // simply ended after 50 ms.
                if(haveornot==1){
                    pullup_data();
                }else{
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

    private View.OnClickListener clickListener= new View.OnClickListener() {
        Intent intent = new Intent();
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.headerBack){ //返回键事件
                finish();
            }
        }
    };

    /**
     * Builds the timed, signed request body; return code 1 marks the reply as a replacement of the
     * list.
     */
    public void pulldown_data(){

        String timestr= MyCommon.getTimestr();
        String sign=MyCommon.getSignTest(timestr);
        JSONObject parameter = new JSONObject();
        try {
            parameter.put("timeStr",timestr);
            parameter.put("sign",sign);
            parameter.put("userCode",userCode);
            parameter.put("pageIndex",pageIndex);
            parameter.put("pageSize",pageSize);
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.e("参数", String.valueOf(parameter));

        // Cleared here and set true again in receive_data_jsonObject.
        clickEnable=false;
        int returncode=1;
        com_post_data_jsonObject(MyCommon.getDeviceUrl("AlarmRecord/PageByUserCode"),parameter,returncode);
    }

    /**
     * Same body as pulldown_data, but with return code 2 so the reply is appended; pageIndex was
     * already moved to the next page by the previous reply.
     */
    private void pullup_data() {
        String timestr= MyCommon.getTimestr();
        String sign=MyCommon.getSignTest(timestr);
        JSONObject parameter = new JSONObject();
        try {
            parameter.put("timeStr",timestr);
            parameter.put("sign",sign);
            parameter.put("userCode",userCode);
            parameter.put("pageIndex",pageIndex);
            parameter.put("pageSize",pageSize);
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.e("参数", String.valueOf(parameter));

        clickEnable=false;
        int returncode=2;
        com_post_data_jsonObject(MyCommon.getDeviceUrl("AlarmRecord/PageByUserCode"),parameter,returncode);

    }



    /** 监听后台返回的参数和状态后的处理
     * @param result 结果
     * @param what 返回自定义码
     */
    @Override
    protected void receive_data_jsonObject(JSONObject result, int what) {
        Log.e("返回参数-->", String.valueOf(result));

        if(what==1){//第一次
            Log.e("加载--》","1");
            try {
                clickEnable=true;
                oldListArray = result.getJSONArray("list");
                // With pageSize 10, a reply of 10 rows moves pageIndex from 1 to 2, while a reply
                // of 4 rows sets haveornot to 0 and leaves pageIndex unchanged. An empty reply
                // also shows a toast.
                if(oldListArray.length()<pageSize){
                    haveornot=0;
                    if(oldListArray.length()==0){
                        Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    pageIndex+=1;
                }

                mPullRefreshListView.onRefreshComplete();
                adapter_one.updateListView(oldListArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(what==2){//刷新
            Log.e("刷新--》","2");
            try {
                clickEnable=true;
                JSONArray listArray = result.getJSONArray("list");

                if(listArray.length()<pageSize){
                    haveornot=0;
                }else{
                    pageIndex+=1;
                }
                // Guards the case where a pull-up reply arrives while no code-1 list has been
                // stored yet.
                if(oldListArray==null){
                    oldListArray=new JSONArray();
                }
                // Each new element is copied into oldListArray, and that same array reference is
                // handed to the adapter.
                for(int i=0;i<listArray.length();i++){
                    oldListArray.put(listArray.get(i));
                }


                mPullRefreshListView.onRefreshComplete();
                adapter_one.updateListView(oldListArray);

            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    @Override
    protected void receive_error_data(int which) {
        // Only stops the spinner; pageIndex and the list are left as they were, so the next pull
        // asks for the same page again.
        mPullRefreshListView.onRefreshComplete();
    }

    /**
     * Keeps a reference to the array it is given; updateListView swaps that reference and redraws.
     */
    public class Adapter_One extends BaseAdapter {
        private JSONArray jsonArray; //信息源
        public Adapter_One(Context context, JSONArray jsonArray) {
            this.jsonArray = jsonArray;
        }

        @Override
        public int getCount() {        //获取个数
            // A null array counts as zero rows.
            return jsonArray == null ? 0 : jsonArray.length();
        }

        @Override
        public Object getItem(int position) {
            Object instance = null;
            try {
                if(jsonArray != null){
                    // JSONArray.get throws for an index out of range; the exception is caught and
                    // null is returned.
                    instance = jsonArray.get(position);
                }
            } catch (Exception e) { e.printStackTrace(); }
            return instance;
        }

        @Override
        public long getItemId(int position) {    //获取ID
            return position;
        }

        @Override
        public View getView(final int position, View re_view, ViewGroup viewGroup) {  //根据位置获取子View
            ViewHolder vh;
            // A recycled row already carries its ViewHolder in its tag, so inflation and
            // findViewById happen only for new rows.
            if (re_view == null) {
                re_view = LayoutInflater.from(mContext).inflate(R.layout.alarm_sum_listview, null);  //实例化子控件
                vh = new ViewHolder(re_view);    //实例化ViewHolder
                re_view.setTag(vh);   //令ViewHolder与控件关联
            } else {
                vh = (ViewHolder) re_view.getTag();    //取出关联ViewHolder
            }
            try {
                // The cast requires each list element to be a JSON object. If a key is missing,
                // getString throws and the row keeps whatever its views already showed.
                JSONObject object = (JSONObject) jsonArray.get(position);
                Log.e("设置数据-->", String.valueOf(object));
                String deviceName=object.getString("deviceName");
                String createTime=object.getString("createTime");
                String remarks=object.getString("remarks");
                final String location=object.getString("location");
                vh.tv_name.setText(deviceName);
                vh.tv_time.setText(MyCommon.getFormatTime(createTime));
                vh.tv_remarks.setText(remarks);
                // The location line is hidden when the value is empty or the text "null", and
                // shown with a label otherwise.
                if(location.equals("")||location==null||location.equals("null")){
                    vh.tv_location.setVisibility(View.GONE);
                }else{
                    vh.tv_location.setVisibility(View.VISIBLE);
                    vh.tv_location.setText("地点："+location);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return re_view;     //返回View
        }

        public void updateListView( JSONArray infos_sources){
            jsonArray = infos_sources ;
            notifyDataSetChanged();
        }

        public class ViewHolder {  //利用内部类来实例化控件
            private TextView tv_name;
            private TextView tv_time;
            private TextView tv_remarks;
            private TextView tv_location;

            ViewHolder(View view) {
                 tv_name= (TextView) view.findViewById(R.id.tv_name);
                 tv_time= (TextView) view.findViewById(R.id.tv_time);
                 tv_remarks= (TextView) view.findViewById(R.id.tv_remarks);
                 tv_location= (TextView) view.findViewById(R.id.tv_location);
            }
        }

    }


}
