/*
 * Shows products as a paged two-column grid, fetched either by a name search or by a first-level
 * class code, chosen by the isSearch intent extra. Each fetch posts a JSON body with a timestamp,
 * signature, userCode from stored FrontUser data, page index and page size through the inherited
 * com_post_data_json with request code 1. The reply comes back in receive_data_json2, which
 * appends parsed items to recommends and passes the whole list to the adapter. Pull-to-refresh and
 * submitting a query reset to page 1 with an empty list, while load-more advances the page and
 * appends. The sort tabs only change highlight colours and arrow icons; they trigger no request.
 */
package com.obdelia.shop.index;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obdelia.shop.Adapter.index.indexBean.AppRecommend;
import com.obdelia.shop.Adapter.searchResult.ProductListAdapter;
import com.obdelia.shop.BaseActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果
 */
public class SearchResultActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, SearchView.OnQueryTextListener, View.OnClickListener {

    private RecyclerView searchResultRecycler;
    /**
     * One-based page number sent as pageIndex; reset to 1 by refresh and query submit, incremented
     * by load-more.
     */
    private int pageIndex = 1;//页数
    private final int pageSize = 10;//每页数量
    /**
     * Holds every item loaded so far; it is replaced with a new empty list on refresh or a new
     * query, and receive_data_json2 uses its emptiness to tell a first page from a later one.
     */
    private List<AppRecommend> recommends = new ArrayList<>();//推荐
    private ProductListAdapter productListAdapter = new ProductListAdapter();
    private SmartRefreshLayout indexRefresh;
    private String searchValue;
    private SearchView searchView;
    private LinearLayout progressLayout;
    private AVLoadingIndicatorView avView;
    private ImageView hintImg;
    private TextView hintTxt;
    private LinearLayoutCompat hintLayout;
    private CoordinatorLayout mainContent;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private Toolbar toolbar;
    private TextView tab1;
    private TextView tab2;
    private TextView tab3;
    private TextView tab4;
    private ImageView topArrowImg;
    private ImageView bottomArrowImg;
    /**
     * Flipped each time tab3 is selected; starting true, the first tap highlights the down arrow.
     */
    private boolean isDescending = true;
    private ImageView selectImg;
    /**
     * Picks the endpoint for refresh and load-more; read from the intent, but getProductList
     * forces it true, so once a query is submitted in class mode, later pages come from the name
     * search.
     */
    private boolean isSearch;
    private String goodsClassCode;
    private LinearLayoutCompat barExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        initView();
        initSetView();
    }

    private void initView() {
        // Defaults to false, so a launch without the extra browses by goodsClassCode.
        isSearch = getIntent().getBooleanExtra("isSearch",false);
        barExit=findViewById(R.id.bar_exit);
        searchView = findViewById(R.id.search_view);
        indexRefresh = findViewById(R.id.index_refresh);
        searchResultRecycler = findViewById(R.id.search_result_recycler);
        progressLayout = findViewById(R.id.progress_layout);
        avView = findViewById(R.id.avView);
        hintImg = findViewById(R.id.hint_img);
        hintTxt = findViewById(R.id.hint_txt);
        hintLayout = findViewById(R.id.hint_layout);
        mainContent = findViewById(R.id.main_content);
        appBarLayout = findViewById(R.id.appBarLayout);
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout);
        toolbar = findViewById(R.id.toolbar);
        tab1 = findViewById(R.id.tab1);
        tab2 = findViewById(R.id.tab2);
        tab3 = findViewById(R.id.tab3);
        topArrowImg = findViewById(R.id.top_arrow_img);
        bottomArrowImg = findViewById(R.id.bottom_arrow_img);
        tab4 = findViewById(R.id.tab4);
        selectImg = findViewById(R.id.select_img);
    }

    private void initSetView() {
        progressLayout.setVisibility(View.VISIBLE);
        // The SearchView's inner text field is fetched by its framework id to restyle its size and
        // colour.
        SearchView.SearchAutoComplete textView = searchView.findViewById(R.id.search_src_text);
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(R.color.default_gary));
        searchView.setIconifiedByDefault(false);
        // Highlights the first tab at start; this runs before any listener is attached.
        selectTab(0);
        avView.show();
        // Passing false fills the box without submitting, and the listener is attached only
        // afterwards, so no extra search fires here.
        searchView.setQuery(getIntent().getStringExtra("searchValue"), false);
        searchView.setOnQueryTextListener(this);
        barExit.setOnClickListener(this);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);
        indexRefresh.setOnRefreshListener(this);
        indexRefresh.setOnLoadMoreListener(this);
        // Two columns, scrolling vertically, not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
        searchResultRecycler.setLayoutManager(gridLayoutManager);
        searchResultRecycler.setAdapter(productListAdapter);
        // The first page is requested here by name or by class code; progressLayout stays visible
        // until the reply arrives.
        if (isSearch){
            searchValue = getIntent().getStringExtra("searchValue");
            getProductList();
        }else {
            goodsClassCode = getIntent().getStringExtra("goodsClassCode");
            getProductList1();
        }


    }

    private void getProductList1() {
        // The stored user JSON holds userCode under "user"; if parsing fails, userCode stays ""
        // and the request is still sent.
        String data_str = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String timestr = MyCommon.getTimestr();
        // timeStr and sign are derived from one timestamp value, so both are taken from the same
        // getTimestr result.
        String sign = MyCommon.getSignTest(timestr);
        JSONObject jsonObject;
        String userCode = "";
        try {
            jsonObject = new JSONObject(data_str);
            JSONObject jsonObject1 = jsonObject.getJSONObject("user");
            userCode = jsonObject1.getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject reqData = new JSONObject();
        try {
            reqData.put("timeStr", timestr);
            reqData.put("sign", sign);
            reqData.put("userCode", userCode);
            reqData.put("pageIndex", pageIndex);
            reqData.put("pageSize", pageSize);
            reqData.put("goodsClassCode", goodsClassCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String httpUrl = MyCommon.getHttpUrl("/Goods/PageForFirstClass");
        // Request code 1 routes the reply to the case 1 branch of receive_data_json2.
        com_post_data_json(httpUrl, reqData, 1);
    }

    private void getProductList() {
        // Marks the screen as being in search mode so refresh and load-more keep using this
        // endpoint.
        isSearch=true;
        String data_str = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String timestr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timestr);
        JSONObject jsonObject;
        String userCode = "";
        try {
            jsonObject = new JSONObject(data_str);
            JSONObject jsonObject1 = jsonObject.getJSONObject("user");
            userCode = jsonObject1.getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject reqData = new JSONObject();
        try {
            reqData.put("timeStr", timestr);
            reqData.put("sign", sign);
            reqData.put("userCode", userCode);
            // The search text goes in the "name" field; the class-code request sends
            // goodsClassCode instead.
            reqData.put("name", searchValue);
            reqData.put("pageIndex", pageIndex);
            reqData.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("getProductListTAG", "getProductList: " + reqData.toString());
        String httpUrl = MyCommon.getHttpUrl("/Goods/PageForName");
        com_post_data_json(httpUrl, reqData, 1);
    }


    /**
     * Clears every tab and arrow through initTable, then highlights only the chosen one. For
     * position 2 with isDescending true, the down arrow lights and the flag becomes false; the
     * next tap lights the up arrow and sets it back to true.
     */
    private void selectTab(int position) {
        initTable();
        switch (position) {
            case 0:
                tab1.setTextColor(getResources().getColor(R.color.mainColor));
                break;
            case 1:
                tab2.setTextColor(getResources().getColor(R.color.mainColor));
                break;
            case 2:
                tab3.setTextColor(getResources().getColor(R.color.mainColor));
                if (isDescending) {
                    bottomArrowImg.setImageResource(R.mipmap.down_selector);
                    isDescending = false;
                } else {
                    topArrowImg.setImageResource(R.mipmap.top_selector);
                    isDescending = true;
                }
                break;
            case 3:
                tab4.setTextColor(getResources().getColor(R.color.mainColor));
                selectImg.setImageResource(R.mipmap.down_selector);
                break;
        }
    }

    /**
     * Restores all four tab colours and all three arrow icons to their normal state.
     */
    private void initTable() {
        tab1.setTextColor(getResources().getColor(R.color.global_txtColor));
        tab2.setTextColor(getResources().getColor(R.color.global_txtColor));
        tab3.setTextColor(getResources().getColor(R.color.global_txtColor));
        tab4.setTextColor(getResources().getColor(R.color.global_txtColor));

        topArrowImg.setImageResource(R.mipmap.top_normal);
        bottomArrowImg.setImageResource(R.mipmap.down_normal);
        selectImg.setImageResource(R.mipmap.down_normal);
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        // A new query starts over: new empty list, page 1, and load-more re-enabled in case the
        // last search hit its end.
        searchValue = newText;
        recommends = new ArrayList<>();
        pageIndex = 1;
        indexRefresh.setNoMoreData(false);
        getProductList();
        // Returning false lets the SearchView perform its default submit action as well.
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab1:
                selectTab(0);
                break;
            case R.id.tab2:
                selectTab(1);
                break;
            case R.id.tab3:
                selectTab(2);
                break;
            case R.id.tab4:
                selectTab(3);
                break;
            case R.id.bar_exit:
                finish();
                break;
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The refresh spinner is closed after 1000 ms whether or not the reply has arrived.
        indexRefresh.finishRefresh(1000);
        pageIndex = 1;
        recommends = new ArrayList<>();
        if (isSearch){
            getProductList();
        }else {
            getProductList1();
        }

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        indexRefresh.finishLoadMore(1000);
        // Incremented before the request, so after page 1 this asks for page 2; the load-more
        // spinner is closed after 1000 ms regardless of the reply.
        ++pageIndex;
        if (isSearch){
            getProductList();
        }else {
            getProductList1();
        }
    }

    @Override
    protected void receive_data_json2(Object data, int requestCode) {
        switch (requestCode) {
            case 1:
                try {
                    progressLayout.setVisibility(View.GONE);
                    JSONObject jsonObject = (JSONObject) data;
                    JSONArray list = jsonObject.getJSONArray("list");
                    boolean hasNextPage = jsonObject.getBoolean("hasNextPage");
                    // When the server reports no next page, load-more is disabled until a query
                    // submit re-enables it.
                    if (!hasNextPage) {
                        indexRefresh.setNoMoreData(true);
                    }
                    // An empty page after earlier results changes nothing and returns early; an
                    // empty first page shows the hint and stops load-more.
                    if (recommends.size() > 0) {
                        if (list.length() == 0) {
                            return;
                        }
                    } else {
                        if (list.length() == 0) {
                            hintLayout.setVisibility(View.VISIBLE);
                            indexRefresh.setNoMoreData(true);
                        } else {
                            hintLayout.setVisibility(View.GONE);
                        }
                    }
                    // Each field is read with a strict getter, so a missing key throws
                    // JSONException and ends the loop; items added before it stay in recommends,
                    // but setAppRecommends is skipped.
                    for (int i = 0; i < list.length(); i++) {
                        AppRecommend appRecommend = new AppRecommend();
                        JSONObject jsonObject1 = list.getJSONObject(i);
                        double floorPrice = jsonObject1.getDouble("floorPrice");
                        appRecommend.setFloorPrice(floorPrice);
                        String name = jsonObject1.getString("name");
                        appRecommend.setName(name);
                        String governmentCode = jsonObject1.getString("governmentCode");
                        appRecommend.setGovernmentCode(governmentCode);
                        int status = jsonObject1.getInt("status");
                        appRecommend.setStatus(status);
                        String businessCode = jsonObject1.getString("businessCode");
                        appRecommend.setBusinessCode(businessCode);
                        int goodsType = jsonObject1.getInt("goodsType");
                        appRecommend.setGoodsType(goodsType);
                        String goodsCode = jsonObject1.getString("goodsCode");
                        appRecommend.setGoodsCode(goodsCode);
                        int stock = jsonObject1.getInt("stock");
                        appRecommend.setStock(stock);
                        String head1 = jsonObject1.getString("head1");
                        appRecommend.setHead1(head1);
                        String details = jsonObject1.getString("details");
                        appRecommend.setDetails(details);
                        recommends.add(appRecommend);
                    }
                    progressLayout.setVisibility(View.GONE);
                    // The adapter receives the whole accumulated list, not just the new page.
                    productListAdapter.setAppRecommends(recommends);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
