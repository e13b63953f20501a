/*
 * Builds the shop's home screen: a spacer as tall as the status bar, a search box and a
 * pull-to-refresh list backed by one IndexAdapter. Once the view is built, it posts two signed
 * requests, one for the home page data (banners and goods) and one for the first-level category
 * list, and it sends both again on every pull-to-refresh. On every resume it asks for the user's
 * opened micro doctor cards. Each request sends the same timeStr, sign and userCode body with a
 * tag from 1 to 4 that matches a case in receive_data_json2, where the JSON reply becomes beans
 * for the adapter. Submitting a search opens SearchResultActivity.
 */
package com.obdelia.shop.index;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdelia.shop.Adapter.index.IndexAdapter;
import com.obdelia.shop.Adapter.index.indexBean.AppFirstClassList;
import com.obdelia.shop.Adapter.index.indexBean.AppRecommend;
import com.obdelia.shop.BaseFragment;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.common.StatusBarUtil;
import com.obdelia.shop.microDoctor.bean.MicroCard;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, SearchView.OnQueryTextListener {
    private RecyclerView indexRecycler;
    private SmartRefreshLayout indexRefresh;
    private SearchView searchView;
    /**
     * Created in bindLayout and kept for the fragment's life. Each reply case fills a different
     * part of this one adapter, so banners, goods, categories and cards all end up in the same
     * list.
     */
    private IndexAdapter adapter = null;
    /**
     * This is the same list instance every time. Case 4 clears and refills it before passing it to
     * the adapter, so repeated resumes do not stack duplicate cards.
     */
    List<MicroCard> microCards = new ArrayList<>();
    // 状态栏高度
    private int statusBarHeight;

    @Override
    protected View bindLayout(LayoutInflater inflater) {
        // Must be read here, before bind_var runs initView, because the placeholder height is set
        // from it. Left at 0, the spacer would collapse.
        statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
        // Made before bind_var starts the requests, so the adapter already exists when a reply is
        // handled.
        adapter = new IndexAdapter(getActivity());
        // Inflated without a parent, so the root's layout_ attributes from the XML are not applied
        // at this point.
        View view = inflater.inflate(R.layout.fragment_index, null);
        return view;
    }

    @Override
    protected void bind_var(View view) {
        initView(view);
        bind_set();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so coming back from another screen reloads
        // the user's cards. The reply is handled by case 4.
        getUserOpen();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: bindLayout sets statusBarHeight and the adapter, and bind_var and the
        // requests it starts rely on both.
        View view = bindLayout(inflater);
        bind_var(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initView(View view) {
        searchView = view.findViewById(R.id.search_view);
        indexRefresh = view.findViewById(R.id.index_refresh);
        indexRecycler = view.findViewById(R.id.index_recycler);
        View placeholder = view.findViewById(R.id.placeholder);
        // 设置占位布局高度为状态栏高度
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) placeholder.getLayoutParams();
        mParams.height = statusBarHeight;
        placeholder.setLayoutParams(mParams);
        // Height and top padding both equal the status bar height. For example, 72 px gives a
        // spacer 72 px tall whose content area starts 72 px down.
        placeholder.setPadding(0,statusBarHeight,0,0);
    }

    private void bind_set() {
        // 搜索文字的大小和颜色
        SearchView.SearchAutoComplete txtSearch = ((SearchView.SearchAutoComplete) searchView.findViewById(androidx.appcompat.R.id.search_src_text));
        // TextView.setTextSize reads a bare number as sp, so this text follows the user's font
        // scale.
        txtSearch.setTextSize(14);
        txtSearch.setTextColor(getResources().getColor(R.color.default_gary));
        // 加载更多禁止
        indexRefresh.setNoMoreData(true);
        // 搜索绑定监听事件
        searchView.setOnQueryTextListener(this);
        // Keeps the query field expanded instead of collapsing it to a search icon.
        searchView.setIconifiedByDefault(false);
        //绑定下拉刷新事件
        indexRefresh.setOnRefreshListener(this);
        //绑定上拉更多事件
        indexRefresh.setOnLoadMoreListener(this);
        // A span count of 1, plus a lookup that gives every position a span size of 1, makes each
        // item fill its row, so the grid acts as a vertical list. Raising the span count would
        // place items side by side unless getSpanSize changes too.
        GridLayoutManager mManager = new GridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false);
        indexRecycler.setLayoutManager(mManager);
        mManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        // 请求首页数据
        getIndexData(1);
        // 一级列表
        getIndexData(2);
    }

    /**
     * 获取首页数据（1：首页数据，其他：一级分类列表）
     */
    private void getIndexData(int mode) {
        // Reads the saved user record. If it is not valid JSON or has no user.userCode, the
        // JSONException is caught, userCode stays an empty string and the request is still sent.
        String data_str = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String timeStr = MyCommon.getTimestr();
        // The sign is derived from this exact timeStr, so both go into the body together, and
        // every call makes a fresh pair.
        String sign = MyCommon.getSignTest(timeStr);
        String userCode = "";
        try {
            // 会员号码
            userCode = new JSONObject(data_str).getJSONObject("user").getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 创建请求参数
        JSONObject json = new JSONObject();
        try {
            json.put("timeStr", timeStr);
            json.put("sign", sign);
            json.put("userCode", userCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Mode 1 posts to the goods page endpoint and tags the reply 1. Any other value (2 in the
        // shown calls) asks for the first-level categories, tagged 2.
        if (mode == 1) {
            com_post_data_json(MyCommon.getHttpUrl("/Goods/PageForApp"), json, 1);
        } else {
            com_post_data_json(MyCommon.getHttpUrl("/GoodsClassGovernment/AppFirstClassList"), json, 2);
        }

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        //结束刷新
        indexRefresh.finishRefresh(1000);
        // 请求数据
        getIndexData(1);
        getIndexData(2);

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        //结束加载
        indexRefresh.finishLoadMore(1000);
    }

    @Override
    protected void receive_data_json2(Object result, int mode) {
        switch (mode) {
            case 1:
                try {
                    // 最新商品
                    List<AppRecommend> appRecommends = new ArrayList<>();
                    // 轮播图
                    List<String> imgUrlList = new ArrayList<>();
                    // Mode 1 expects one object that holds a slideshowList array of image strings
                    // and a goodsDTOList array of goods.
                    JSONObject jsonitem = (JSONObject) result;
                    // 轮播图遍历
                    JSONArray imgUrlListJsonArray = jsonitem.getJSONArray("slideshowList");
                    for (int i = 0; i < imgUrlListJsonArray.length(); i++) {
                        // Each banner entry is appended to the MyCommon.getImgApi prefix, and the
                        // adapter receives the results in reply order.
                        imgUrlList.add(MyCommon.getImgApi + imgUrlListJsonArray.get(i).toString());
                    }
                    // 商品数据获取
                    JSONArray goodsDTOListJsonArray = jsonitem.getJSONArray("goodsDTOList");
                    for (int i = 0; i < goodsDTOListJsonArray.length(); i++) {
                        AppRecommend appRecommend = new AppRecommend();
                        JSONObject bean = goodsDTOListJsonArray.getJSONObject(i);
                        // Every getter throws if its key is missing or has the wrong type, so one
                        // incomplete goods item aborts the whole case. Neither banners nor goods
                        // reach the adapter, because the setters run only after both loops.
                        appRecommend.setFloorPrice(bean.getDouble("floorPrice"));
                        appRecommend.setName(bean.getString("name"));
                        appRecommend.setGovernmentCode(bean.getString("governmentCode"));
                        appRecommend.setStatus(bean.getInt("status"));
                        appRecommend.setBusinessCode(bean.getString("businessCode"));
                        appRecommend.setGoodsType(bean.getInt("goodsType"));
                        appRecommend.setGoodsCode(bean.getString("goodsCode"));
                        appRecommend.setStock(bean.getInt("stock"));
                        appRecommend.setHead1(bean.getString("head1"));
                        appRecommend.setNameMore(bean.getString("nameMore"));
                        appRecommend.setDetails(bean.getString("details"));
                        appRecommends.add(appRecommend);
                    }
                    Log.e("imgUrlListTAG", "receive_data_json2: "+ goodsDTOListJsonArray);
                    // Cases 1 and 2 both attach the same adapter again. Whichever reply arrives
                    // first puts the list on screen, and the later one sets the adapter again with
                    // its own part filled in.
                    adapter.setBannerlist(imgUrlList);
                    adapter.setAppRecommends(appRecommends);
                    indexRecycler.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case 2:
                try {
                    // The category endpoint replies with a bare array, one object per first-level
                    // class.
                    JSONArray jsonitem = (JSONArray) result;
                    List<AppFirstClassList> appFirstClassLists = new ArrayList<>();
                    for (int i = 0; i < jsonitem.length(); i++) {
                        AppFirstClassList bean = new AppFirstClassList();
                        JSONObject item = jsonitem.getJSONObject(i);
                        // As in case 1, a single missing or mistyped field drops the whole
                        // category list, since setAppFirstClassList runs only after the loop.
                        bean.setName(item.getString("name"));
                        bean.setIsGroup(item.getInt("isGroup"));
                        bean.setSort(item.getInt("sort"));
                        bean.setIcon(item.getString("icon"));
                        bean.setGoodsClassGovernmentCode(item.getString("goodsClassGovernmentCode"));
                        bean.setStatus(item.getInt("status"));
                        bean.setGovernmentCode(item.getString("governmentCode"));
                        bean.setGoodsClassCode(item.getString("goodsClassCode"));
                        bean.setParentGoodsClassCode(item.getString("parentGoodsClassCode"));
                        bean.setParentGoodsClassGovernmentCode(item.getString("parentGoodsClassGovernmentCode"));
                        appFirstClassLists.add(bean);
                    }
                    adapter.setAppFirstClassList(appFirstClassLists);
                    indexRecycler.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case 3:
                JSONObject jsonObject = (JSONObject) result;
                try {
                    // recordSize and microUrl are passed straight to the adapter. If either key is
                    // missing, nothing is set.
                    adapter.setIsOpenCard(jsonObject.getInt("recordSize"),jsonObject.getString("microUrl"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    JSONArray microDoctorList = (JSONArray) result;
                    // Cleared first so that each GetUserOpen reply replaces the cards rather than
                    // adding to them. If parsing fails partway, the list keeps the items read so
                    // far and setMicroCards is skipped.
                    microCards.clear();
                    for (int i = 0; i < microDoctorList.length(); i++) {
                        JSONObject item = microDoctorList.getJSONObject(i);
                        MicroCard microCard = new MicroCard();
                        microCard.setPackageType(item.getInt("packageType"));
                        microCard.setStartTime(item.getString("startTime"));
                        microCard.setStopTime(item.getString("stopTime"));
                        microCards.add(microCard);
                    }
                    adapter.setMicroCards(microCards);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 搜索提交事件
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        // The query goes to SearchResultActivity, with isSearch stored as a boolean extra.
        // Returning false lets the SearchView also run its default submit handling.
        Intent intent = new Intent(mContext, SearchResultActivity.class);
        intent.putExtra("isSearch", true);
        intent.putExtra("searchValue", query);
        startActivity(intent);
        return false;
    }

    /**
     * 搜索文字变化事件
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // Nothing happens per keystroke; returning false leaves the change to the SearchView's
        // default handling.
        return false;
    }
    /**
     * 是否开通
     */
    private void checkIsOpen() {
        // Builds the same signed body as getIndexData and posts it tagged 3. Case 3 hands the
        // reply's recordSize and microUrl to the adapter.
        String data_str = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String timeStr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timeStr);
        String userCode = "";
        try {
            // 会员号码
            userCode = new JSONObject(data_str).getJSONObject("user").getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 创建请求参数
        JSONObject json = new JSONObject();
        try {
            json.put("timeStr", timeStr);
            json.put("sign", sign);
            json.put("userCode", userCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com_post_data_json(MyCommon.getHttpUrl("/MicroDoctor/IsNoOpen"), json, 3);
    }
    /**
     * 获取用户已开通的微医生卡
     */
    private void getUserOpen(){
        // Builds the same signed body again, tagged 4. This is called from onResume, and case 4
        // parses the reply into MicroCard items.
        String data_str = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String timeStr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timeStr);
        String userCode = "";
        try {
            // 会员号码
            userCode = new JSONObject(data_str).getJSONObject("user").getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 创建请求参数
        JSONObject json = new JSONObject();
        try {
            json.put("timeStr", timeStr);
            json.put("sign", sign);
            json.put("userCode", userCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com_post_data_json(MyCommon.getHttpUrl("/MicroDoctor/GetUserOpen"), json, 4);
    }
}
