/*
 * Shows the stored user's orders as a paged list filtered by tab, and lets the user cancel an
 * order, pay for it or confirm its receipt. onCreate reads the launch extras and builds matching
 * lists of tab titles and status codes, then fetches page 1. Tab switches, pull-to-refresh and
 * load-more each change status or pageIndex and call getOrderBusiness again. Every server call
 * goes through com_post_data_json with a request code, and receive_data_json2 branches on it: 1
 * fills the list, 2 and 4 reload it, and 3 starts a WeChat or Alipay payment. paySuccess and
 * payError, the IAliPay callbacks, either open a success page or close this one.
 */
package com.obdelia.shop.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.android.material.tabs.TabLayout;
import com.obdelia.shop.Adapter.ItemsRecyclerAdapter;
import com.obdelia.shop.Adapter.PlanTimeCallBack;
import com.obdelia.shop.BaseActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.CustomDialog;
import com.obdelia.shop.common.LoadingDialogUtil;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.index.handler.AliPayHandler;
import com.obdelia.shop.index.handler.IAliPay;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 订单列表页面
public class MyOrdersActivity extends BaseActivity implements View.OnClickListener, IAliPay {

    private RecyclerView orderRecycler;
    private String flag;
    private LinearLayoutCompat tabBarLayout;
    private LinearLayoutCompat barExit;
    private LinearLayoutCompat hintLayout;
    private TextView reuseTitle;
    private AVLoadingIndicatorView avView;
    private String title;
    private ImageView hintImg;
    private TextView hintTxt;
    private LinearLayout progressLayout;
    /**
     * Sent unchanged as orderType in every list request; the extra defaults to 1.
     */
    private int orderType;
    private SmartRefreshLayout orderRefresh;
    /**
     * Holds the orders of every page loaded so far for the current tab. After setJsonObjectList
     * the adapter holds this same list. Whenever the list restarts at page 1, it is replaced by a
     * new empty list rather than cleared, and receive_data_json2 reads an empty list as meaning
     * page 1.
     */
    private List<JSONObject> jsonObjectList = new ArrayList<>();
    private TabLayout baseTablayout;
    private List<String> tabTitleList = new ArrayList<>();
    private final OrderAdapter adapter = new OrderAdapter();
    /**
     * Server status code for each tab, in the same order as tabTitleList; index 0 holds -1 for the
     * all-orders tab.
     */
    private List<Integer> statusList = new ArrayList<>();
    /**
     * Index of the selected tab, not a status code. getOrderBusiness maps it through statusList,
     * so tab 2 of the normal list sends status 1.
     */
    private int status = 0;
    /**
     * 1-based page number sent to the server. It is reset to 1 on refresh, tab change, cancel and
     * confirm, and raised by one on each load-more.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    /**
     * The what value of the Message posted to aliPayHandler when the Alipay call returns.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Method picked in the pay popup: "" for none, "wx" or "ali". onPay sends it as payType.
     */
    private String payType = "";

    /**
     * Loading dialog shown while the pay request is in flight; either the code-3 response or the
     * code-3 error closes it.
     */
    private Dialog mLoadingDialog;
    private PopupWindow mPopupWindow;

    private ImageView wxCheckBox;
    private ImageView zfbCheckBox;
    private Button btnPay;
    private LinearLayoutCompat wxSelectLayout;
    private LinearLayoutCompat zfbSelectLayout;

