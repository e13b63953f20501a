/*
 * Shows the user's consultation questions and their replies in a pull-to-refresh list, and lets
 * the user post a new question. Every server call builds a JSON body holding a timestamp, a
 * MyCommon signature and the user code, then sends it through the inherited com_post_data_json1
 * with a type tag. The reply returns to receive_data_json1 with that tag: 1 reloads the first
 * page, 2 appends the next page, and 3 confirms a posted question. Errors go to
 * receive_error_data. The paging fields are shared by the refresh listener and the response
 * handler: a full page advances pageIndex, and a short page sets haveornot to 0 so later pull-ups
 * send no request.
 */
package com.obdelia.shop.ui;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdelia.shop.BaseActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.myApplication.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultActivity extends BaseActivity {

    private String userCode;
    private ImageButton headerBack;
    private TextView headerTitle;

    private EditText et_liuYan;
    private Button bt_submit;

    /**
     * The list control handles both pull directions. Its refresh animation must be ended with
     * onRefreshComplete on every path, including when no request is sent.
     */
    private PullToRefreshListView mPullRefreshListView; //刷新控件
    private Adapter_One adapter_one;
    /**
     * This is the page the next request asks for. It starts at 1 and is incremented only after a
     * full page has arrived.
     */
    private int pageIndex;//分页，当前页面索引
    private int pageSize;//分页，页面容量
    /**
     * This is 1 while more pages may exist. It becomes 0 once a page returns fewer rows than
     * pageSize.
     */
    private int haveornot;//是否有更多
    /**
     * These are the rows on screen. After updateListView the adapter holds this same array object,
     * so appending to it and notifying the adapter shows the new rows.
     */
    private JSONArray oldListArray;//以前的数据


    private View.OnClickListener clickListener = new View.OnClickListener() {
        Intent intent = new Intent();

        public void onClick(View v) {
            if (v.getId() == R.id.headerBack) {
                finish();
            }
            if (v.getId() == R.id.bt_submit) {
                submit();//提交
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult);
        userCode = ((MyApplication) getApplication()).getUserCode();//初始化用户信息
        bind_var();//绑定变量
        bind_event();//绑定事件
        base_set_mothod();//基础设定
        // The order matters: bind_var finds the views that bind_event and base_set_mothod use, and
        // base_set_mothod sets the paging values this first request sends.
        pulldown_data();
    }

    private void bind_var() {
        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("问题咨询");

        et_liuYan = findViewById(R.id.et_liuYan);
        bt_submit = findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(clickListener);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
    }

    //发送留言
    private void submit() {
        String say = et_liuYan.getText().toString();
        // Only a completely empty input is rejected. Text made only of spaces is not trimmed and
        // is sent as it is.
        if (say.equals("")) {
            show_msg("输入内容不能为空");
        } else {
            //参数处理
            String timestr = MyCommon.getTimestr();//当前时间戳
            String sign = MyCommon.getSignTest(timestr);//获取数据安全校验

            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.put("timeStr", timestr);
                jsonParam.put("sign", sign);
                jsonParam.put("userCode", userCode);
                jsonParam.put("question", say);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // clickEnable is cleared while a request is in flight. The type 1 and type 2 handlers
            // set it back, and the type 3 handler relies on the reload it starts to do so.
            clickEnable = false;
            String url = MyCommon.getHttpUrl("ConsultRecord/AppAdd");//获取接口地址
            // Type 3 sends the reply to the branch that clears the input and reloads the list from
            // page 1.
            com_post_data_json1(url, jsonParam, 3);
        }
    }

    //基础设定
    private void base_set_mothod() {
        pageIndex = 1;
        pageSize = 10;
        haveornot = 1;

        //下拉列表设定显示上拉和下拉
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);//上拉和下拉刷新
        //下拉刷新文本提示
        ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("正在下拉刷新...");// 刚下拉时
        startLabels.setRefreshingLabel("正在玩命加载中...");// 正在刷新时
        startLabels.setReleaseLabel("放开以刷新");// 下来达到一定距离时，显示的提示
        //上拉刷新文本提示
        ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("正在上拉刷新...");// 刚下拉时
        endLabels.setRefreshingLabel("正在玩命加载中...");// 正在刷新时
        endLabels.setReleaseLabel("放开以刷新");// 下来达到一定距离时，显示的提示


        //设定适配器
        adapter_one = new Adapter_One(mContext, oldListArray);//实例化
        // oldListArray is still null at this point, so the adapter starts with a count of 0 until
        // the first page arrives.
        mPullRefreshListView.getRefreshableView().setAdapter(adapter_one);//模板加载适配器
    }

    //绑定相关事件
    private void bind_event() {
        //下拉加载事件
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //下拉刷新 Pull down to refresh
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 设定 下来刷新时显示的lastUpd...时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull-down always resets paging, so it reloads from page 1 instead of
                // continuing from where a pull-up stopped.
                pageIndex = 1;
                pageSize = 10;
                haveornot = 1;
                pulldown_data();//加载数据
            }

            //上拉加载 Pull up to load more
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 设定 上拉时拉时显示的lastUpd...时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // When haveornot is 0 no request is sent. Nothing else would then call
                // onRefreshComplete, so the spinner is stopped here after 50 ms.
                if (haveornot == 1) {//有则加载
                    pullup_data();
                } else {//没有就不加载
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

    //加载数据
    public void pulldown_data() {
        //参数处理
        String timestr = MyCommon.getTimestr();//当前时间戳
        String sign = MyCommon.getSignTest(timestr);//获取数据安全校验
        //POST提交
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("timeStr", timestr);
            jsonParam.put("sign", sign);
            jsonParam.put("userCode", userCode);
            jsonParam.put("status", -1);
            jsonParam.put("pageIndex", pageIndex);
            jsonParam.put("pageSize", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("参数1", String.valueOf(jsonParam));
        clickEnable = false;
        String url = MyCommon.getHttpUrl("ConsultRecord/PageApp");//获取接口地址
        // The body matches pullup_data's; only tag 1 differs, and it tells the response handler to
        // replace the list rather than append to it.
        com_post_data_json1(url, jsonParam, 1);
    }

    //上拉加载
    private void pullup_data() {
        //参数处理
        String timestr = MyCommon.getTimestr();//当前时间戳
        String sign = MyCommon.getSignTest(timestr);//获取数据安全校验
        //POST提交
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("timeStr", timestr);
            jsonParam.put("sign", sign);
            jsonParam.put("userCode", userCode);
            jsonParam.put("status", -1);
            jsonParam.put("pageIndex", pageIndex);
            jsonParam.put("pageSize", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("参数2", String.valueOf(jsonParam));
        clickEnable = false;
        String url = MyCommon.getHttpUrl("ConsultRecord/PageApp");//获取接口地址
        com_post_data_json1(url, jsonParam, 2);
    }

    //接收数据,json格式
    @Override
    protected void receive_data_json1(JSONObject jsonObject, int type) {
        if (type == 1) {//下拉加载
            Log.e("加载--》", "1");
            try {
                clickEnable = true;//启用点击事件
                // The whole displayed list is replaced with this page. If the "list" key is
                // missing, this throws before the assignment and the old rows stay.
                oldListArray = jsonObject.getJSONArray("list");//block列表
                // With pageSize 10, a reply of 10 rows moves pageIndex from 1 to 2 for the next
                // pull-up. A reply of 7 rows sets haveornot to 0, and a reply of 0 rows also shows
                // the empty-data toast.
                if (oldListArray.length() < pageSize) {//小于每页数量, 就说明没有更多数据了
                    haveornot = 0;
                    if (oldListArray.length() == 0) {
                        Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    pageIndex++;
                }
                //将数据给listview
                mPullRefreshListView.onRefreshComplete();//停止加载动画
                // The adapter is pointed at the new array object, so later appends to oldListArray
                // reach it.
                adapter_one.updateListView(oldListArray);
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the spinner still stops and the paging state is left as it was.
                mPullRefreshListView.onRefreshComplete();
            }
        }

        if (type == 2) {
            Log.e("刷新--》", "2");
            try {
                clickEnable = true;//启用点击事件
                // For example, page 2 returning 10 rows moves pageIndex to 3, while page 2
                // returning 4 rows sets haveornot to 0.
                JSONArray pullupListArray = jsonObject.getJSONArray("list");
                if (pullupListArray.length() < pageSize) {//小于每页数量,就说明没有更多数据了
                    haveornot = 0;
                } else {
                    pageIndex++;
                }
                // If no first page ever arrived, a fresh array is created and handed to the
                // adapter first, so the appended rows land in the array it reads.
                if (oldListArray == null) {
                    oldListArray = new JSONArray();
                    adapter_one.updateListView(oldListArray);
                }
                // Rows are copied into the existing array one by one. Because the adapter holds
                // that same object, notifyDataSetChanged is enough to show them.
                for (int i = 0; i < pullupListArray.length(); i++) {
                    oldListArray.put(pullupListArray.get(i));
                }
                adapter_one.notifyDataSetChanged();
                //将数据给listview
                mPullRefreshListView.onRefreshComplete();//停止加载动画
            } catch (Exception e) {
                e.printStackTrace();
                mPullRefreshListView.onRefreshComplete();
            }
        }
        // 留言提交返回
        if (type == 3) {
            // 留言成功：清空输入框，从起始页重新获取列表
            et_liuYan.setText("");
            pageIndex = 1;
            pageSize = 10;
            haveornot = 1;
            // This reload's type 1 reply is what sets clickEnable back to true after a post, since
            // this branch does not do it itself.
            pulldown_data();
        }
    }


    @Override
    protected void receive_error_data(int which) {
        // Any failed request only stops the spinner. pageIndex is unchanged, so the next pull asks
        // for the same page again.
        mPullRefreshListView.onRefreshComplete();
    }

    //填充适配器
    public class Adapter_One extends BaseAdapter {
        /**
         * The array is held by reference and may be null, in which case getCount reports 0 rows.
         */
        private JSONArray jsonArray;

        public Adapter_One(Context mContext, JSONArray jsonArray) {
            this.jsonArray = jsonArray;
        }

        //获取总数
        public int getCount() {
            return jsonArray == null ? 0 : jsonArray.length();
        }

        //获取选中项
        public Object getItem(int position) {
            try {
                // An out-of-range position makes get throw. The exception is caught and null is
                // returned.
                return jsonArray == null ? null : jsonArray.get(position);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        //获取选中项id
        public long getItemId(int position) {
            return position;
        }

        //加载ListView的item模板
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows keep their ViewHolder in the view's tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                // mContext here is the activity's inherited field, because the adapter's
                // constructor never stores its own context argument.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.consult_listview, null);//将布局资源文件转换为view
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);//设定每个view的key，方便加速获取

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            try {
                //取出JSON数据
                JSONObject jsonObject = (JSONObject) jsonArray.get(position);
                Log.e("设置数据-->", String.valueOf(jsonObject));
                //分离json
                String question = jsonObject.getString("question");
                String reply = jsonObject.getString("reply");
                viewHolder.tv_question.setText(question);
                // getString returns a JSON null as the text "null", so this check blanks out both
                // a null reply and an empty one.
                if (reply.equals("null") || reply.equals("")) {
                    viewHolder.tv_reply.setText("");
                } else {
                    viewHolder.tv_reply.setText(reply);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }


        //更新数据
        public void updateListView(JSONArray newJsonArray) {
            // The reference is swapped rather than copied, so later appends to the same array
            // appear after notifyDataSetChanged.
            this.jsonArray = newJsonArray;
            notifyDataSetChanged(); //表示数据有变化
        }

        //定义ViewHolder类，当convertView为空时，加载布局，用viewholder做管理
        public class ViewHolder {
            private TextView tv_question;//留言
            private TextView tv_reply;//回复
            private RelativeLayout rl_da;


            //获取到需要设置的view
            ViewHolder(View view) {
                tv_question = (TextView) view.findViewById(R.id.tv_question);
                tv_reply = (TextView) view.findViewById(R.id.tv_reply);
                rl_da = view.findViewById(R.id.rl_da);
            }

        }
    }

}
