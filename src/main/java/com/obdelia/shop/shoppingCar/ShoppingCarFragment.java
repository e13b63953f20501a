/*
 * Runs the shopping-cart screen: it loads the signed-in user's cart from the server, shows it
 * grouped by shop in a RecyclerView, and keeps a select-all box, the selected count and the total
 * price up to date. Each server call builds a JSON body with timeStr, sign and userCode and passes
 * an integer type (1 load, 2 quantity change, 3 plan-time change, 4 batch delete, 5 goods details,
 * 6 attribute update), and receive_data_json2 switches on that type. After a delete, an attribute
 * update or a finished checkout, the cart is reloaded. isSelectAll decides the selection flags of
 * every rebuilt row. The adapter calls back into selectParentAll, modifyNumber, modifyPlanTime and
 * modifyAttribute. Editing an item's attributes takes two steps: fetch the goods details, then
 * show a bottom popup whose confirm button sends the update.
 */
package com.obdelia.shop.shoppingCar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.itheima.roundedimageview.RoundedImageView;
import com.obdelia.shop.Adapter.PlanTimeCallBack;
import com.obdelia.shop.Adapter.goods_detail.AttributeAdapter;
import com.obdelia.shop.Adapter.goods_detail.IAttribute;
import com.obdelia.shop.BaseFragment;
import com.obdelia.shop.R;
import com.obdelia.shop.common.AmountView;
import com.obdelia.shop.common.CustomDialog;
import com.obdelia.shop.common.LoadingDialogUtil;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.common.MyListView;
import com.obdelia.shop.common.StatusBarUtil;
import com.obdelia.shop.common.ViewVisibilityOrGone;
import com.obdelia.shop.index.OrderConfirmActivity;
import com.obdelia.shop.index.bean.GoodsBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, pull-to-refresh, cart-adapter and attribute-list listener, so most user
 * actions come back into this one class.
 */
public class ShoppingCarFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener, IShopView.ShopParent, PlanTimeCallBack, IAttribute {
    public String userCode;
    private LinearLayoutCompat cardPay;
    private LinearLayoutCompat selectAll;
    /**
     * Cart item codes gathered by the pay or delete button. The confirm lambdas read this field
     * when the dialog button is pressed, so a later gathering pass replaces what gets sent.
     */
    private JSONArray cartGoodsCodeList;
    private ImageButton headerBack;
    private TextView headerTitle;
    private RecyclerView shoppingCarRecycler;
    private TextView selectNumber;
    private TextView total;
    private TextView settleAccounts;
    private int statusBarHeight;
    private View placeholder;
    private Dialog mLoadingDialog;
    /**
     * The raw cartDTO object from the last successful load. While it is null, onClick ignores
     * every button except the edit toggle.
     */
    private JSONObject cartDTO;
    private TextView headerEdit, delete;
    private ImageView ic_select;
    private LinearLayoutCompat chooseAll, editLayout, finishLayout;
    /**
     * True while the normal bottom bar is shown. The edit button flips it and swaps editLayout and
     * finishLayout.
     */
    private boolean isEdit = true;
    /**
     * Global selection mode. It sets the select flag of every item built on the next load, and pay
     * or delete then take every item without checking per-item flags.
     */
    private boolean isSelectAll = false;
    /**
     * Built when the fragment is created, with this fragment passed for both callback parameters.
     * It is the same instance handed to the RecyclerView in bind_set.
     */
    private ShoppingCarAdapter shoppingCarAdapter = new ShoppingCarAdapter(this, this);
    /**
     * Bean tree rebuilt on each successful load and handed to the adapter. The totals, pay and
     * delete loops walk this list.
     */
    private List<ShopBean.ListCartBusinessDTOBean> listCartBusinessDTOBeans;
    private LinearLayoutCompat progressLayout;
    private AVLoadingIndicatorView avLoading;
    private LinearLayoutCompat hintLayout;
    private SmartRefreshLayout smartRefresh;
    private ImageView hintImg;
    private TextView hintTxt;
    private ViewVisibilityOrGone viewVisibilityOrGone;
    private ProgressBar progress;
    private Button btnConfirm;
    private ImageView closeAttribute;
    private GoodsBean goodsBean;
    private RoundedImageView goodsIcon;
    private PopupWindow mPopupWindow;
    private TextView goodsAttributeName;
    private TextView goodsAttributePrice;
    private AmountView attributeAmount;
    private MyListView attributeList;
    /**
     * Attribute codes and the chosen option codes for /AppCare/UpdateAttribute. Both are rebuilt
     * on each confirm tap, in the same order, one entry per attribute group.
     */
    private JSONArray goodsAttributeCodesArg = new JSONArray();
    private JSONArray goodsAttributeCodesValueArg = new JSONArray();
    /**
     * Values saved by modifyAttribute for the item being edited. They are read later when the
     * type-5 reply opens the popup and when appCarSubmit sends the update.
     */
    private String modifyAmount, modifyPlanTime, modifyHeadImg, modifyCartGoodsCode, modifyPrice;
    private ImageView icSelect;

    @Override
    protected View bindLayout(LayoutInflater inflater) {
        // Measured here because bind_var sizes the placeholder from statusBarHeight, so this value
        // must be set before the views are bound.
        statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
        // Inflated with a null parent, so root layout params from the XML are not applied against
        // a container here.
        return inflater.inflate(R.layout.activity_shopping_card, null);
    }