    /**
     * Receives the Alipay result message; it is built with this activity as its IAliPay.
     */
    private AliPayHandler aliPayHandler = new AliPayHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);

        // initView must run first, because initData reads flag and viewBind uses the views it
        // finds. viewBind adds the tab listener only after tab 0 is selected, so the listener does
        // not fire here and getOrderBusiness below makes the only first-page request.
        initView();
        initData();
        initAdapter();
        viewBind();
        getOrderBusiness();
    }

    private void initAdapter() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        orderRecycler.setLayoutManager(manager);
        orderRecycler.setAdapter(adapter);
    }

    private void initData() {
        // Both lists are rebuilt so that their indexes line up and tab i sends statusList.get(i).
        // Normal lists get 9 tabs with statuses -1 and 0..7; other lists get 8 tabs with statuses
        // -1 and 10..16.
        tabTitleList = new ArrayList<>();
        statusList = new ArrayList<>();
        tabTitleList.add("全部");
        tabTitleList.add("待付款");
        statusList.add(-1);
        // flag comes from the launching intent and is set by initView first. Any value other
        // than "normal" builds the service-order tabs.
        if (flag.equals("normal")) {
            tabTitleList.add("待发货");
            tabTitleList.add("待收货");
            tabTitleList.add("交易成功");
            tabTitleList.add("退款中");
            tabTitleList.add("交易关闭");
            tabTitleList.add("交易取消");
            tabTitleList.add("已评价");
            // Adds 0..7, so tab 1 (待付款) maps to 0 and tab 8 (已评价) maps to 7.
            for (int i = 0; i < 8; i++) {
                statusList.add(i);
            }
        } else {
            tabTitleList.add("待接单");
            tabTitleList.add("已接单");
            tabTitleList.add("服务中");
            tabTitleList.add("服务完成");
            tabTitleList.add("交易取消");
            tabTitleList.add("已评价");
            // Adds 10..16, so tab 1 (待付款) maps to 10 and tab 7 (已评价) maps to 16, matching the 10
            // to 16 cases in onBindViewHolder.
            for (int i = 10; i < 17; i++) {
                statusList.add(i);
            }
        }
    }

    private void initView() {
        setSwipeBackEnable(false);
        // Callers that name no kind (the pay pages) open the normal orders, as orderType's default does.
        flag = getIntent().hasExtra("flag") ? getIntent().getStringExtra("flag") : "normal";
        title = getIntent().hasExtra("title") ? getIntent().getStringExtra("title") : "普通订单";
        // When the extra is absent, orderType falls back to 1.
        orderType = getIntent().getIntExtra("orderType", 1);

        barExit = findViewById(R.id.bar_exit);
        reuseTitle = findViewById(R.id.reuse_title);
        baseTablayout = findViewById(R.id.base_tablayout);
        orderRefresh = findViewById(R.id.order_refresh);
        orderRecycler = findViewById(R.id.order_recycler);
        tabBarLayout = findViewById(R.id.tabBarLayout);
        hintLayout = findViewById(R.id.hint_layout);
        hintImg = findViewById(R.id.hint_img);
        hintTxt = findViewById(R.id.hint_txt);
        progressLayout = findViewById(R.id.progress_layout);
        avView = findViewById(R.id.avView);
    }

    private void viewBind() {
        // The loading overlay stays up until the first code-1 response hides it.
        progressLayout.setVisibility(View.VISIBLE);
        hintImg.setImageResource(R.mipmap.ic_no_order);
        hintTxt.setText("暂无订单");

        reuseTitle.setText(title);
        barExit.setOnClickListener(this);
        // Tabs are added and tab 0 is selected before the listener below is registered, so these
        // selections trigger no request.
        setTabLayout();
        Objects.requireNonNull(baseTablayout.getTabAt(0)).select();

        orderRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // finishRefresh(1000) ends the pull animation after one second whatever the
                // request does; the overlay shown next covers the wait instead.
                orderRefresh.finishRefresh(1000);
                progressLayout.setVisibility(View.VISIBLE);
                // A new list rather than clear(), so the adapter keeps showing the old orders
                // until the page-1 response replaces them.
                jsonObjectList = new ArrayList<>();
                pageIndex = 1;
                getOrderBusiness();
            }
        });

        orderRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the next page. An empty answer marks no more data and leaves the list
                // as it is.
                orderRefresh.finishLoadMore(1000);
                pageIndex += 1;
                getOrderBusiness();
            }
        });

        baseTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                progressLayout.setVisibility(View.VISIBLE);
                jsonObjectList = new ArrayList<>();
                // The position indexes statusList in getOrderBusiness. Tapping the tab that is
                // already selected does nothing, since onTabReselected is empty.
                status = tab.getPosition();
                pageIndex = 1;
                getOrderBusiness();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back control in the bar is handled; other ids fall through.
        switch (view.getId()) {
            case R.id.bar_exit:
                finish();
                break;
        }
    }

    private void setTabLayout() {
        for (int i = 0; i < tabTitleList.size(); i++) {
            baseTablayout.addTab(baseTablayout.newTab().setText(tabTitleList.get(i)));
        }
        baseTablayout.getTabAt(0).select();
    }

    private void getOrderBusiness() {
        // 订单列表
        String data_str = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String timestr = MyCommon.getTimestr();
        // The sign is computed from this same timestr, which is sent next to it as timeStr.
        String sign = MyCommon.getSignTest(timestr);
        String userCode = "";
        // Takes user.userCode from the cached login JSON. If the text does not parse or lacks that
        // path, the JSONException is printed and an empty userCode is sent.
        try {
            JSONObject object_user = new JSONObject(data_str);
            JSONObject user = object_user.getJSONObject("user");
            userCode = user.getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timeStr", timestr);
            jsonObject.put("sign", sign);
            jsonObject.put("userCode", userCode);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", pageSize);
            // Maps the selected tab index to its server status code.
            jsonObject.put("status", statusList.get(status));
            jsonObject.put("orderType", orderType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(MyCommon.getHttpUrl("/OrderBusiness/PageForUser"), "getOrderBusiness: " + jsonObject.toString());
        // Request code 1 routes the reply to the list branch of receive_data_json2.
        com_post_data_json(MyCommon.getHttpUrl("OrderBusiness/PageForUserByStatus"), jsonObject, 1);
    }

    @Override
    protected void receive_data_json2(Object jsonObject, int what_doing) {
        // Branches on the request code given to com_post_data_json: 1 is a list page, 2 a cancel,
        // 3 a pay request and 4 a receipt confirmation.
        if (what_doing == 1) {
            try {
                JSONObject jsonObject1 = (JSONObject) jsonObject;
                // The overlay is hidden before parsing. If the response lacks
                // pageInfoOrderBusinessDTO or list, the overlay still clears, the JSONException is
                // printed and the list is left unchanged.
                progressLayout.setVisibility(View.GONE);
                JSONObject pageInfoOrderBusinessDTO = jsonObject1.getJSONObject("pageInfoOrderBusinessDTO");
                JSONArray list = pageInfoOrderBusinessDTO.getJSONArray("list");

                // An empty jsonObjectList means this is page 1, since every restart replaces it
                // with a new list. For example, page 1 with 0 rows shows the empty hint, while
                // page 3 with 0 rows only sets no-more-data.
                if (jsonObjectList.size() == 0) {
                    if (list.length() == 0) {
                        // The adapter is handed the empty list so the previous tab's orders
                        // disappear behind the hint.
                        adapter.setJsonObjectList(jsonObjectList);
                        hintLayout.setVisibility(View.VISIBLE);
                        orderRefresh.setNoMoreData(true);
                        return;
                    } else {
                        hintLayout.setVisibility(View.GONE);
                        orderRefresh.setNoMoreData(false);
                    }
                } else {
                    if (list.length() == 0) {
                        orderRefresh.setNoMoreData(true);
                        return;
                    } else {
                        orderRefresh.setNoMoreData(false);
                    }
                }

                // Rows are appended to the shared list, and setJsonObjectList then calls
                // notifyDataSetChanged; two full pages of 20 leave 40 rows.
                for (int i = 0; i < list.length(); i++) {
                    jsonObjectList.add(list.getJSONObject(i));
                }
                adapter.setJsonObjectList(jsonObjectList);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (what_doing == 2) {
            // 取消订单
            MyCommon.showScreenCenterToast(mContext, "取消成功");
            progressLayout.setVisibility(View.VISIBLE);
            // After a successful cancel, the current tab reloads from page 1.
            jsonObjectList = new ArrayList<>();
            pageIndex = 1;
            getOrderBusiness();
        } else if (what_doing == 3) {
            // 去支付
            LoadingDialogUtil.closeDialog(mLoadingDialog);
            try {
                JSONObject jsonObject1 = (JSONObject) jsonObject;
                // This local payType comes from the server reply, shadows the field and picks the
                // SDK. A value other than wx or ali starts no payment.
                String payType = jsonObject1.getString("payType");
                if (payType.equals("wx")) {
                    // wxPayMap supplies every PayReq field in wxPay.
                    JSONObject wxPayMap = jsonObject1.getJSONObject("wxPayMap");
                    wxPay(wxPayMap);
                } else if (payType.equals("ali")) {
                    String appUseStr = jsonObject1.getString("appUseStr");
                    aliPay(appUseStr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (what_doing == 4) {
            // 确认收货
            MyCommon.showScreenCenterToast(mContext, "确认收货成功");
            progressLayout.setVisibility(View.VISIBLE);
            jsonObjectList = new ArrayList<>();
            pageIndex = 1;
            getOrderBusiness();
        }
    }

    private void wxPay(JSONObject interactiveObject) {
        try {
            // The WeChat API object is created and the app is registered before the request is
            // sent.
            final IWXAPI spApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", true);
            spApi.registerApp("YOUR_WX_APP_ID");

            // 创建支付请求对象
            PayReq req = new PayReq();
            // Each PayReq field is copied from the server's map. A missing key throws
            // JSONException, which is logged, and both sendReq and finish are skipped.
            req.appId = interactiveObject.getString("appid");
            req.partnerId = interactiveObject.getString("partnerid");
            req.prepayId = interactiveObject.getString("prepayid");
            req.packageValue = interactiveObject.getString("package");
            req.nonceStr = interactiveObject.getString("noncestr");
            req.timeStamp = interactiveObject.getString("timestamp");
            req.sign = interactiveObject.getString("sign");
            spApi.sendReq(req);
            // The activity closes right after handing the request to WeChat, so no WeChat result
            // is handled in this class.
            finish();
        } catch (JSONException e) {
            Log.e("wxPayTAG", "wxPay: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void aliPay(final String orderInfo) {
        try {
            // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and its
            // result map is passed back through aliPayHandler.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // PayTask takes an Activity, so mContext is cast to one.
                    PayTask alipay = new PayTask((Activity) mContext);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Log.e("runTAG", "run: " + result);
                    // The handler receives what set to SDK_PAY_FLAG and obj set to the result map.
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    aliPayHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            Log.e("aliPayTAG", "aliPay: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void receive_error_data(int what_doing) {
        // Only the pay request, code 3, is handled on failure, by closing its loading dialog;
        // other codes do nothing here.
        switch (what_doing) {
            case 3:
                LoadingDialogUtil.closeDialog(mLoadingDialog);
                break;
        }
    }

    @Override
    public void paySuccess(String text) {
        // Opens the success page and closes this list.
        startActivity(new Intent(mContext, PaySuccessActivity.class));
        finish();
    }

    @Override
    public void payError(String text) {
        // Closes the list and shows the error text as a short toast.
        finish();
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    private void showSelectPayType(final String orderBusinessCode) {
        // Clears any choice left from an earlier popup so the pay button demands a fresh pick.
        payType = "";
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        View popView = LayoutInflater.from(mContext).inflate(R.layout.order_pay_layout, null); // 绑定布局
        wxSelectLayout = popView.findViewById(R.id.wx_select_layout);
        wxCheckBox = popView.findViewById(R.id.wx_check_box);
        zfbSelectLayout = popView.findViewById(R.id.zfb_select_layout);
        zfbCheckBox = popView.findViewById(R.id.zfb_check_box);
        btnPay = popView.findViewById(R.id.btn_pay);

        // The popup is full width, sized to its content and shown at the bottom. Being focusable
        // lets it take key events such as back, and touches outside do not dismiss it.
        mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(false);
        // The popup gets a fully transparent background drawable.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00FFFFFF"))); // 背景透明

        //动画样式
        mPopupWindow.setAnimationStyle(R.style.take_photo_anim);
        //弹出的位置
        mPopupWindow.showAtLocation(popView, Gravity.BOTTOM, 0, 0);

        //当弹出Popupwindow时，背景变暗
        backgroundAlpha(0.7f);
        // Restores full opacity however the popup closes, including when the pay button dismisses
        // it.
        mPopupWindow.setOnDismissListener(() -> backgroundAlpha(1f));

        wxSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clearStyle resets both boxes and payType first, so at most one method is ticked
                // at a time.
                clearStyle();
                payType = "wx";
                wxCheckBox.setImageResource(R.mipmap.is_check);
            }
        });

        zfbSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStyle();
                payType = "ali";
                zfbCheckBox.setImageResource(R.mipmap.is_check);
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no method chosen, the popup stays open and prompts the user.
                if (payType.equals("")) {
                    MyCommon.showScreenCenterToast(mContext, "请选择支付方式");
                    return;
                }
                mPopupWindow.dismiss();
                // The loading dialog is stored so that the code-3 response or error can close it.
                mLoadingDialog = LoadingDialogUtil.createLoadingDialog(mContext, "结算中...");
                onPay(orderBusinessCode);
            }
        });

    }

    /**
     * Unticks both methods and empties payType.
     */
    private void clearStyle() {
        payType = "";
        wxCheckBox.setImageResource(R.mipmap.check_normal);
        zfbCheckBox.setImageResource(R.mipmap.check_normal);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 透明度 0.0-1.0
     */
    private void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window: 0.7 dims it while the popup is up, and 1
        // restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);

    }

    private void onPay(String orderBusinessCode) {
        // 支付请求
        String data_str = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String timestr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timestr);
        // Same userCode lookup as getOrderBusiness; a failed parse sends an empty userCode.
        String userCode = "";
        try {
            JSONObject object_user = new JSONObject(data_str);
            JSONObject user = object_user.getJSONObject("user");
            userCode = user.getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timeStr", timestr);
            jsonObject.put("sign", sign);
            jsonObject.put("userCode", userCode);
            jsonObject.put("orderBusinessCode", orderBusinessCode);
            // This is the field set in the popup, not the server's reply.
            jsonObject.put("payType", payType);
            jsonObject.put("clientType", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Request code 3 routes the reply to the pay branch and a failure to receive_error_data.
        com_post_data_json(MyCommon.getHttpUrl("/AppCare/OrderBusinessToPay"), jsonObject, 3);
    }

    private void cancelCurrentOrder(String orderBusinessCode) {
        // The request body matches confirmCurrentOrder's; only the endpoint and the request code
        // differ.
        String data_str = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String timestr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timestr);
        String userCode = "";
        try {
            JSONObject object_user = new JSONObject(data_str);
            JSONObject user = object_user.getJSONObject("user");
            userCode = user.getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timeStr", timestr);
            jsonObject.put("sign", sign);
            jsonObject.put("userCode", userCode);
            jsonObject.put("orderBusinessCode", orderBusinessCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Code 2: on success a toast appears and the current tab reloads from page 1.
        com_post_data_json(MyCommon.getHttpUrl("/AppCare/OrderBusinessToCancel"), jsonObject, 2);
    }

    private void confirmCurrentOrder(String orderBusinessCode) {
        String data_str = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String timestr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timestr);
        String userCode = "";
        try {
            JSONObject object_user = new JSONObject(data_str);
            JSONObject user = object_user.getJSONObject("user");
            userCode = user.getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timeStr", timestr);
            jsonObject.put("sign", sign);
            jsonObject.put("userCode", userCode);
            jsonObject.put("orderBusinessCode", orderBusinessCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Code 4: on success a toast appears and the current tab reloads from page 1.
        com_post_data_json(MyCommon.getHttpUrl("/OrderBusiness/ConfirmReceipt"), jsonObject, 4);
    }

    /**
     * Renders one card per order. It also serves as the PlanTimeCallBack for each row's goods
     * adapter and passes its nav-bar requests on to the activity window.
     */
    private class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PlanTimeCallBack {

        /**
         * This is null until the first page arrives. getItemCount returns 0 until then.
         */
        private List<JSONObject> jsonObjectList;

        /**
         * Stores the reference rather than a copy, so later appends to the activity's list appear
         * after the next notify.
         */
        public void setJsonObjectList(List<JSONObject> jsonObjectList) {
            this.jsonObjectList = jsonObjectList;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row uses the same layout and the same OrderItems holder.
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_order_items, parent, false);
            return new OrderItems(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof OrderItems) {
                try {
                    // A missing key in the order throws JSONException, which is printed, and
                    // binding stops at that point.
                    JSONObject jsonObject = jsonObjectList.get(position);
                    String orderPayType = jsonObject.getString("payType");
                    // orderBusinessCode is captured at this bind, so the row's buttons act on the
                    // order the row now shows, even after recycling.
                    String orderBusinessCode = jsonObject.getString("orderBusinessCode");
                    JSONArray listOrderGoudsDTO = jsonObject.getJSONArray("listOrderGoodsDTO");
                    ((OrderItems) holder).businessName.setText(jsonObject.getString("businessName"));
                    ((OrderItems) holder).orderTime.setText(MyCommon.getFormatTime(jsonObject.getString("createTime")));
                    ((OrderItems) holder).btnCancelOrder.setVisibility(View.GONE);
                    ((OrderItems) holder).btnPayOrder.setVisibility(View.GONE);
                    ((OrderItems) holder).btnConfirm.setVisibility(View.GONE);

                    // All three action buttons were hidden just above, since holders are recycled;
                    // each case shows only its own. Pending payment (0 or 10) gets cancel and pay,
                    // awaiting receipt (2) gets confirm, and every other case gets none.
                    switch (jsonObject.getInt("status")) {
                        case 0:
                            // 待付款
                            ((OrderItems) holder).orderStatus.setText("待付款");
                            ((OrderItems) holder).btnCancelOrder.setVisibility(View.VISIBLE);
                            ((OrderItems) holder).btnPayOrder.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            // 待发货
                            ((OrderItems) holder).orderStatus.setText("待发货");
                            break;
                        case 2:
                            // 待收货
                            ((OrderItems) holder).orderStatus.setText("待收货");
                            ((OrderItems) holder).btnConfirm.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            // 交易成功
                            ((OrderItems) holder).orderStatus.setText("交易成功");
                            break;
                        case 4:
                            // 退款中
                            ((OrderItems) holder).orderStatus.setText("退款中");
                            break;
                        case 5:
                            // 交易关闭
                            ((OrderItems) holder).orderStatus.setText("交易关闭");
                            break;
                        case 6:
                            // 交易取消
                            ((OrderItems) holder).orderStatus.setText("交易取消");
                            break;
                        case 7:
                            // 已评价
                            ((OrderItems) holder).orderStatus.setText("已评价");
                            break;
                        case 10:
                            // 待付款
                            ((OrderItems) holder).orderStatus.setText("待付款");
                            ((OrderItems) holder).btnCancelOrder.setVisibility(View.VISIBLE);
                            ((OrderItems) holder).btnPayOrder.setVisibility(View.VISIBLE);
                            break;
                        case 11:
                            // 待接单
                            ((OrderItems) holder).orderStatus.setText("待接单");
                            break;
                        case 12:
                            // 已接单
                            ((OrderItems) holder).orderStatus.setText("已接单");
                            break;
                        case 13:
                            // 服务中
                            ((OrderItems) holder).orderStatus.setText("服务中");
                            break;
                        case 14:
                            // 服务完成
                            ((OrderItems) holder).orderStatus.setText("服务完成");
                            break;
                        case 15:
                            // 交易取消
                            ((OrderItems) holder).orderStatus.setText("交易取消");
                            break;
                        case 16:
                            // 已评价
                            ((OrderItems) holder).orderStatus.setText("已评价");
                            break;
                    }
                    // The count line appears only for orders with several goods, so 3 items show
                    // 共3件商品 and a single item hides the line.
                    if (listOrderGoudsDTO.length() > 1) {
                        ((OrderItems) holder).productHint.setVisibility(View.VISIBLE);
                        ((OrderItems) holder).productHint.setText("共" + listOrderGoudsDTO.length() + "件商品");
                    } else {
                        ((OrderItems) holder).productHint.setVisibility(View.GONE);
                    }
                    ((OrderItems) holder).productSum.setText(MyCommon.changePriceSize(String.valueOf(jsonObject.getDouble("price"))));

                    // ldTxt is shown only for orders whose payType is "ledou".
                    if (orderPayType.equals("ledou")) {
                        ((OrderItems) holder).ldTxt.setVisibility(View.VISIBLE);
                    } else {
                        ((OrderItems) holder).ldTxt.setVisibility(View.GONE);
                    }

                    ((OrderItems) holder).btnConnectSeller.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 联系卖家
                            Toast.makeText(mContext, "联系卖家", Toast.LENGTH_SHORT).show();
                        }
                    });

                    ((OrderItems) holder).btnCancelOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling takes a second tap: 我在想想 only closes the dialog, while 确定
                            // sends the cancel request.
                            new CustomDialog.Builder(mContext)
                                    .setTitle("提示")
                                    .setMessage("是否取消当前订单?")
                                    .setPositiveButton("我在想想", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 取消当前订单
                                    dialog.dismiss();
                                    cancelCurrentOrder(orderBusinessCode);
                                }
                            }).create()
                                    .show();
                        }
                    });

                    ((OrderItems) holder).btnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Same two-step dialog as cancel; 确定 posts the receipt confirmation.
                            new CustomDialog.Builder(mContext)
                                    .setTitle("提示")
                                    .setMessage("是否确认收货?")
                                    .setPositiveButton("我在想想", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 确认收货
                                    dialog.dismiss();
                                    confirmCurrentOrder(orderBusinessCode);
                                }
                            }).create()
                                    .show();
                        }
                    });

                    ((OrderItems) holder).btnPayOrder.setOnClickListener(new View.OnClickListener() {
                        // Opens the pay-method popup for this row's order.
                        @Override
                        public void onClick(View v) {
                            // 支付当前订单
                            showSelectPayType(orderBusinessCode);
                        }
                    });

                    // 渲染子条目
                    ItemsRecyclerAdapter adapter = new ItemsRecyclerAdapter(this, ((OrderItems) holder).orderStatus.getText().toString().trim(), orderPayType);
                    // Each bind gives the nested list a new layout manager and the goods adapter
                    // created just above. That adapter receives this OrderAdapter as its
                    // PlanTimeCallBack, the status text set in the switch and the order's pay
                    // type.
                    LinearLayoutManager manager = new LinearLayoutManager(holder.itemView.getContext(), RecyclerView.VERTICAL, false);
                    ((OrderItems) holder).orderItemsRecycler.setLayoutManager(manager);
                    ((OrderItems) holder).orderItemsRecycler.setAdapter(adapter);
                    adapter.setJsonArray(listOrderGoudsDTO);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            return jsonObjectList == null ? 0 : jsonObjectList.size();
        }

        @Override
        public void hideBottomNav() {
            // Called from a row's goods adapter through PlanTimeCallBack.
            hideNavigationBar();
        }

        @Override
        public void showBottomNav() {
            showNav();
        }

        private void showNav() {
            // View.VISIBLE is 0, the same value as SYSTEM_UI_FLAG_VISIBLE, so this clears every
            // system UI flag that hideNavigationBar set.
            getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
        }

        // 隐藏底部导航栏
        private void hideNavigationBar() {
            // Adds flags to the current ones, each only on API levels that define it. Level 14
            // hides the navigation bar, 16 also hides the status bar, and 19 makes the hiding
            // sticky so a swipe shows the bars only briefly.
            int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
            if (Build.VERSION.SDK_INT >= 14)
                uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            if (Build.VERSION.SDK_INT >= 16)
                uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;

            if (Build.VERSION.SDK_INT >= 19)
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }


        private class OrderItems extends RecyclerView.ViewHolder {
            private TextView businessName;
            private TextView orderTime;
            private TextView orderStatus;
            private RecyclerView orderItemsRecycler;
            private TextView productHint;
            private TextView productSum;
            private Button btnConnectSeller;
            private Button btnCancelOrder;
            private Button btnPayOrder;
            private TextView ldTxt;
            private Button btnConfirm;

            public OrderItems(@NonNull View itemView) {
                // Looks each view up once, so binding never repeats findViewById.
                super(itemView);
                businessName = itemView.findViewById(R.id.businessName);
                orderTime = itemView.findViewById(R.id.order_time);
                orderStatus = itemView.findViewById(R.id.order_status);
                orderItemsRecycler = itemView.findViewById(R.id.order_items_recycler);
                productHint = itemView.findViewById(R.id.product_hint);
                productSum = itemView.findViewById(R.id.product_sum);
                btnConnectSeller = itemView.findViewById(R.id.btn_connect_seller);
                btnCancelOrder = itemView.findViewById(R.id.btn_cancel_order);
                btnPayOrder = itemView.findViewById(R.id.btn_pay_order);
                ldTxt = itemView.findViewById(R.id.ld_txt);
                btnConfirm = itemView.findViewById(R.id.btn_confirm);
            }
        }
    }
}
