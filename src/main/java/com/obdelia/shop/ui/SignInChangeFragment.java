/*
 * Shows a paged history of bean records, requested with accountType 2, in a list that gets a
 * header each time the month changes. bind_var finds the views, and bindSet then sends the first
 * page request and wires pull-to-refresh and load-more. Each reply (code 1) is parsed into
 * SignSourceBean rows, which are added to signSourceBeans, and the whole list so far is handed to
 * the adapter. A refresh resets the page to 1 and starts new lists, and load-more moves to the
 * next page. The adapter decides the month headers during binding by comparing each row with the
 * row before it.
 */
package com.obdelia.shop.ui;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInChangeFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    private SmartRefreshLayout signRefresh;
    private RecyclerView signRecycler;
    /**
     * Page number sent by getExchange; a refresh sets it to 1 and each load-more adds 1.
     */
    private int pageIndex = 1;
    private MyAdapter adapter;
    private List<SignSourceBean> changeBeans = new ArrayList<>();
    /**
     * Holds the rows from every page loaded since the last refresh; the adapter is given this same
     * list object.
     */
    private List<SignSourceBean> signSourceBeans = new ArrayList<>();

    @Override
    protected View bindLayout(LayoutInflater inflater) {
        View inflate = inflater.inflate(R.layout.fragment_sign, null);
        return inflate;
    }

    @Override
    protected void bind_var(View inflate) {
        initView(inflate);
        bindSet();
    }

    private void bindSet() {
        getExchange();
        signRefresh.setOnRefreshListener(this);
        signRefresh.setOnLoadMoreListener(this);
        adapter = new MyAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        signRecycler.setLayoutManager(linearLayoutManager);
        signRecycler.setAdapter(adapter);
    }

    private void initView(View inflate) {
        signRefresh = inflate.findViewById(R.id.sign_refresh);
        signRecycler = inflate.findViewById(R.id.sign_recycler);
    }

    private void getExchange() {
        String signFrontUser = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String shareTimeStr = MyCommon.getTimestr();
        String shareSignTest = MyCommon.getSignTest(shareTimeStr);
        String shareUserCode = "";
        try {
            JSONObject shareJSONObject = new JSONObject(signFrontUser);
            JSONObject shareUserJSONObject = shareJSONObject.getJSONObject("user");
            shareUserCode = shareUserJSONObject.getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject shareParams = new JSONObject();
        try {
            shareParams.put("timeStr", shareTimeStr);
            shareParams.put("sign", shareSignTest);
            shareParams.put("userCode", shareUserCode);
            shareParams.put("pageIndex", pageIndex);
            shareParams.put("pageSize", 20);
            // Page size 20, limited to account type 2; the reply comes back as code 1.
            shareParams.put("accountType", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com_post_data_json(MyCommon.getHttpUrl("/LeBeansRecord/Page"), shareParams, 1);
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Ends the refresh animation after a fixed one-second delay, whether or not the reply has
        // arrived.
        refreshLayout.finishRefresh(1000);
        //每次刷新前让页码置为1
        pageIndex = 1;
        // New lists make the next reply start from empty instead of adding to the old pages; until
        // that reply calls setList, the adapter still shows the old list.
        changeBeans = new ArrayList<>();
        signSourceBeans = new ArrayList<>();
        getExchange();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        refreshLayout.finishLoadMore(1000);
        // For example, after page 1 this requests page 2, which holds records 21 to 40.
        pageIndex++;
        getExchange();
    }

    @Override
    protected void receive_data_json2(Object result, int which) {
        switch (which) {
            case 1: //获赚到的乐豆
                try {
                    JSONObject jsonObject = (JSONObject) result;
                    boolean hasNextPage = jsonObject.getBoolean("hasNextPage");
                    // Only ever switches load-more off; a pull to refresh switches it back on when
                    // the refresh finishes.
                    if (!hasNextPage) {
                        signRefresh.setNoMoreData(true);//设置没有更多数据
                    }
                    JSONArray list = jsonObject.getJSONArray("list");
                    // Any missing field makes getInt or getString throw, which ends the loop; rows
                    // parsed before that stay in the list, but setList is not called for this
                    // reply.
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject jsonObject1 = list.getJSONObject(i);
                        SignSourceBean signSourceBean = new SignSourceBean();
                        signSourceBean.setNumber(jsonObject1.getInt("number"));
                        signSourceBean.setType(jsonObject1.getInt("type"));
                        signSourceBean.setCreateTime(MyCommon.formatTime(jsonObject1.getString("createTime")));
                        Log.e("格式化日期TAG", "receive_data_json2: " + formatTime(jsonObject1.getString("createTime")));
                        // Month and year are cut from fixed positions of createTime, so it must
                        // begin in the form yyyy-MM-dd.
                        signSourceBean.setMonth(formatMonthTime(jsonObject1.getString("createTime")));
                        signSourceBean.setYear(formatYearTime(jsonObject1.getString("createTime")));
                        signSourceBean.setUserCode(jsonObject1.getString("userCode"));
                        signSourceBean.setGoodsName(jsonObject1.getString("goodsName"));
                        signSourceBean.setOrderBusinessCode(jsonObject1.getString("orderBusinessCode"));
                        signSourceBean.setLeBeansRecordCode(jsonObject1.getString("leBeansRecordCode"));
                        signSourceBean.setAccountType(jsonObject1.getInt("accountType"));

                        signSourceBeans.add(signSourceBean);
                    }
                    // Passes the whole list built so far, not just this page, and setList
                    // refreshes the view.
                    adapter.setList(signSourceBeans);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * 格式化时间
     *
     * @param substring 日期
     * @return str
     */
    public static String formatTime(String substring) {
        // Keeps the first 10 characters, the yyyy-MM-dd part, and throws
        // StringIndexOutOfBoundsException when the input is shorter.
        String str = substring.substring(0, 10);
        return str;
    }

    public String formatYearTime(String substring) {
        String str = substring.substring(0, 4);
        return str;
    }

    public static String formatMonthTime(String substring) {
        // Characters 5 and 6 keep a leading zero, as in 07; the adapter parses the month to an int
        // for its comparison but shows the text as it is.
        String str = substring.substring(5, 7);
        return str;
    }


    private class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<SignSourceBean> list;

        public void setList(List<SignSourceBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SignInItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.ld_details_item, parent, false));
        }

        @Override
        public int getItemViewType(int position) {
            // Gives each position its own view type, so a holder is never reused for a different
            // position.
            return position;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof SignInItem) {
                // A row gets a header when it is the first row or its month or year differs from
                // the row before it in the list. The flag is set again on every bind.
                boolean newGroup = position == 0 || !list.get(position - 1).getMonth().equals(list.get(position).getMonth()) || !list.get(position - 1).getYear().equals(list.get(position).getYear());
                list.get(position).setTitle(newGroup);
                if (list.get(position).isTitle()) {
                    ((SignInItem) holder).titleLayout.setVisibility(View.VISIBLE);
                    // The header reads 本月 for the current month, 今年 plus the month for another
                    // month of this year, and the year plus the month for any other year.
                    if (Integer.parseInt(list.get(position).getYear()) == DateUtils.getYear()) {
                        if (Integer.parseInt(list.get(position).getMonth()) == DateUtils.getMonth()) {
                            ((SignInItem) holder).monthTxt.setText("本月");
                        } else {
                            ((SignInItem) holder).monthTxt.setText("今年" + list.get(position).getMonth() + "月");
                        }
                    } else {
                        Log.e("不是本年日期", "onBindViewHolder: " + list.get(position).getYear() + "年" + list.get(position).getMonth() + "月");
                        ((SignInItem) holder).monthTxt.setText(list.get(position).getYear() + "年" + list.get(position).getMonth() + "月");

                    }
                } else {
                    ((SignInItem) holder).titleLayout.setVisibility(View.GONE);
                }
                ((SignInItem) holder).changeLdLayout.setVisibility(View.VISIBLE);
                // Type 1 is the daily sign-in and type 2 the daily share; any other type is shown
                // as a purchase of the goods name.
                if (list.get(position).getType() == 1) {
                    ((SignInItem) holder).itemTxt.setText("每日签到");
                } else if (list.get(position).getType() == 2) {
                    ((SignInItem) holder).itemTxt.setText("每日分享");
                } else {
                    ((SignInItem) holder).itemTxt.setText("购买" + list.get(position).getGoodsName());
                }

                ((SignInItem) holder).itemDate.setText(list.get(position).getCreateTime());
                ((SignInItem) holder).itemLd.setText(String.valueOf(list.get(position).getNumber()));
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 before the first reply, while list is still null.
            return list == null ? 0 : list.size();
        }

        private class SignInItem extends RecyclerView.ViewHolder {

            private LinearLayoutCompat titleLayout;
            private TextView monthTxt;
            private TextView itemTxt;
            private TextView itemDate;
            private LinearLayoutCompat addLdLayout;
            private TextView itemLd;
            private LinearLayoutCompat changeLdLayout;
            private TextView signLd;

            /**
             * Looks up each row's views once, when the holder is created.
             */
            public SignInItem(View inflate) {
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
