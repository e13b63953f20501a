/*
 * Shows a two-pane category screen: classes in a list on the left and a grid of goods on the
 * right, both filled from signed POST requests. onCreate reads the IntentState extra, binds views,
 * wires the search box, the refresh layout and both adapters, then requests the class tree. The
 * class reply (tag 1) is flattened into the left list and starts a goods request (tag 2) for its
 * first row, and the goods reply fills the right grid. The IClassify callback leftItemClick issues
 * a new goods request, and pull-to-refresh restarts the chain from the class request.
 */
package com.obdelia.shop.classify;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdelia.shop.Adapter.classify.ClassifyBean;
import com.obdelia.shop.Adapter.classify.Classify_Left_adapter;
import com.obdelia.shop.Adapter.classify.Classify_Right_Adapter;
import com.obdelia.shop.Adapter.classify.IClassify;
import com.obdelia.shop.Adapter.index.indexBean.AppRecommend;
import com.obdelia.shop.BaseActivity;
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

public class ClassifyActivity extends BaseActivity implements SearchView.OnQueryTextListener, IClassify, OnRefreshListener {


    private SearchView searchView;
    private SmartRefreshLayout classifyRefresh;
    private ListView classifyList;
    private RecyclerView classifyProductList;
    private int statusBarHeight;
    /**
     * Receives this activity as its IClassify; leftItemClick below is the implementation it can
     * call.
     */
    private Classify_Left_adapter left_adapter = new Classify_Left_adapter(this);
    private Classify_Right_Adapter right_adapter;
    private TextView reuseTitle;
    /**
     * Read from the IntentState extra in onCreate, 0 when absent; it picks the title text and is
     * sent as the type field of the class request.
     */
    private int intentState = 0;
    /**
     * Sent as pageIndex in every goods request; no shown code changes it, so each request asks for
     * the first page.
     */
    private int pageIndex = 1;
    /**
     * With pageIndex fixed at 1, each goods request asks for up to 100 items of one class.
     */
    private final int pageSize = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
        setContentView(R.layout.activity_classify);
        // Must be read before initView, which uses it to choose the title, and before
        // getClassifyList, which sends it.
        intentState = getIntent().getIntExtra("IntentState", 0);
        initView();
        setView();
        // Called after setView so both adapters are attached before any reply is handed to them.
        getClassifyList();
    }

    private void initView() {
        searchView = findViewById(R.id.search_view);
        classifyRefresh = findViewById(R.id.classify_refresh);
        classifyList = findViewById(R.id.classify_list);
        classifyProductList = findViewById(R.id.classify_product_list);
        reuseTitle = findViewById(R.id.reuse_title);
        // Value 2 selects the first title text; 0, 1 or any other value selects the second.
        if (intentState == 2) {
            reuseTitle.setText("老年商城");
        } else {
            reuseTitle.setText("养老服务");
        }

        // The bar's exit control just finishes the activity.
        findViewById(R.id.bar_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setView() {
        // Reaches the SearchView's inner text field through the AppCompat id so the query text can
        // be restyled.
        SearchView.SearchAutoComplete textView = this.searchView.findViewById(androidx.appcompat.R.id.search_src_text);
//设置字号
        textView.setTextSize(14);
//设置字体颜色
        textView.setTextColor(getResources().getColor(R.color.default_gary));


        searchView.setOnQueryTextListener(this);
        // Keeps the search field expanded instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false);


        classifyRefresh.setOnRefreshListener(this);
        classifyList.setAdapter(left_adapter);
        right_adapter = new Classify_Right_Adapter();

        // Two-column vertical grid for the goods list.
        GridLayoutManager manager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Position 0 spans both columns and every other item takes one: with 5 items, item
                // 0 sits alone on the first row, then items 1–2 and 3–4 share rows.
                if (i == 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        classifyProductList.setLayoutManager(manager);
        classifyProductList.setAdapter(right_adapter);
    }

    /**
     * Builds the class-tree request. The user code comes from the stored FrontUser data_str JSON
     * under user.userCode; if that JSON cannot be parsed or lacks those keys, the exception is
     * printed and an empty userCode is sent. timeStr and sign are both derived from the same time
     * string.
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
            // type carries intentState, so the request differs by the mode the activity was opened
            // in.
            jsonObject.put("type", intentState);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = MyCommon.getHttpUrl("/GoodsClassGovernment/AppGoodsClassList1");
        // Tag 1 routes the reply to the first case of receive_data_json2.
        com_post_data_json(url, jsonObject, 1);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting a query opens SearchResultActivity with isSearch set and the query text;
        // returning false lets the SearchView also run its default submit action.
        Intent intent = new Intent(mContext, SearchResultActivity.class);
        intent.putExtra("isSearch", true);
        intent.putExtra("searchValue", query);
        startActivity(intent);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing alone triggers nothing; only submit starts a search.
        return false;
    }

    @Override
    protected void receive_data_json2(Object data, int api_type) {
        // api_type is the tag passed to com_post_data_json: 1 for the class tree, 2 for a goods
        // page; any other tag is ignored.
        switch (api_type) {
            case 1:
                try {
                    // Case 1 expects a JSONArray of first-level classes, each holding a
                    // goodsClassGovernmentList array of child classes.
                    JSONArray jsonArray = (JSONArray) data;
                    List<ClassifyBean> classifyList = new ArrayList<>();
                    // Any missing key or wrong type throws JSONException, which abandons the whole
                    // parse, so neither adapter is updated.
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
                            // Only the first child of the first group is marked selected; if that
                            // group has no children, no row starts selected, while a later group's
                            // first child still becomes the first left row.
                            if (i == 0 && j == 0) {
                                goodsClassGovernmentListBean.setSelect(true);
                            }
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
                        classifyList.add(classifyBean);
                    }
                    Log.e("receive_data_json2TAG", "receive_data_json2: " + classifyList);
                    // The left list is every group's children joined in order, and the groups
                    // themselves get no row: with groups of 2 and 3 children it holds 5 rows,
                    // group one's two first.
                    List<ClassifyBean.GoodsClassGovernmentListBean> left = new ArrayList<>();
                    for (int j = 0; j < classifyList.size(); j++) {
                        left.addAll(classifyList.get(j).getGoodsClassGovernmentList());
                    }
                    left_adapter.setGoodsClassGovernmentListBean(left);
                    // Loads goods for the first row, the one marked selected when group one has
                    // children; an empty tree leaves the grid as it was.
                    if (!left.isEmpty()) {
                        getProductList(left.get(0).getGoodsClassCode());
                    }
                } catch (JSONException e) {
                    Log.e("解析报错TAG", "receive_data_json2: " + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    // Case 2 expects an object whose list array holds goods; every key read below
                    // must be present, or the JSONException drops the whole page.
                    JSONObject jsonObject = (JSONObject) data;
                    JSONArray list = jsonObject.getJSONArray("list");
                    List<AppRecommend> appRecommends = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        AppRecommend appRecommend = new AppRecommend();
                        JSONObject jsonObject1 = list.getJSONObject(i);
                        appRecommend.setFloorPrice(jsonObject1.getDouble("floorPrice"));
                        appRecommend.setName(jsonObject1.getString("name"));
                        appRecommend.setGovernmentCode(jsonObject1.getString("governmentCode"));
                        appRecommend.setStatus(jsonObject1.getInt("status"));
                        appRecommend.setBusinessCode(jsonObject1.getString("businessCode"));
                        appRecommend.setGoodsType(jsonObject1.getInt("goodsType"));
                        appRecommend.setGoodsCode(jsonObject1.getString("goodsCode"));
                        appRecommend.setStock(jsonObject1.getInt("stock"));
                        appRecommend.setHead1(jsonObject1.getString("head1"));
                        appRecommend.setDetails(jsonObject1.getString("details"));
                        appRecommends.add(appRecommend);
                    }
                    // Hands the parsed page to the grid adapter.
                    right_adapter.setAppRecommends(appRecommends);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void leftItemClick(ClassifyBean.GoodsClassGovernmentListBean goodsClassGovernmentListBean) {
        // Requests goods for the tapped row's goodsClassCode; the grid changes only when that
        // reply comes back as tag 2.
        getProductList(goodsClassGovernmentListBean.getGoodsClassCode());
    }

    /**
     * Same user-code lookup and signing as getClassifyList, plus the paging fields and the class
     * code whose goods are wanted.
     */
    private void getProductList(String goodsClassCode) {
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
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("goodsClassCode", goodsClassCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = MyCommon.getHttpUrl("/Goods/PageForFirstClass");
        // Tag 2 routes the reply to the goods case of receive_data_json2.
        com_post_data_json(url, jsonObject, 2);

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Ends the pull-to-refresh animation after 1000 ms whatever the request's outcome, then
        // reloads the class tree, which in turn reloads goods for the first row.
        refreshLayout.finishRefresh(1000);
        getClassifyList();
    }
}
