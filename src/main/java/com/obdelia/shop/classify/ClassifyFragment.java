/*
 * Fragment version of the category screen: the left list shows first-level classes and the right
 * grid shows the child classes of the chosen one, all from one signed class request. onCreateView
 * computes the status-bar height, inflates and binds views, configures search, refresh and
 * adapters, then sends the request. The reply keeps the parsed groups in groups and builds
 * matching one-per-group rows in leftRows; a left tap maps its row back to its group by position.
 * Pull-to-refresh repeats the request and rebuilds both lists.
 */
package com.obdelia.shop.classify;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdelia.shop.Adapter.classify.ClassifyBean;
import com.obdelia.shop.Adapter.classify.Classify_Left_adapter;
import com.obdelia.shop.Adapter.classify.Classify_Right_Adapter;
import com.obdelia.shop.Adapter.classify.IClassify;
import com.obdelia.shop.BaseFragment;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.common.StatusBarUtil;
import com.obdelia.shop.index.SearchResultActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyFragment extends BaseFragment implements SearchView.OnQueryTextListener, IClassify, OnRefreshListener {

    private SearchView searchView;
    private SmartRefreshLayout classifyRefresh;
    private ListView classifyList;
    private RecyclerView classifyProductList;
    private int statusBarHeight;
    /**
     * Receives this fragment as its IClassify; leftItemClick below is the implementation it can
     * call.
     */
    private Classify_Left_adapter left_adapter = new Classify_Left_adapter(this);
    private Classify_Right_Adapter right_adapter;
    /**
     * Full parsed groups in reply order; index i here matches index i in leftRows.
     */
    private List<ClassifyBean> groups = new ArrayList<>();
    /**
     * Display rows for the left list, one per group, carrying only the name and the selected flag.
     */
    private List<ClassifyBean.GoodsClassGovernmentListBean> leftRows = new ArrayList<>();


    @Override
    protected View bindLayout(LayoutInflater inflater) {
        // Computed here because onCreateView calls bindLayout before bind_var, and initView sizes
        // the placeholder from this value.
        statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
        return inflater.inflate(R.layout.fragment_classify, null);
    }

    @Override
    protected void bind_var(View rootView) {
        initView(rootView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the height must exist before initView runs, and the adapters must be set
        // before the request's reply is handled.
        View root = bindLayout(inflater);
        bind_var(root);
        setView();
        getClassifyList();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View rootView) {
        searchView = rootView.findViewById(R.id.search_view);
        classifyRefresh = rootView.findViewById(R.id.classify_refresh);
        classifyList = rootView.findViewById(R.id.classify_list);
        classifyProductList = rootView.findViewById(R.id.classify_product_list);
        // Sizes the placeholder to the status-bar height and pads its top by the same amount; the
        // cast requires the placeholder's layout params to be RelativeLayout ones.
        View placeholder = rootView.findViewById(R.id.placeholder);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) placeholder.getLayoutParams();
        layoutParams.height = statusBarHeight;
        placeholder.setLayoutParams(layoutParams);
        placeholder.setPadding(0, statusBarHeight, 0, 0);
    }

    private void setView() {
        SearchView.SearchAutoComplete textView = this.searchView.findViewById(androidx.appcompat.R.id.search_src_text);
//设置字号
        textView.setTextSize(14);
//设置字体颜色
        textView.setTextColor(getResources().getColor(R.color.default_gary));


        searchView.setOnQueryTextListener(this);
        searchView.setIconifiedByDefault(false);


        classifyRefresh.setOnRefreshListener(this);
        classifyList.setAdapter(left_adapter);
        right_adapter = new Classify_Right_Adapter();

        // Three-column grid; position 0 spans all three, so with 7 items the rows are [0],
        // [1,2,3], [4,5,6].
        GridLayoutManager manager = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (i == 0) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        classifyProductList.setLayoutManager(manager);
        classifyProductList.setAdapter(right_adapter);
    }

    /**
     * Same user-code lookup and signing as the activity, with no type field and the
     * AppGoodsClassList endpoint; a failed parse sends an empty userCode.
     */
    private void getClassifyList() {
        String data_str = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String time = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(time);
        String userCode = "";
        try {
            JSONObject jsonObject = new JSONObject(data_str);
            JSONObject user = jsonObject.getJSONObject("user");
            userCode = user.getString("userCode");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timeStr", time);
            jsonObject.put("sign", sign);
            jsonObject.put("userCode", userCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = MyCommon.getHttpUrl("/GoodsClassGovernment/AppGoodsClassList");
        // Tag 1 is the only case receive_data_json2 handles here.
        com_post_data_json(url, jsonObject, 1);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Opens SearchResultActivity with the submitted text; returning false keeps the
        // SearchView's default submit action.
        Intent intent = new Intent(mContext, SearchResultActivity.class);
        intent.putExtra("isSearch", true);
        intent.putExtra("searchValue", query);
        startActivity(intent);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    protected void receive_data_json2(Object data, int api_type) {
        // Only tag 1 is handled; other tags leave everything unchanged.
        switch (api_type) {
            case 1:
                try {
                    JSONArray jsonArray = (JSONArray) data;
                    List<ClassifyBean> classifyList = new ArrayList<>();
                    // Each element is a first-level class with its child list; one bad key throws
                    // and abandons the parse, leaving groups, leftRows and both adapters as they
                    // were.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ClassifyBean classifyBean = new ClassifyBean();
                        List<ClassifyBean.GoodsClassGovernmentListBean> goodsClassGovernmentList1 = new ArrayList<>();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        JSONArray goodsClassGovernmentList = jsonObject.getJSONArray("goodsClassGovernmentList");
                        for (int j = 0; j < goodsClassGovernmentList.length(); j++) {
                            JSONObject goodsClassGovernmentListElement = goodsClassGovernmentList.getJSONObject(j);
                            ClassifyBean.GoodsClassGovernmentListBean goodsClassGovernmentListBean = new ClassifyBean.GoodsClassGovernmentListBean();
                            goodsClassGovernmentListBean.setGoodsClassGovernmentList(goodsClassGovernmentListElement.getString("goodsClassGovernmentList"));
                            goodsClassGovernmentListBean.setName(goodsClassGovernmentListElement.getString("name"));
                            goodsClassGovernmentListBean.setIcon(goodsClassGovernmentListElement.getString("icon"));
                            goodsClassGovernmentListBean.setGovernmentCode(goodsClassGovernmentListElement.getString("governmentCode"));
                            goodsClassGovernmentListBean.setStatus(goodsClassGovernmentListElement.getInt("status"));
                            goodsClassGovernmentListBean.setParentGoodsClassGovernmentCode(goodsClassGovernmentListElement.getString("parentGoodsClassGovernmentCode"));
                            goodsClassGovernmentListBean.setGoodsClassCode(goodsClassGovernmentListElement.getString("goodsClassCode"));
                            goodsClassGovernmentListBean.setParentGoodsClassCode(goodsClassGovernmentListElement.getString("parentGoodsClassCode"));
                            goodsClassGovernmentListBean.setGoodsClassGovernmentCode(goodsClassGovernmentListElement.getString("goodsClassGovernmentCode"));
                            goodsClassGovernmentListBean.setIsGroup(goodsClassGovernmentListElement.getInt("isGroup"));
                            goodsClassGovernmentList1.add(goodsClassGovernmentListBean);
                        }
                        classifyBean.setGoodsClassGovernmentList(goodsClassGovernmentList1);
                        classifyBean.setName(jsonObject.getString("name"));
                        classifyBean.setGovernmentCode(jsonObject.getString("governmentCode"));
                        classifyBean.setStatus(jsonObject.getInt("status"));
                        classifyBean.setParentGoodsClassGovernmentCode(jsonObject.getString("parentGoodsClassGovernmentCode"));
                        classifyBean.setGoodsClassCode(jsonObject.getString("goodsClassCode"));
                        classifyBean.setParentGoodsClassCode(jsonObject.getString("parentGoodsClassCode"));
                        classifyBean.setGoodsClassGovernmentCode(jsonObject.getString("goodsClassGovernmentCode"));
                        classifyBean.setIsGroup(jsonObject.getInt("isGroup"));
                        // Only the first group is flagged selected; the flag is copied onto its
                        // left row below.
                        if (i == 0) {
                            classifyBean.setSelect(true);
                        } else {
                            classifyBean.setSelect(false);
                        }
                        classifyList.add(classifyBean);
                    }
                    Log.e("receive_data_json2TAG", "receive_data_json2: " + classifyList.size());
                    // The left column lists the first-level classes; the right one the chosen one's classes.
                    groups = classifyList;
                    // A fresh list on each reply, so a refresh replaces the rows instead of
                    // appending; the rows are new objects rather than the groups, which is why
                    // leftItemClick maps them by position.
                    leftRows = new ArrayList<>();
                    for (ClassifyBean group : classifyList) {
                        ClassifyBean.GoodsClassGovernmentListBean row = new ClassifyBean.GoodsClassGovernmentListBean();
                        row.setName(group.getName());
                        row.setSelect(group.isSelect());
                        leftRows.add(row);
                    }
                    left_adapter.setGoodsClassGovernmentListBean(leftRows);
                    // Shows the first group's children, matching the row flagged selected; an
                    // empty reply leaves the right grid unchanged.
                    if (!classifyList.isEmpty()) {
                        right_adapter.setGoodsClassGovernmentListBean(classifyList.get(0).getGoodsClassGovernmentList());
                    }
                } catch (JSONException e) {
                    Log.e("解析报错TAG", "receive_data_json2: " + e.getMessage());
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Ends the refresh animation after 1000 ms regardless of the reply, then re-requests the
        // tree, which rebuilds groups and leftRows.
        refreshLayout.finishRefresh(1000);
        getClassifyList();
    }

    @Override
    public void leftItemClick(ClassifyBean.GoodsClassGovernmentListBean goodsClassGovernmentListBean) {
        // Finds the tapped row's position in leftRows with indexOf and shows the children of the
        // group at that position, so a tap on row 2 shows the children of groups.get(2); the
        // tapped object must be found in the current leftRows for that position to exist.
        right_adapter.setGoodsClassGovernmentListBean(groups.get(leftRows.indexOf(goodsClassGovernmentListBean)).getGoodsClassGovernmentList());

    }
}