    @Override
    protected void bind_var(View view) {
        headerBack = view.findViewById(R.id.headerBack);
        headerTitle = view.findViewById(R.id.headerTitle);
        headerEdit = view.findViewById(R.id.headerEdit);
        shoppingCarRecycler = view.findViewById(R.id.shopping_car_recycler);
        selectNumber = view.findViewById(R.id.select_number);
        total = view.findViewById(R.id.total);
        settleAccounts = view.findViewById(R.id.settleAccounts);
        progress = view.findViewById(R.id.progress);
        selectAll = view.findViewById(R.id.select_all);
        cardPay = view.findViewById(R.id.cardPay);
        editLayout = view.findViewById(R.id.edit_layout);
        delete = view.findViewById(R.id.delete);
        finishLayout = view.findViewById(R.id.finish_layout);
        progressLayout = view.findViewById(R.id.progress_layout);
        avLoading = view.findViewById(R.id.avLoading);
        smartRefresh = view.findViewById(R.id.smartRefresh);
        ic_select = view.findViewById(R.id.ic_select);
        chooseAll = view.findViewById(R.id.chooseAll);

        hintLayout = view.findViewById(R.id.hint_layout);
        hintImg = view.findViewById(R.id.hint_img);
        hintTxt = view.findViewById(R.id.hint_txt);

        // The placeholder view takes the status bar's height. Its top padding also equals that
        // height, so the header below starts under the status bar.
        placeholder = view.findViewById(R.id.placeholder);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) placeholder.getLayoutParams();
        layoutParams.height = statusBarHeight;
        placeholder.setLayoutParams(layoutParams);
        placeholder.setPadding(0, statusBarHeight, 0, 0);
        bind_set();
    }

    private void bind_set() {
        // Sets up the empty-cart hint, shows the loading indicator, wires the listeners and the
        // list, and starts the first cart load.
        hintImg.setImageResource(R.mipmap.ic_no_shoppcar);
        hintTxt.setText("暂无商品");
        avLoading.show();
        headerBack.setVisibility(View.GONE);
        headerTitle.setText("购物车");
        // changePriceSize formats the price text; "0.0" is the starting zero total.
        total.setText(MyCommon.changePriceSize("0.0"));
        headerEdit.setVisibility(View.VISIBLE);
        headerEdit.setOnClickListener(this);
        chooseAll.setOnClickListener(this);
        smartRefresh.setOnRefreshListener(this);
        delete.setOnClickListener(this);
        cardPay.setOnClickListener(this);
        shoppingCarRecycler.setFocusableInTouchMode(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        shoppingCarRecycler.setLayoutManager(linearLayoutManager);
        shoppingCarRecycler.setAdapter(shoppingCarAdapter);
        // Wraps the select-all bar; the edit toggle calls setCurrentMove(false) on this wrapper.
        viewVisibilityOrGone = new ViewVisibilityOrGone(selectAll);
        // A first load is requested here. onStart also requests one, so the two replies may both
        // run the type-1 handler, and the later one wins.
        getShopCarData();
        // The scroll listener only forwards to the default implementation and changes no state.
        shoppingCarRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment becomes visible, selection is cleared before the reload. The rows
        // then come back unselected and the totals read zero.
        isSelectAll = false;
        ic_select.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check_normal));
        total.setText(MyCommon.changePriceSize("0.0"));
        selectNumber.setText("全选(0)");
        getShopCarData();
    }

    /**
     * 获取购物车数据
     */
    private void getShopCarData() {
        // userCode comes from the "data_str" JSON stored under "FrontUser", at user.userCode. If
        // that parse fails, userCode stays an empty string and the request is still sent.
        String data_str = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String currentStamp = MyCommon.getTimestr();
        String signTest = MyCommon.getSignTest(currentStamp);
        String userCode = "";
        try {
            userCode = new JSONObject(data_str).getJSONObject("user").getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject signTestInt = new JSONObject();
        try {
            signTestInt.put("timeStr", currentStamp);
            signTestInt.put("sign", signTest);
            signTestInt.put("userCode", userCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("getShopCarDataTAG", "getShopCarData: " + signTestInt.toString());
        // Type 1 makes the reply go to the cart-parsing branch of receive_data_json2.
        com_post_data_json(MyCommon.getHttpUrl("/AppCare/Cart"), signTestInt, 1);
    }

    @Override
    public void onClick(View v) {
        // Nothing to select, pay or delete before a cart has loaded.
        if (cartDTO == null && v.getId() != R.id.headerEdit) {
            return;
        }
        switch (v.getId()) {
            // The first tap shows editLayout and changes the header text to "完成". The next tap
            // restores finishLayout and "编辑". Neither tap changes the selection.
            case R.id.headerEdit:
                viewVisibilityOrGone.setCurrentMove(false);
                if (isEdit) {
                    headerEdit.setText("完成");
                    editLayout.setVisibility(View.VISIBLE);
                    finishLayout.setVisibility(View.GONE);
                    isEdit = false;
                } else {
                    headerEdit.setText("编辑");
                    finishLayout.setVisibility(View.VISIBLE);
                    editLayout.setVisibility(View.GONE);
                    isEdit = true;
                }
                break;
            case R.id.chooseAll:
                mLoadingDialog = LoadingDialogUtil.createLoadingDialog(mContext, "加载中...");
                // Turning select-all off only resets the totals. Turning it on adds price × number
                // over every item. For example, 12.5 × 2 plus 3.0 × 1 shows 28.00. The count is the
                // number of item entries, not the sum of quantities.
                if (isSelectAll) {
                    ic_select.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check_normal));
                    isSelectAll = false;
                    total.setText(MyCommon.changePriceSize("0.0"));
                    selectNumber.setText("全选(" + 0 + ")");
                } else {
                    ic_select.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.is_check));
                    isSelectAll = true;
                    try {
                        double totalPrice = 0.0;
                        for (int i = 0; i < listCartBusinessDTOBeans.size(); i++) {
                            List<ShopBean.ListCartBusinessDTOBean.ListCartGoodsDTOBean> listCartGoodsDTOBeans = listCartBusinessDTOBeans.get(i).getListCartGoodsDTO();
                            for (int j = 0; j < listCartGoodsDTOBeans.size(); j++) {
                                totalPrice += listCartGoodsDTOBeans.get(j).getCartGoodsPriceDTO().getPrice() * listCartGoodsDTOBeans.get(j).getNumber();
                            }
                        }
                        total.setText(MyCommon.changePriceSize(String.format("%.2f", totalPrice)));
                        JSONArray listCartBusinessDTO = cartDTO.getJSONArray("listCartBusinessDTO");
                        int selectSize = 0;
                        for (int i = 0; i < listCartBusinessDTO.length(); i++) {
                            JSONArray listCartGoodsDTO = listCartBusinessDTO.getJSONObject(i).getJSONArray("listCartGoodsDTO");
                            selectSize += listCartGoodsDTO.length();
                        }
                        selectNumber.setText("全选(" + selectSize + ")");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The reload rebuilds every row's selection flag from the new isSelectAll, so the
                // adapter redraws all checkboxes. The loading dialog created above is closed by
                // the type-1 handler when the cart arrives.
                getShopCarData();
                break;
            case R.id.cardPay:
                // With select-all on, every item's code is collected whatever its own flag.
                // Otherwise only items whose isSelect is true are collected. For example, shops
                // holding 2 and 1 items with select-all on give 3 codes.
                cartGoodsCodeList = new JSONArray();
                for (int i = 0; i < listCartBusinessDTOBeans.size(); i++) {
                    List<ShopBean.ListCartBusinessDTOBean.ListCartGoodsDTOBean> listCartGoodsDTOList = listCartBusinessDTOBeans.get(i).getListCartGoodsDTO();
                    for (int j = 0; j < listCartGoodsDTOList.size(); j++) {
                        if (isSelectAll) {
                            cartGoodsCodeList.put(listCartGoodsDTOList.get(j).getCartGoodsCode());
                        } else {
                            if (listCartGoodsDTOList.get(j).isSelect()) {
                                cartGoodsCodeList.put(listCartGoodsDTOList.get(j).getCartGoodsCode());
                            }
                        }
                    }
                }

                // Nothing selected shows "请选择商品" and returns before any dialog opens.
                if (cartGoodsCodeList.length() == 0) {
                    Toast.makeText(mContext, "请选择商品", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The button labelled "结算" is the one that calls payShoppCar; the one labelled
                // "取消" only closes the dialog.
                new CustomDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("是否结算选中的 " + cartGoodsCodeList.length() + " 个商品?")
                        .setPositiveButton("取消", (dialog, which) -> dialog.dismiss())
                        .setNegativeButton("结算", (dialog, which) -> {
                            dialog.dismiss();
                            payShoppCar();
                        }).create().show();

                break;
            case R.id.delete:
                // Gathers the codes the same way as the pay branch. Confirming then sends the
                // whole list in one batch-delete request.
                cartGoodsCodeList = new JSONArray();
                for (int i = 0; i < listCartBusinessDTOBeans.size(); i++) {
                    List<ShopBean.ListCartBusinessDTOBean.ListCartGoodsDTOBean> listCartGoodsDTOList = listCartBusinessDTOBeans.get(i).getListCartGoodsDTO();
                    for (int j = 0; j < listCartGoodsDTOList.size(); j++) {
                        if (isSelectAll) {
                            cartGoodsCodeList.put(listCartGoodsDTOList.get(j).getCartGoodsCode());
                        } else {
                            if (listCartGoodsDTOList.get(j).isSelect()) {
                                cartGoodsCodeList.put(listCartGoodsDTOList.get(j).getCartGoodsCode());
                            }
                        }
                    }
                }
                if (cartGoodsCodeList.length() == 0) {
                    Toast.makeText(mContext, "请选择商品", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The button labelled "删除" closes the dialog and calls selectDelete with the
                // field's current list.
                new CustomDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("是否要删除选中的 " + cartGoodsCodeList.length() + " 个商品?")
                        .setPositiveButton("取消", (dialog, which) -> dialog.dismiss())
                        .setNegativeButton("删除", (dialog, which) -> {
                            dialog.dismiss();
                            selectDelete(cartGoodsCodeList);
                        }).create().show();
                break;
        }
    }

    /**
     * Opens order confirmation in cart mode with the gathered codes as a string list. Request code
     * 9935 is the one onActivityResult checks.
     */
    private void payShoppCar() {
        Intent intent = new Intent(mContext, OrderConfirmActivity.class);
        intent.putExtra("isCart", true);
        intent.putStringArrayListExtra("cartGoodsCodeList", jsonArrayToList(cartGoodsCodeList));
        startActivityForResult(intent, 9935);
    }

    /**
     * Each element becomes its toString form. An element that throws on get is logged and left
     * out, so the list can come back shorter than the array.
     */
    private ArrayList<String> jsonArrayToList(JSONArray jsonArray) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                list.add(jsonArray.get(i).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Only a RESULT_OK reply to request 9935 resets selection and reloads. Any other result leaves
     * the cart and totals as they are.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 9935) {
                isSelectAll = false;
                ic_select.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check_normal));
                total.setText(MyCommon.changePriceSize("0.0"));
                selectNumber.setText("全选(" + 0 + ")");
                getShopCarData();
            }
        }
    }

    /**
     * Shows "删除中..." and posts the code list as cartGoodsCodeList. The type-4 reply closes the
     * dialog, shows a toast and reloads.
     */
    private void selectDelete(JSONArray cartGoodsCodeList) {
        mLoadingDialog = LoadingDialogUtil.createLoadingDialog(mContext, "删除中...");
        String data_str = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String currentStamp = MyCommon.getTimestr();
        String signTest = MyCommon.getSignTest(currentStamp);
        String userCode = "";
        try {
            userCode = new JSONObject(data_str).getJSONObject("user").getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject signTestInt = new JSONObject();
        try {
            signTestInt.put("timeStr", currentStamp);
            signTestInt.put("sign", signTest);
            signTestInt.put("userCode", userCode);
            signTestInt.put("cartGoodsCodeList", cartGoodsCodeList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("selectDeleteTAG", "selectDelete: " + signTestInt.toString());
        com_post_data_json(MyCommon.getHttpUrl("/AppCare/BatchCartItemDelete"), signTestInt, 4);
    }

    /**
     * Handles every reply by the type passed to com_post_data_json. Types 1 and 5 parse JSON into
     * beans, and the others only close dialogs, dismiss the popup or reload.
     */
    @Override
    protected void receive_data_json2(Object data, int type) {
        switch (type) {
            case 1:
                Log.e("receive_data_json2TAG", "receive_data_json2: " + data.toString());
                // Every reply ends the loading: the loader is hidden and any loading dialog closed.
                progressLayout.setVisibility(View.GONE);
                avLoading.hide();
                LoadingDialogUtil.closeDialog(mLoadingDialog);
                // An empty-object response is treated as no data. The current list is left as it is.
                if (data.toString().equals("{}")) {
                    return;
                }
                try {
                    // The select-all bar is shown before parsing; the empty-cart case below hides
                    // it again.
                    selectAll.setVisibility(View.VISIBLE);
                    JSONObject cartShop = (JSONObject) data;
                    // A new list is started for every load, so rows from the previous load are
                    // never mixed in.
                    listCartBusinessDTOBeans = new ArrayList<>();
                    // getJSONObject and getJSONArray throw if a key is missing. That jumps to the
                    // catch below, which only logs.
                    cartDTO = cartShop.getJSONObject("cartDTO");
                    JSONArray listCartBusinessDTO = cartDTO.getJSONArray("listCartBusinessDTO");
                    // An empty cart shows the "暂无商品" hint and gives the adapter the empty list
                    // before returning.
                    if (listCartBusinessDTO.length() == 0) {
                        hintLayout.setVisibility(View.VISIBLE);
                        selectAll.setVisibility(View.GONE);
                        shoppingCarAdapter.setListCartBusinessDTOBeans(listCartBusinessDTOBeans);
                        return;
                    } else {
                        hintLayout.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < listCartBusinessDTO.length(); i++) {
                        ShopBean.ListCartBusinessDTOBean listCartBusinessDTOBean = new ShopBean.ListCartBusinessDTOBean();
                        JSONObject jsonObject = listCartBusinessDTO.getJSONObject(i);
                        //商户商品
                        JSONArray listCartGoodsDTO = jsonObject.getJSONArray("listCartGoodsDTO");
                        listCartBusinessDTOBean.setBusinessName(jsonObject.getString("businessName"));
                        listCartBusinessDTOBean.setCartBusinessCode(jsonObject.getString("cartBusinessCode"));
                        listCartBusinessDTOBean.setBusinessCode(jsonObject.getString("businessCode"));
                        listCartBusinessDTOBean.setPrice(jsonObject.getDouble("price"));
                        listCartBusinessDTOBean.setCartCode(jsonObject.getString("cartCode"));
                        listCartBusinessDTOBean.setGoodsType(jsonObject.getInt("goodsType"));
                        // The shop's selectAll follows the global mode. selectNum is that shop's
                        // item count when select-all is on and 0 otherwise, so 3 items with
                        // select-all on give 3.
                        listCartBusinessDTOBean.setSelectAll(isSelectAll);
                        listCartBusinessDTOBean.setSelectNum(isSelectAll ? listCartGoodsDTO.length() : 0);
                        List<ShopBean.ListCartBusinessDTOBean.ListCartGoodsDTOBean> list = new ArrayList<>();
                        for (int j = 0; j < listCartGoodsDTO.length(); j++) {
                            //商品
                            ShopBean.ListCartBusinessDTOBean.ListCartGoodsDTOBean listCartGoodsDTOBean = new ShopBean.ListCartBusinessDTOBean.ListCartGoodsDTOBean();
                            ShopBean.ListCartBusinessDTOBean.ListCartGoodsDTOBean.CartGoodsPriceDTOBean cartGoodsPriceDTOBean = new ShopBean.ListCartBusinessDTOBean.ListCartGoodsDTOBean.CartGoodsPriceDTOBean();
                            JSONObject jsonObject1 = listCartGoodsDTO.getJSONObject(j);
                            //商品属性
                            JSONObject cartGoodsPriceDTO = jsonObject1.getJSONObject("cartGoodsPriceDTO");
                            listCartGoodsDTOBean.setGoodsHead(jsonObject1.getString("goodsHead"));

                            // A JSON null colour or size name becomes an empty string so the row
                            // never shows a missing name. The code fields below are read without
                            // this check.
                            if (cartGoodsPriceDTO.isNull("goodsColorName")) {
                                cartGoodsPriceDTOBean.setGoodsColorName("");
                            } else {
                                cartGoodsPriceDTOBean.setGoodsColorName(cartGoodsPriceDTO.getString("goodsColorName"));
                            }
                            if (cartGoodsPriceDTO.isNull("goodsSizeName")) {
                                cartGoodsPriceDTOBean.setGoodsSizeName("");
                            } else {
                                cartGoodsPriceDTOBean.setGoodsSizeName(cartGoodsPriceDTO.getString("goodsSizeName"));
                            }


                            cartGoodsPriceDTOBean.setGoodsColorCode(cartGoodsPriceDTO.getString("goodsColorCode"));
                            cartGoodsPriceDTOBean.setCartGoodsPriceCode(cartGoodsPriceDTO.getString("cartGoodsPriceCode"));
                            cartGoodsPriceDTOBean.setPrice(cartGoodsPriceDTO.getDouble("price"));
                            cartGoodsPriceDTOBean.setCartGoodsCode(cartGoodsPriceDTO.getString("cartGoodsCode"));
                            cartGoodsPriceDTOBean.setGoodsSizeCode(cartGoodsPriceDTO.getString("goodsSizeCode"));
                            listCartGoodsDTOBean.setCartGoodsPriceDTO(cartGoodsPriceDTOBean);
                            //商品信息
                            listCartGoodsDTOBean.setGoodsName(jsonObject1.getString("goodsName"));
                            listCartGoodsDTOBean.setNumber(jsonObject1.getInt("number"));
                            listCartGoodsDTOBean.setCreateTime(jsonObject1.getString("createTime"));
                            listCartGoodsDTOBean.setCartBusinessCode(jsonObject1.getString("cartBusinessCode"));
                            listCartGoodsDTOBean.setCartGoodsCode(jsonObject1.getString("cartGoodsCode"));
                            listCartGoodsDTOBean.setGoodsCode(jsonObject1.getString("goodsCode"));
                            listCartGoodsDTOBean.setPlanTime(jsonObject1.getString("planTime"));
                            listCartGoodsDTOBean.setAvailable(jsonObject1.getInt("available"));
                            // Every item starts with the global selection state, so a reload after
                            // toggling select-all checks or unchecks all rows.
                            listCartGoodsDTOBean.setSelect(isSelectAll);
                            list.add(listCartGoodsDTOBean);
                        }
                        listCartBusinessDTOBean.setListCartGoodsDTO(list);
                        listCartBusinessDTOBeans.add(listCartBusinessDTOBean);
                    }

                    // Reached only after every shop and item has parsed. The adapter gets the fresh
                    // list here.
                    shoppingCarAdapter.setListCartBusinessDTOBeans(listCartBusinessDTOBeans);
                } catch (JSONException e) {
                    Log.e("JSONExceptionTAG", "receive_data_json2: " + e.getMessage());
                    e.printStackTrace();
                }
                break;
            // Only closes the "加载中..." dialog. The totals were already recalculated locally by
            // selectParentAll inside modifyNumber.
            case 2:
                Log.e("修改购物车数量TAG", "receive_data_json2: " + data.toString());
                LoadingDialogUtil.closeDialog(mLoadingDialog);
                break;

            // The plan-time change opens no dialog, so its reply needs no handling.
            case 3:
                break;
            // After a delete succeeds the whole cart is fetched again, not trimmed locally.
            case 4:
                LoadingDialogUtil.closeDialog(mLoadingDialog);
                MyCommon.showScreenCenterToast(mContext, "删除成功");
                getShopCarData();
                break;
            case 5:
                // Builds a fresh GoodsBean from the details reply each time, so nothing from an
                // earlier edit stays in the popup.
                goodsBean = new GoodsBean();
                try {
                    JSONObject object = (JSONObject) data;
                    List<GoodsBean.AttributeBean> attribute_list = new ArrayList<>();
                    List<GoodsBean.GoodsPriceDTOListBean> goodsPriceDTOList_list = new ArrayList<>();
                    // Each price entry is one size and colour pair with its own price and stock.
                    JSONArray goodsPriceDTOList = object.getJSONArray("goodsPriceDTOList");
                    JSONArray attribute = object.getJSONArray("attribute");
                    for (int i = 0; i < goodsPriceDTOList.length(); i++) {
                        GoodsBean.GoodsPriceDTOListBean goodsPriceDTOListBean = new GoodsBean.GoodsPriceDTOListBean();
                        JSONObject jsonObject = goodsPriceDTOList.getJSONObject(i);
                        goodsPriceDTOListBean.setGoodsSizeName(jsonObject.getString("goodsSizeName"));
                        goodsPriceDTOListBean.setGoodsColorName(jsonObject.getString("goodsColorName"));
                        goodsPriceDTOListBean.setPrice(jsonObject.getDouble("price"));
                        goodsPriceDTOListBean.setGoodsCode(jsonObject.getString("goodsCode"));
                        goodsPriceDTOListBean.setGoodsSizeCode(jsonObject.getString("goodsSizeCode"));
                        goodsPriceDTOListBean.setStock(jsonObject.getInt("stock"));
                        goodsPriceDTOListBean.setGoodsColorCode(jsonObject.getString("goodsColorCode"));
                        goodsPriceDTOListBean.setGoodsPriceCode(jsonObject.getString("goodsPriceCode"));
                        goodsPriceDTOList_list.add(goodsPriceDTOListBean);
                    }

                    for (int i = 0; i < attribute.length(); i++) {
                        GoodsBean.AttributeBean attributeBean = new GoodsBean.AttributeBean();
                        List<GoodsBean.AttributeBean.AttributeListBean> attributeListBeans = new ArrayList<>();
                        JSONObject jsonObject = attribute.getJSONObject(i);
                        JSONArray attributeList = jsonObject.getJSONArray("attributeList");
                        // hasAttribute marks whether this group has any options to choose from.
                        if (attributeList.length() > 0) {
                            attributeBean.setHasAttribute(true);
                        } else {
                            attributeBean.setHasAttribute(false);
                        }
                        for (int j = 0; j < attributeList.length(); j++) {
                            GoodsBean.AttributeBean.AttributeListBean attributeListBean = new GoodsBean.AttributeBean.AttributeListBean();
                            JSONObject jsonObject1 = attributeList.getJSONObject(j);
                            attributeListBean.setName(jsonObject1.getString("name"));
                            attributeListBean.setStatus(jsonObject1.getInt("status"));
                            // Options start unselected, so the popup opens with nothing chosen and
                            // the user must pick one in each group.
                            attributeListBean.setSelect(false);
                            // The option code is kept in the goodsSizeCode field for both groups:
                            // the size code for "GoodsSizeCode" and the colour code for any other
                            // group.
                            if (jsonObject.getString("attributeCode").equals("GoodsSizeCode")) {
                                attributeListBean.setGoodsSizeCode(jsonObject1.getString("goodsSizeCode"));
                            } else {
                                attributeListBean.setGoodsSizeCode(jsonObject1.getString("goodsColorCode"));
                            }
                            attributeListBeans.add(attributeListBean);
                        }
                        attributeBean.setAttributeCode(jsonObject.getString("attributeCode"));
                        attributeBean.setAttributeList(attributeListBeans);
                        attributeBean.setAttributeName(jsonObject.getString("attributeName"));
                        attribute_list.add(attributeBean);
                    }

                    // The boolean overload records whether any attribute group exists. The list
                    // overload below stores the groups themselves. The confirm button checks the
                    // boolean before requiring a choice in each group.
                    goodsBean.setAttribute(attribute.length() > 0);
                    goodsBean.setGoodsPriceDTOList(goodsPriceDTOList_list);
                    goodsBean.setAttribute(attribute_list);
                    goodsBean.setGoodsType(object.getInt("goodsType"));
                    goodsBean.setName(object.getString("name"));
                    // The loading dialog opened by modifyAttribute is closed here, just before the
                    // popup appears, using the values modifyAttribute saved.
                    LoadingDialogUtil.closeDialog(mLoadingDialog);
                    showDetailsAttribute(modifyAmount, modifyPlanTime, modifyHeadImg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Type 6 does not close the "修改中..." dialog itself. The reload below reassigns nothing
            // to mLoadingDialog, so that dialog closes when the type-1 reply arrives. Dismissing the popup also runs its dismiss listener, which sets the window
            // alpha back to 1.0.
            case 6:
                mPopupWindow.dismiss();
                getShopCarData();
                break;
        }
    }

    @Override
    protected void receive_error_handle(int type) {
        // The base handler runs first for every type; this switch only adds closing of the dialog.
        super.receive_error_handle(type);
        switch (type) {
            // Requests that open a loading dialog close it on error. For the attribute update the
            // popup stays open so the user can try again.
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
                LoadingDialogUtil.closeDialog(mLoadingDialog);
                break;
            default:
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // finishRefresh(1000) ends the pull animation after a delay in milliseconds, while the
        // reload below runs as usual.
        smartRefresh.finishRefresh(1000);
        // A pull-to-refresh drops select-all, so the reloaded rows come back unselected.
        isSelectAll = false;
        ic_select.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check_normal));
        total.setText(MyCommon.changePriceSize("0.0"));
        selectNumber.setText("全选(" + 0 + ")");
        getShopCarData();
    }

    /**
     * Called by the adapter after selection or quantity changes. It rebuilds the select-all state
     * and the totals from the list it is given, not from the JSON.
     */
    @Override
    public void selectParentAll(List<ShopBean.ListCartBusinessDTOBean> listCartBusinessDTOBeans) {
        // Select-all is treated as on only if every shop reports isSelectAll. An empty list leaves
        // it true, which shows the checked icon with a 0.00 total and a count of 0.
        boolean is = true;
        for (int i = 0; i < listCartBusinessDTOBeans.size(); i++) {
            if (!listCartBusinessDTOBeans.get(i).isSelectAll()) {
                is = false;
                break;
            }
        }
        // Totals are price × number and formatted to two decimals. For example, a selected 10.0 ×
        // 3 plus an unselected 5.0 × 2 shows 30.00 in the else branch.
        double totalPrice;
        if (is) {
            ic_select.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.is_check));
            isSelectAll = true;
            totalPrice = 0.0;
            for (int i = 0; i < listCartBusinessDTOBeans.size(); i++) {
                List<ShopBean.ListCartBusinessDTOBean.ListCartGoodsDTOBean> listCartGoodsDTOBeans = listCartBusinessDTOBeans.get(i).getListCartGoodsDTO();
                for (int j = 0; j < listCartGoodsDTOBeans.size(); j++) {
                    totalPrice += listCartGoodsDTOBeans.get(j).getCartGoodsPriceDTO().getPrice() * listCartGoodsDTOBeans.get(j).getNumber();
                }
            }

            total.setText(MyCommon.changePriceSize(String.format("%.2f", totalPrice)));
            int selectNum = 0;
            // Here the count is the sum of each shop's selectNum; the chooseAll branch counts the
            // item entries in the JSON.
            for (int i = 0; i < listCartBusinessDTOBeans.size(); i++) {
                selectNum += listCartBusinessDTOBeans.get(i).getSelectNum();
            }
            selectNumber.setText("全选(" + selectNum + ")");
        } else {
            totalPrice = 0.0;
            ic_select.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check_normal));
            total.setText(MyCommon.changePriceSize("0.0"));
            selectNumber.setText("全选(" + 0 + ")");
            isSelectAll = false;
            for (int i = 0; i < listCartBusinessDTOBeans.size(); i++) {
                List<ShopBean.ListCartBusinessDTOBean.ListCartGoodsDTOBean> listCartGoodsDTOBeans = listCartBusinessDTOBeans.get(i).getListCartGoodsDTO();
                for (int j = 0; j < listCartGoodsDTOBeans.size(); j++) {
                    if (listCartGoodsDTOBeans.get(j).isSelect()) {
                        totalPrice += listCartGoodsDTOBeans.get(j).getCartGoodsPriceDTO().getPrice() * listCartGoodsDTOBeans.get(j).getNumber();
                    }
                }
            }
            total.setText(MyCommon.changePriceSize(String.format("%.2f", totalPrice)));
        }
    }

    /**
     * Sends the new quantity as a type-2 request and recalculates the totals at once from the list
     * the adapter passed in.
     */
    @Override
    public void modifyNumber(int number, String cartGoodsCode, List<ShopBean.ListCartBusinessDTOBean> listCartBusinessDTOBeans) {
        modifyShopCartNumber(number, cartGoodsCode);
        selectParentAll(listCartBusinessDTOBeans);
    }

    /**
     * Posts the item's new planTime as type 3 with no loading dialog; the reply changes nothing on
     * screen.
     */
    @Override
    public void modifyPlanTime(String time, String cartGoodsCode) {
        String data_str = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String currentStamp = MyCommon.getTimestr();
        String signTest = MyCommon.getSignTest(currentStamp);
        String userCode = "";
        try {
            userCode = new JSONObject(data_str).getJSONObject("user").getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject signTestInt = new JSONObject();
        try {
            signTestInt.put("timeStr", currentStamp);
            signTestInt.put("sign", signTest);
            signTestInt.put("userCode", userCode);
            signTestInt.put("planTime", time);
            signTestInt.put("cartGoodsCode", cartGoodsCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com_post_data_json(MyCommon.getHttpUrl("/AppCare/CartPlanTimeChange"), signTestInt, 3);
    }

    /**
     * The goods details request goes out first. The modify fields are read only when the type-5
     * reply is handled, so they must hold this item's values by then.
     */
    @Override
    public void modifyAttribute(String goodsCode, String cartGoodsCode, String amount, String planTime, String headImg, String price) {
        mLoadingDialog = LoadingDialogUtil.createLoadingDialog(mContext, "加载中...");
        getGoodsDetails(goodsCode);
        modifyAmount = amount;
        modifyPlanTime = planTime;
        modifyHeadImg = headImg;
        modifyCartGoodsCode = cartGoodsCode;
        modifyPrice = price;
    }

    /**
     * Fetches one goods item's price variants and attribute groups as type 5; the reply is parsed
     * into goodsBean.
     */
    private void getGoodsDetails(String goodsCode) {
        String data_str = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String currentStamp = MyCommon.getTimestr();
        String signTest = MyCommon.getSignTest(currentStamp);
        String userCode = "";
        try {
            userCode = new JSONObject(data_str).getJSONObject("user").getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject signTestInt = new JSONObject();
        try {
            signTestInt.put("timeStr", currentStamp);
            signTestInt.put("sign", signTest);
            signTestInt.put("userCode", userCode);
            signTestInt.put("goodsCode", goodsCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com_post_data_json(MyCommon.getHttpUrl("/Goods/GetGoodsDetailsForApp"), signTestInt, 5);
    }

    /**
     * Builds a new popup on each call and overwrites the popup view fields, so only the most
     * recent popup is reachable through mPopupWindow.
     */
    private void showDetailsAttribute(String amount, String planTime, String headImg) {
        getActivity().getWindowManager().getDefaultDisplay().getHeight();
        //加载视图布局
        View popupWindow_view = LayoutInflater.from(mContext).inflate(R.layout.goods_attribute_layout, null, false);
        //初始化控件
        goodsIcon = popupWindow_view.findViewById(R.id.goods_icon);
        goodsAttributeName = popupWindow_view.findViewById(R.id.goods_attribute_name);
        goodsAttributePrice = popupWindow_view.findViewById(R.id.goods_attribute_price);
        closeAttribute = popupWindow_view.findViewById(R.id.close_attribute);
        attributeAmount = popupWindow_view.findViewById(R.id.attribute_amount);
        attributeList = popupWindow_view.findViewById(R.id.attribute_list);
        btnConfirm = popupWindow_view.findViewById(R.id.btn_confirm);

        // Full width and as tall as its content. It is placed at the bottom edge of the window
        // that holds shoppingCarRecycler.
        mPopupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true); // 是否获取焦点，默认为false
        mPopupWindow.setTouchable(true); // 是否响应触摸，默认为true
        // Focusable but not outside-touchable, so taps outside do not close it. The close icon or
        // a successful type-6 reply dismisses it.
        mPopupWindow.setOutsideTouchable(false); // 除此之外是否可响应点击，默认为false
        // A transparent background drawable lets the popup show its own layout with no extra
        // frame.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00FFFFFF")));
        mPopupWindow.setAnimationStyle(R.style.take_photo_anim);
        mPopupWindow.showAtLocation(shoppingCarRecycler, Gravity.BOTTOM, 0, 0);
        // Dims the activity window to 0.7 while the popup is open. The dismiss listener restores
        // 1.0 however the popup closes.
        backgroundAlpha(0.7f);
        mPopupWindow.setOnDismissListener(() -> backgroundAlpha(1.0f));

        Glide.with(mContext).load(MyCommon.getImgUrl(headImg)).into(goodsIcon);
        // Starts with the cart item's saved price. setSelectAttribute replaces it when an option
        // is picked.
        goodsAttributePrice.setText(MyCommon.changePriceSize(modifyPrice));
        goodsAttributeName.setText(goodsBean.getName());

        // The current quantity is shown but both the input and the buttons are disabled, so only
        // attributes can change here.
        attributeAmount.setAmountNum(amount);
        attributeAmount.setAmountEnable(false);
        attributeAmount.setBtnEnable(false);
        attributeList.setAdapter(new AttributeAdapter(goodsBean, this));

        // Goods with no attribute groups take their storage from goodsBean's stock, since
        // setSelectAttribute never runs for them.
        if (goodsBean.getAttribute().size() == 0) {
            attributeAmount.setGoods_storage(goodsBean.getStock());
        }
        btnConfirm.setText("确认");

        closeAttribute.setOnClickListener(v -> mPopupWindow.dismiss());

        // Both code arrays are rebuilt on each tap. If a group has no choice, the tap stops with a
        // toast, and the partly filled arrays are replaced on the next tap.
        btnConfirm.setOnClickListener(v -> {
            goodsAttributeCodesValueArg = new JSONArray();
            goodsAttributeCodesArg = new JSONArray();
            // For each group, the attribute code and then the first selected option's code are
            // appended. For example, a size group and a colour group with both chosen give
            // codesArg ["GoodsSizeCode", colour group code] and valueArg [chosen size code, chosen
            // colour code].
            if (goodsBean.isAttribute()) {
                List<GoodsBean.AttributeBean> attribute = goodsBean.getAttribute();
                for (int i = 0; i < attribute.size(); i++) {
                    List<GoodsBean.AttributeBean.AttributeListBean> attributeList = attribute.get(i).getAttributeList();
                    goodsAttributeCodesArg.put(attribute.get(i).getAttributeCode());
                    boolean isSelect = false;
                    for (int j = 0; j < attributeList.size(); j++) {
                        if (attribute.get(i).getAttributeCode().equals("GoodsSizeCode")) {
                            if (attributeList.get(j).isSelect()) {
                                goodsAttributeCodesValueArg.put(attributeList.get(j).getGoodsSizeCode());
                                isSelect = true;
                                break;
                            }
                        } else {
                            if (attributeList.get(j).isSelect()) {
                                goodsAttributeCodesValueArg.put(attributeList.get(j).getGoodsSizeCode());
                                isSelect = true;
                                break;
                            }
                        }
                    }

                    if (!isSelect) {
                        Toast.makeText(mContext, "请选择商品属性", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
            // Goods whose type is not 1 need a plan time. When planTime equals the empty string,
            // the tap stops with "请选择预约时间".
            if (goodsBean.getGoodsType() != 1 && planTime.equals("")) {
                Toast.makeText(mContext, "请选择预约时间", Toast.LENGTH_SHORT).show();
            } else {
                // A shown amount of 0 means the chosen variant had no stock, so the update is
                // refused with "暂无库存".
                if (Integer.parseInt(attributeAmount.getAmountNum()) == 0) {
                    Toast.makeText(mContext, "暂无库存", Toast.LENGTH_SHORT).show();
                    return;
                }
                appCarSubmit();
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window, which gives the dim behind the popup.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Opens "修改中..." and posts the item code with both attribute arrays as type 6. The reply
     * dismisses the popup and reloads the cart.
     */
    private void appCarSubmit() {
        mLoadingDialog = LoadingDialogUtil.createLoadingDialog(mContext, "修改中...");
        String data_str = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String currentStamp = MyCommon.getTimestr();
        String signTest = MyCommon.getSignTest(currentStamp);
        String userCode = "";
        try {
            userCode = new JSONObject(data_str).getJSONObject("user").getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject signTestInt = new JSONObject();
        try {
            signTestInt.put("timeStr", currentStamp);
            signTestInt.put("sign", signTest);
            signTestInt.put("userCode", userCode);
            signTestInt.put("cartGoodsCode", modifyCartGoodsCode);
            signTestInt.put("goodsAttributeCodesArg", goodsAttributeCodesArg);
            signTestInt.put("goodsAttributeCodesValueArg", goodsAttributeCodesValueArg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("appCarSubmitTAG", "appCarSubmit: " + signTestInt.toString());
        com_post_data_json(MyCommon.getHttpUrl("/AppCare/UpdateAttribute"), signTestInt, 6);
    }

    /**
     * Opens "加载中..." before sending the type-2 quantity change; the type-2 reply or the error
     * handler closes it.
     */
    private void modifyShopCartNumber(int number, String cartGoodsCode) {
        mLoadingDialog = LoadingDialogUtil.createLoadingDialog(mContext, "加载中...");
        String data_str = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String currentStamp = MyCommon.getTimestr();
        String signTest = MyCommon.getSignTest(currentStamp);
        String userCode = "";
        try {
            userCode = new JSONObject(data_str).getJSONObject("user").getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject signTestInt = new JSONObject();
        try {
            signTestInt.put("timeStr", currentStamp);
            signTestInt.put("sign", signTest);
            signTestInt.put("userCode", userCode);
            signTestInt.put("number", number);
            signTestInt.put("cartGoodsCode", cartGoodsCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com_post_data_json(MyCommon.getHttpUrl("/AppCare/CartNumberChange"), signTestInt, 2);
    }

    /**
     * The interface methods pass the host activity to the overloads below, which have empty bodies
     * in this class.
     */
    @Override
    public void hideBottomNav() {
        hideBottomNav(getActivity());
    }

    @Override
    public void showBottomNav() {
        showBottomNav(getActivity());
    }

    /**
     * Callback from the attribute list when an option is picked. It shows that variant's price and
     * sets the amount to 1, or to 0 when the stock is zero, which makes confirm refuse with
     * "暂无库存".
     */
    @Override
    public void setSelectAttribute(int amount, double price) {
        goodsAttributePrice.setText(MyCommon.changePriceSize(String.valueOf(price)));
        attributeAmount.setAmountEnable(false);
        attributeAmount.setBtnEnable(false);
        attributeAmount.setFlag(true);
        if (amount == 0) {
            attributeAmount.setAmountNum("0");
        } else {
            attributeAmount.setAmountNum("1");
        }
        // Storage is set to the variant's stock. For example, a stock of 5 shows amount 1 with
        // storage 5.
        attributeAmount.setGoods_storage(amount);
    }

    /**
     * Both Activity overloads do nothing here, so hideBottomNav and showBottomNav have no effect
     * in this fragment.
     */
    public void hideBottomNav(Activity activity) {}

    public void showBottomNav(Activity activity) {}

}
