/*
 * Shows a user's bean record history as a paged list that supports pull-to-refresh and load-more.
 * getSource builds a signed request for the current pageIndex and sends it tagged with code 1.
 * receive_data_json2 turns each returned item into a SignSourceBean, appends it to signSourceBeans
 * and hands that list to the adapter. onRefresh starts over at page 1 with a fresh list, and
 * onLoadMore asks for the next page. The adapter draws a month header above the first row of each
 * year-and-month group.
 */
package com.obdelia.shop.ui;

import android.content.res.AssetManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdelia.shop.Adapter.sign_in.sign_bean.SignSourceBean;
import com.obdelia.shop.BaseFragment;
import com.obdelia.shop.R;
import com.obdelia.shop.common.DateUtils;
import com.obdelia.shop.common.MyCommon;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    private RecyclerView signRecycler;
    private SmartRefreshLayout signRefresh;

    /**
     * Holds the rows of every page loaded so far. The adapter is given this same list object, so
     * appended rows show up on its next notify.
     */
    private List<SignSourceBean> signSourceBeans = new ArrayList<>();
    /**
     * Starts at 1. onRefresh resets it and onLoadMore raises it before each request, so getSource
     * always asks for the page held here.
     */
    private int pageIndex = 1;
    private MyAdapter adapter;

    @Override
    protected View bindLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_sign,null);
    }

    @Override
    protected void bind_var(View bindLayout) {
       initView(bindLayout);//绑定ui
        bindSet();//加载数据
    }

    private void initView(View bindLayout){
        signRecycler = bindLayout.findViewById(R.id.sign_recycler);
        signRefresh = bindLayout.findViewById(R.id.sign_refresh);
    }

    /**
     * The refresh listeners and the adapter are attached before the first request, so the list
     * starts with zero rows until the first response arrives.
     */
    private void bindSet(){
        signRefresh.setOnRefreshListener(this);
        signRefresh.setOnLoadMoreListener(this);
        adapter = new MyAdapter();
        LinearLayoutManager layoutManager=new LinearLayoutManager
                (mContext, LinearLayoutManager.VERTICAL,false);
        signRecycler.setLayoutManager(layoutManager);
        signRecycler.setAdapter(adapter);
        getSource();//获取数据
    }

    private void getSource(){
        // The stored value should be JSON holding user.userCode. If it is absent or malformed, the
        // JSONException is caught, UserCode stays "" and the request is still sent.
        String str = MyCommon.get_sp(mContext, "FrontUser", "data_str");//sp取值
        String timestr = MyCommon.getTimestr();//获取时间
        // The sign is built from the same timestamp that is sent as timeStr, so both fields come
        // from one moment.
        String signTest = MyCommon.getSignTest(timestr);
        String UserCode= "";
        try {
            JSONObject jsonObject = new JSONObject(str);
            JSONObject userObject = jsonObject.getJSONObject("user");
            UserCode = userObject.getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject object = new JSONObject();
        try {
            object.put("timeStr",timestr);//时间戳
            object.put("sign", signTest);//加密串
            object.put("userCode",UserCode);
            object.put("pageIndex",pageIndex);
            // The page size is fixed at 20, and pageIndex picks which page is returned.
            object.put("pageSize",20);
            object.put("accountType",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String http = MyCommon.getHttpUrl("/LeBeansRecord/Page");//获取前缀
        // Tag 1 marks this response so that receive_data_json2 can recognise it.
        com_post_data_json(http, object, 1);
    }

    /**
     * 提供获取网络请求到的数据的方法
     */
    @Override
    protected void receive_data_json2(Object result, int ResoultCode) {
        // Only responses tagged 1 by getSource are handled, and any other tag is ignored.
        if(ResoultCode == 1) {
            try {
                JSONObject jsonObject = (JSONObject) result;
                boolean hasNextPage = jsonObject.getBoolean("hasNextPage");
                // Once the server reports no next page, the footer is set to no-more-data and
                // further load-more gestures stop asking.
                if(!hasNextPage){
                    signRefresh.setNoMoreData(true);
                }
                // createTime is read three ways: MyCommon.formatTime gives the shown date,
                // formatMonthTime gives the month and formatYearTime gives the year. A missing key
                // throws and skips the rest of the page and the setList call.
                JSONArray list = jsonObject.getJSONArray("list");
                //遍历循环添加数据到集合中
                for (int i = 0; i < list.length(); i++) {
                    JSONObject listObj = list.getJSONObject(i);
                    SignSourceBean bean = new SignSourceBean();
                    bean.setNumber(listObj.getInt("number"));
                    bean.setType(listObj.getInt("type"));
                    bean.setCreateTime(MyCommon.formatTime(listObj.getString("createTime")));
                    Log.e("格式化日期TAG", "receive_data_json2: "+formatTime(listObj.getString("createTime")));
                    bean.setMonth(formatMonthTime(listObj.getString("createTime")));
                    bean.setYear(formatYearTime(listObj.getString("createTime")));
                    bean.setUserCode(listObj.getString("userCode"));
                    bean.setGoodsName(listObj.getString("goodsName"));
                    bean.setOrderBusinessCode(listObj.getString("orderBusinessCode"));
                    bean.setLeBeansRecordCode(listObj.getString("leBeansRecordCode"));
                    bean.setAccountType(listObj.getInt("accountType"));
                    signSourceBeans.add(bean);
                }
                // The same list is passed again, and the adapter rebinds every row so headers and
                // labels are worked out afresh.
                adapter.setList(signSourceBeans);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private JSONObject readJsonFile() {
        try {
            AssetManager assetManager = mContext.getAssets();
            InputStreamReader inputStreamReader = new InputStreamReader(assetManager.open("data.json"), "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            bufferedReader.close();
            inputStreamReader.close();
            JSONObject jsonObject = new JSONObject(stringBuilder.toString());
            JSONObject dataObject = jsonObject.getJSONObject("data");
            return dataObject;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns the first 10 characters, which is the date part of a "yyyy-MM-dd ..." string. A
     * shorter string throws StringIndexOutOfBoundsException.
     */
    public static String formatTime(String time){
     return time.substring(0, 10);
    }
    /**
     * Returns characters 0 to 3, the year, of a "yyyy-MM-..." string.
     */
    public String formatYearTime(String time){
     return time.substring(0, 4);
    }

    /**
     * Returns characters 5 and 6 with any leading zero kept. For "yyyy-07-..." it gives "07",
     * which the adapter later parses as 7.
     */
    public static String formatMonthTime(String time){
        return time.substring(5, 7);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The header closes after 1000 ms whatever happens to the request.
        refreshLayout.finishRefresh(1000);
        pageIndex=1;
        // A new list is made instead of clearing the old one, so the adapter keeps showing the old
        // rows until the first page arrives and setList swaps it in.
        signSourceBeans = new ArrayList<>();
        getSource();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        refreshLayout.finishLoadMore(1000);
        // The page number is raised before the request, so the response for it is appended after
        // the rows already loaded.
        pageIndex++;
        getSource();
    }


    private class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private List<SignSourceBean> list;
        /**
         * Keeps a reference to the caller's list, not a copy, and redraws everything.
         */
        public void setList(List<SignSourceBean> list){
            this.list = list;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SignInItem(LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.ld_details_item,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Every row gets its header state, a label chosen by type, the formatted date and the
            // bean number. Type 1 and type 2 have fixed labels, and any other type shows a
            // purchase label followed by the goods name.
            if(holder instanceof  SignInItem){
                // A row opens a header when it is the first row or its year or month differs from
                // the row before it, so the result does not depend on the order in which rows are
                // bound. The title flag is stored on the bean and is set on every bind.
                if(position == 0 || !list.get(position - 1).getMonth().equals(list.get(position).getMonth())
                        || !list.get(position - 1).getYear().equals(list.get(position).getYear())){
                    list.get(position).setTitle(true);
                }else {
                    list.get(position).setTitle(false);
                }

                // Only title rows show the header, and every other row hides it, because a
                // recycled holder may still be showing a header from earlier.
                if(list.get(position).isTitle()){
                    ((SignInItem)holder).titleLayout.setVisibility(View.VISIBLE);
                    // Year and month are compared as numbers, so "07" equals 7. The current month
                    // shows "本月", another month of this year shows "今年07月", and an older year
                    // shows "yyyy年MM月".
                    if(Integer.parseInt(list.get(position).getYear()) == DateUtils.getYear()){
                        if(Integer.parseInt(list.get(position).getMonth()) == DateUtils.getMonth()){
                            ((SignInItem)holder).monthTxt.setText("本月");
                        }else {
                            ((SignInItem)holder).monthTxt.setText("今年"+list.get(position).getMonth()+"月");
                        }
                    }else {
                        Log.e("不是本年日期", "onBindViewHolder: "+list.get(position).getYear()+"年"+list.get(position).getMonth()+"月" );
                        ((SignInItem)holder).monthTxt.setText(list.get(position).getYear()+"年"+list.get(position).getMonth()+"月");
                    }
                }else {
                    ((SignInItem)holder).titleLayout.setVisibility(View.GONE);
                }

                ((SignInItem)holder).addLdLayout.setVisibility(View.VISIBLE);
                //签到
                if(list.get(position).getType() == 1){
                    ((SignInItem)holder).itemTxt.setText("每日签到");
                }else if(list.get(position).getType() == 2){
                    ((SignInItem)holder).itemTxt.setText("每日分享");
                }else {
                    //购买goodsName商品
                    ((SignInItem)holder).itemTxt.setText("购买"+list.get(position).getGoodsName());
                }
                ((SignInItem)holder).itemDate.setText(list.get(position).getCreateTime());
                ((SignInItem)holder).signLd.setText(list.get(position).getNumber()+"");

            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 until setList has been called once.
            return list == null? 0 : list.size();
        }

        //获取子布局类型
        @Override
        public int getItemViewType(int position) {


            return position;
        }

        /**
         * Looks up the row's views once when the holder is made, so each bind only sets their text
         * and visibility.
         */
        private class SignInItem extends RecyclerView.ViewHolder {
            private LinearLayoutCompat titleLayout;
            private TextView monthTxt;
            private TextView itemTxt;
            private TextView itemDate;
            private LinearLayoutCompat addLdLayout;
            private LinearLayoutCompat changeLdLayout;
            private TextView itemLd;
            private TextView signLd;
            public SignInItem(@NonNull View inflate) {
                super(inflate);
                titleLayout = inflate.findViewById(R.id.title_layout);
                monthTxt = inflate.findViewById(R.id.month_txt);
                itemTxt = inflate.findViewById(R.id.item_txt);
                itemDate = inflate.findViewById(R.id.item_date);
                addLdLayout = inflate.findViewById(R.id.add_ld_layout);
                changeLdLayout = inflate.findViewById(R.id.change_ld_layout);
                itemLd = inflate.findViewById(R.id.item_ld);
                signLd = inflate.findViewById(R.id.sign_ld);
            }
        }
    }
}
