/*
 * Runs the order confirmation screen for two entry paths: buying one item now, or checking out
 * selected shopping-cart items, as chosen by the isCart intent extra. It loads the price preview,
 * the user's balance and the address list through com_post_data_json, tagging each request with an
 * integer code from 1 to 6. receive_data_json2 branches on that same code to fill the views and
 * shared fields. The shared fields are userAddressCode, payType, orderConfirmBeans and isLdPay.
 * Submitting checks for an address and a pay method, then posts the order. The response's payType
 * picks the next step: a WeChat PayReq, an Alipay PayTask on a worker thread whose result comes
 * back through AliPayHandler to paySuccess or payError, or the success screen for balance and bean
 * payments.
 */
package com.obdelia.shop.index;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.alipay.sdk.app.PayTask;
import com.obdelia.shop.Adapter.goods_detail.ISelectorAddress;
import com.obdelia.shop.Adapter.goods_detail.SelectorAdapter;
import com.obdelia.shop.Adapter.orderConfirm.ConfirmOrderAdapter;
import com.obdelia.shop.Adapter.orderConfirm.orderConfirmBean.OrderConfirmBean;
import com.obdelia.shop.BaseActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.LoadingDialogUtil;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.common.MyListView;
import com.obdelia.shop.index.bean.AddressBean;
import com.obdelia.shop.index.handler.AliPayHandler;
import com.obdelia.shop.index.handler.IAliPay;
import com.obdelia.shop.shoppingCar.ShopBean;
import com.obdelia.shop.ui.MyAddressActivity;
import com.obdelia.shop.ui.PaySuccessActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, as the ISelectorAddress callback for the address popup's
 * adapter, and as the IAliPay target for AliPayHandler.
 */
public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener, ISelectorAddress, IAliPay {

    /**
     * Created on each submit tap and closed when the code 5 or 6 response or error arrives, so
     * only the latest dialog is tracked.
     */
    private Dialog mLoadingDialog;

    private LinearLayoutCompat tabBarLayout;
    /**
     * 返回
     */
    private LinearLayoutCompat barExit;
    /**
     * 填写订单textView
     */
    private TextView reuseTitle;
    /**
     * 选择的地址
     */
    private RelativeLayout addressLayout;
    /**
     * 镇街道
     */
    private TextView areaName;
    /**
     * 详细地址
     */
    private TextView fullAreaName;
    /**
     * 名字
     */
    private TextView uname;
    /**
     * 电话
     */
    private TextView uphone;
    /**
     * 商品集合
     */
    private MyListView confirmRecycler;
    /**
     * Built in initSetView with the isCart flag. It then gets either a one-item OrderConfirmBean
     * list (code 2) or a ShopBean (code 3).
     */
    private ConfirmOrderAdapter adapter;
    /**
     * 留言
     */
    private EditText editMessage;
    /**
     * 微信选择
     */
    private LinearLayoutCompat wxSelectLayout;
    /**
     * Each check icon swaps between check_normal and is_check, and clearSelectStyle resets all
     * four before one is set, so at most one shows as checked.
     */
    private ImageView wxCheckBox;
    /**
     * 支付宝选择
     */
    private LinearLayoutCompat zfbSelectLayout;
    private ImageView zfbCheckBox;
    /**
     * 余额
     */
    private LinearLayoutCompat yueSelectLayout;
    private ImageView yueCheckBox;
    /**
     * 支付金额
     */
    private TextView payAmount;
    /**
     * 提交支付
     */
    private Button btnSubmit;
    /**
     * 余额说明
     */
    private LinearLayoutCompat yueExplanation;
    /**
     * 冻结余额
     */
    private TextView frozenBalance;
    /**
     * 可用余额
     */
    private TextView availableBalance;

    /**
     * The empty string means no pay method chosen; submit is refused while it stays empty.
     * Otherwise it holds one of wx, ali, yue or ledou.
     */
    private String payType = "";
    /**
     * 地址集合
     */
    private List<AddressBean> addressBeans;
    /**
     * Holds the most recently shown address popup so selectorItem can dismiss it after a pick.
     */
    private PopupWindow mPopupWindow;

    /**
     * Sent as clientType in both submit requests.
     */
    private static final String clientType = "android";

    /**
     * Both attribute lists come from the intent in buy-now mode and are sent as JSON arrays in the
     * preview and submit requests. In cart mode they stay unset and are never read.
     */
    private ArrayList<String> goodsAttributeCodesArg;
    private ArrayList<String> goodsAttributeCodesValueArg;
    private String selectAttribute;
    private String goodsCode;
    private String planTime;
    /**
     * Read from the intent with a default of 0 and sent only with the buy-now submit.
     */
    private int goodsType;
    /**
     * 为2时显示乐豆支付
     */
    private int leBeansPay;
    /**
     * 数量
     */
    private int amount;
    /**
     * 用户地址编码
     */
    private String userAddressCode;
    /**
     * Assigned only by the code 2 response, so it stays null in cart mode and setViewData then
     * changes nothing.
     */
    private List<OrderConfirmBean> orderConfirmBeans;
    /**
     * 是否是购物车进来的
     */
    private boolean isCart;
    /**
     * Read from the intent in cart mode only. It is sent both for the cart preview (code 3) and
     * the cart submit (code 6).
     */
    private ArrayList<String> cartGoodsCodeList;

    private ImageView ldCheckBox;
    private LinearLayoutCompat ldSelectLayout;
    private LinearLayoutCompat ldNumLayout;
    private TextView ldNum;
    private TextView ldTxt;
    /**
     * 是否选择乐豆支付
     */
    private boolean isLdPay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before anything else here because every later step reads the view
        // fields it assigns.
        setContentView(R.layout.activity_order_activity);

        initView();
        // The balance request (code 4) is independent of the order path and goes out before the
        // intent is read.
        getUserInfo();
        // Reads the intent and fires the order preview request. It runs before getDefaultAddress
        // so an address passed in the intent already sets userAddressCode, and the default from
        // code 1 then leaves the header alone.
        initSetView();
        // The response to this request (code 1) fills the address list; its default entry fills the
        // header and userAddressCode only when the intent extras gave no address.
        getDefaultAddress();
    }

    /**
     * Only binds view fields; listeners and visibility are set later in initSetView.
     */
    private void initView() {
        tabBarLayout = findViewById(R.id.tabBarLayout);
        barExit = findViewById(R.id.bar_exit);
        reuseTitle = findViewById(R.id.reuse_title);
        addressLayout = findViewById(R.id.address_layout);
        areaName = findViewById(R.id.areaName);
        fullAreaName = findViewById(R.id.fullAreaName);
        uname = findViewById(R.id.uname);
        uphone = findViewById(R.id.uphone);
        confirmRecycler = findViewById(R.id.confirm_recycler);
        editMessage = findViewById(R.id.edit_message);
        wxSelectLayout = findViewById(R.id.wx_select_layout);
        wxCheckBox = findViewById(R.id.wx_check_box);
        zfbSelectLayout = findViewById(R.id.zfb_select_layout);
        zfbCheckBox = findViewById(R.id.zfb_check_box);
        yueSelectLayout = findViewById(R.id.yue_select_layout);
        yueCheckBox = findViewById(R.id.yue_check_box);
        payAmount = findViewById(R.id.pay_amount);
        btnSubmit = findViewById(R.id.btn_submit);
        yueExplanation = findViewById(R.id.yue_explanation);
        availableBalance = findViewById(R.id.available_balance);
        frozenBalance = findViewById(R.id.frozen_balance);
        ldSelectLayout = findViewById(R.id.ld_select_layout);
        ldCheckBox = findViewById(R.id.ld_check_box);
        ldNumLayout = findViewById(R.id.ld_num_layout);
        ldNum = findViewById(R.id.ld_num);
        ldTxt = findViewById(R.id.ld_txt);
    }

    private void initSetView() {
        // isCart is read first because the adapter constructor below needs it.
        setSwipeBackEnable(false);
        isCart = getIntent().getBooleanExtra("isCart",false);
        reuseTitle.setText("填写订单");
        barExit.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        wxSelectLayout.setOnClickListener(this);
        zfbSelectLayout.setOnClickListener(this);
        yueSelectLayout.setOnClickListener(this);
        ldSelectLayout.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        adapter = new ConfirmOrderAdapter(isCart);
        confirmRecycler.setAdapter(adapter);

        // Buy-now mode: the product, quantity, attributes, plan time and a possible preselected
        // address all come from the intent.
        if (!isCart){
            String area = getIntent().getStringExtra("area");
            String full = getIntent().getStringExtra("full");
            String name = getIntent().getStringExtra("name");
            String phone = getIntent().getStringExtra("phone");
            leBeansPay = getIntent().getIntExtra("leBeansPay", 1);
            boolean addressIsNon = getIntent().getBooleanExtra("addressIsNon",false);
            goodsAttributeCodesArg = getIntent().getStringArrayListExtra("goodsAttributeCodesArg");
            goodsAttributeCodesValueArg = getIntent().getStringArrayListExtra("goodsAttributeCodesValueArg");
            goodsType = getIntent().getIntExtra("goodsType",0);
            selectAttribute = getIntent().getStringExtra("selectAttribute");
            goodsCode = getIntent().getStringExtra("goodsCode");
            amount = getIntent().getIntExtra("amount",0);
            planTime = getIntent().getStringExtra("planTime");

            // When addressIsNon is true, userAddressCode stays null. Submit is then blocked until
            // the default address arrives or the user picks one.
            if (addressIsNon == false){
                areaName.setText(area);
                fullAreaName.setText(full);
                uname.setText(name);
                uphone.setText(MyCommon.hidePhoneNum(phone));
                userAddressCode = getIntent().getStringExtra("userAddressCode");
            }else{
                fullAreaName.setText("请选择地址");
            }

            // The bean pay row is shown only for leBeansPay 2; any other value, including the
            // default 1, hides it.
            if (leBeansPay == 2){
                ldSelectLayout.setVisibility(View.VISIBLE);
            }else {
                ldSelectLayout.setVisibility(View.GONE);
            }

            // Requests the buy-now price preview; its response (code 2) fills the list and the
            // total.
            goodsDetail();
        }else{
            // Cart checkout never offers bean payment, and its total comes from the code 3
            // response instead of setViewData.
            ldSelectLayout.setVisibility(View.GONE);
            cartGoodsCodeList = getIntent().getStringArrayListExtra("cartGoodsCodeList");
            // cartGoodsCodeList must be present in the intent, because arrayListToJsonArray reads
            // its size directly.
            payShoppCar(arrayListToJsonArray(cartGoodsCodeList));
        }

    }

    /**
     * 监听键盘
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning RESULT_OK with an empty intent matches the exit button; super still handles
        // the key, so the screen closes as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK, new Intent());
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取商品详情
     */
    private void goodsDetail(){
        //sp缓存的用户信息
        String userinfo = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        //时间戳
        String timestrs = MyCommon.getTimestr();
        //sign
        String signs = MyCommon.getSignTest(timestrs);

        // The user code is read from the cached JSON at user.userCode. If parsing fails, it stays
        // empty and the request is still sent.
        String userCode = "";
        try {
            JSONObject jsonObject = new JSONObject(userinfo);
            userCode = jsonObject.getJSONObject("user").getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Every request carries timeStr plus a sign derived from that same timestamp. The rest of
        // this body matches buyNowSubmit but has no address or payment fields.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timeStr",timestrs);
            jsonObject.put("sign",signs);
            jsonObject.put("userCode", userCode);
            jsonObject.put("goodsCode",goodsCode);
            jsonObject.put("number",amount);
            jsonObject.put("planTime",planTime);
            jsonObject.put("goodsAttributeCodesArg",arrayListToJsonArray(goodsAttributeCodesArg));
            jsonObject.put("goodsAttributeCodesValueArg",arrayListToJsonArray(goodsAttributeCodesValueArg));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Code 2 routes the response to the single-item branch of receive_data_json2.
        com_post_data_json(MyCommon.getHttpUrl("/AppCare/BuyNow"),jsonObject,2);
    }

    /**
     * 购物车结算
     */
    private void payShoppCar(JSONArray jsonArray){
        //sp缓存的用户信息
        String userinfo = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        //时间戳
        String timestrs = MyCommon.getTimestr();
        //sign
        String signs = MyCommon.getSignTest(timestrs);

        // Same user code lookup as goodsDetail; a parse failure leaves it empty and does not stop
        // the request.
        String userCode = "";
        try {
            JSONObject jsonObject = new JSONObject(userinfo);
            userCode = jsonObject.getJSONObject("user").getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timeStr",timestrs);
            jsonObject.put("sign",signs);
            jsonObject.put("userCode", userCode);
            jsonObject.put("cartGoodsCodeList",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("payShoppCarTAG", "payShoppCar: "+jsonObject.toString());
        // Code 3 routes the response to the cart parsing branch, which sets the adapter's ShopBean
        // and the total.
        com_post_data_json(MyCommon.getHttpUrl("/AppCare/CartConfirmSelect"),jsonObject,3);
    }

    /**
     * 集合转JsonArray
     * @param list
     * @return
     */
    private JSONArray arrayListToJsonArray(ArrayList<String> list){
        // Copies the strings in order; an empty list gives an empty array. The list must be
        // non-null, since size() is called on it directly.
        JSONArray jsonArray = new JSONArray();
        for (int i=0; i<list.size(); i++){
            jsonArray.put(list.get(i));
        }
        return jsonArray;
    }

    @Override
    public void onClick(View view) {
        // The four pay rows map to indexes 0 to 3 for selectSelectStyle: WeChat, Alipay, balance
        // and beans.
        switch (view.getId()){
            case R.id.bar_exit:
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case R.id.address_layout:
                showSelectorAddress();
                break;
            case R.id.wx_select_layout:
                selectSelectStyle(0);
                break;
            case R.id.zfb_select_layout:
                selectSelectStyle(1);
                break;
            case R.id.yue_select_layout:
                selectSelectStyle(2);
                break;
            case R.id.ld_select_layout:
                selectSelectStyle(3);
                break;
            case R.id.btn_submit:
                // The address is checked before the pay method, so with neither set only the
                // address prompt shows.
                if (userAddressCode == null){
                    MyCommon.showScreenCenterToast(mContext,"请选择地址");
                    return;
                }

                if (payType.equals("")){
                    MyCommon.showScreenCenterToast(mContext,"请选择支付方式");
                    return;
                }
                // The dialog opens before the request goes out and is closed only by the code 5 or
                // 6 branch of receive_data_json2 or receive_error_data.
                mLoadingDialog = LoadingDialogUtil.createLoadingDialog(mContext, "结算中...");
                if (isCart){
                    cartSubmit();
                }else{
                    buyNowSubmit();
                }
                break;
        }
    }

    /**
     * 立即下单结算
     */
    private void buyNowSubmit(){
        //sp缓存的用户信息
        String userinfo = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        //时间戳
        String timestrs = MyCommon.getTimestr();
        //sign
        String signs = MyCommon.getSignTest(timestrs);

        // Same user code lookup as the other requests; an empty code is still sent when the cache
        // cannot be parsed.
        String userCode = "";
        try {
            JSONObject jsonObject = new JSONObject(userinfo);
            userCode = jsonObject.getJSONObject("user").getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Resends the preview fields together with the chosen address, payType, clientType and
        // goodsType.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timeStr",timestrs);
            jsonObject.put("sign",signs);
            jsonObject.put("userCode", userCode);
            jsonObject.put("goodsCode",goodsCode);
            jsonObject.put("number",amount);
            jsonObject.put("goodsAttributeCodesArg",arrayListToJsonArray(goodsAttributeCodesArg));
            jsonObject.put("goodsAttributeCodesValueArg",arrayListToJsonArray(goodsAttributeCodesValueArg));
            jsonObject.put("planTime",planTime);
            jsonObject.put("userAddressCode",userAddressCode);
            jsonObject.put("payType",payType);
            jsonObject.put("clientType",clientType);
            jsonObject.put("goodsType",goodsType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("buyNowSubmitTAG", "buyNowSubmit: "+jsonObject.toString() );
        // Code 5 routes the response to the branch that starts the payment chosen by the server's
        // payType.
        com_post_data_json(MyCommon.getHttpUrl("/AppCare/BuyNowSubmit"),jsonObject,5);

    }

    /**
     * 购物车结算
     */
    private void cartSubmit(){
        //sp缓存的用户信息
        String userinfo = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        //时间戳
        String timestrs = MyCommon.getTimestr();
        //sign
        String signs = MyCommon.getSignTest(timestrs);

        // Same user code lookup as the other requests.
        String userCode = "";
        try {
            JSONObject jsonObject = new JSONObject(userinfo);
            userCode = jsonObject.getJSONObject("user").getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Cart submit sends only the cart goods codes with the address and payment fields; the
        // server resolves the items from those codes.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timeStr",timestrs);
            jsonObject.put("sign",signs);
            jsonObject.put("userCode", userCode);
            jsonObject.put("payType",payType);
            jsonObject.put("clientType",clientType);
            jsonObject.put("userAddressCode",userAddressCode);
            jsonObject.put("cartGoodsCodeList",arrayListToJsonArray(cartGoodsCodeList));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Code 6 routes the response to the cart payment branch, which has no bean case.
        com_post_data_json(MyCommon.getHttpUrl("/AppCare/CartSubmitSelect"),jsonObject,6);

    }

    /**
     * 清除选中
     */
    private void clearSelectStyle(){
        // Resetting payType and isLdPay here means a failed or partial selection can never keep an
        // older method.
        payType = "";
        isLdPay = false;
        wxCheckBox.setImageResource(R.mipmap.check_normal);
        zfbCheckBox.setImageResource(R.mipmap.check_normal);
        yueCheckBox.setImageResource(R.mipmap.check_normal);
        ldCheckBox.setImageResource(R.mipmap.check_normal);
        yueExplanation.setVisibility(View.INVISIBLE);
        // INVISIBLE rather than GONE keeps the space for the balance and bean rows reserved, so
        // the layout does not shift between selections.
        ldNumLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 选中的效果
     * @param i
     */
    private void selectSelectStyle(int i){
        // Clearing first makes the options mutually exclusive. For example, choosing beans and
        // then WeChat turns isLdPay false, so the total switches back to the money sum.
        clearSelectStyle();
        switch (i){
            case 0:
                wxCheckBox.setImageResource(R.mipmap.is_check);
                payType = "wx";
                setViewData(orderConfirmBeans);
                break;
            case 1:
                zfbCheckBox.setImageResource(R.mipmap.is_check);
                payType = "ali";
                setViewData(orderConfirmBeans);
                break;
            case 2:
                yueCheckBox.setImageResource(R.mipmap.is_check);
                yueExplanation.setVisibility(View.VISIBLE);
                payType = "yue";
                // In cart mode orderConfirmBeans is null, so the refresh is skipped; the cart
                // total from code 3 stays shown.
                if (!isCart){
                    setViewData(orderConfirmBeans);
                }
                break;
            case 3:
                ldCheckBox.setImageResource(R.mipmap.is_check);
                ldNumLayout.setVisibility(View.VISIBLE);
                payType = "ledou";
                // isLdPay must be set before setViewData so that the bean sum replaces the money
                // total. Example: the total shows leBeansSumPrice as sent and the bean label
                // appears.
                isLdPay = true;
                setViewData(orderConfirmBeans);
                break;
        }
    }

    /**
     * Requests the user's account data (code 4). Its balance, frozen amount and beans fill the
     * balance rows.
     */
    private void getUserInfo(){
        //sp缓存的用户信息
        String userinfo = MyCommon.get_sp(mContext, "FrontUser", "data_str");

        //时间戳
        String timestrs = MyCommon.getTimestr();
        //sign
        String signs = MyCommon.getSignTest(timestrs);

        // Same user code lookup; on a parse failure the request still goes out with an empty code.
        String userCode = "";
        try {
            JSONObject jsonObject = new JSONObject(userinfo);
            userCode = jsonObject.getJSONObject("user").getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timeStr",timestrs);
            jsonObject.put("sign",signs);
            jsonObject.put("userCode",userCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com_post_data_json(MyCommon.getHttpUrl("/Elderly/GetElderlyForApp"),jsonObject,4);

    }

    private void showSelectorAddress(){
        // Integer division makes the popup the upper half of the height minus 50 pixels. Example:
        // 1920 gives 1920 - 960 - 50 = 910, and 1921 gives 1921 - 960 - 50 = 911.
        int phoneHeight = getWindowManager().getDefaultDisplay().getHeight();

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_list, null);
        ListView mListView  = contentView.findViewById(R.id.popup_listview);
        TextView addAddress = contentView.findViewById(R.id.add_new_address);
        LinearLayoutCompat noAddress = contentView.findViewById(R.id.no_address);
        mPopupWindow = new PopupWindow(contentView, RadioGroup.LayoutParams.MATCH_PARENT, phoneHeight - (phoneHeight/2) - 50);
        // Focusable lets the popup take touches and the back key, while outside touches do not
        // dismiss it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(false);

        // A drawable is set so the window's own background shows through; the alpha passed to
        // Color.parseColor makes it fully transparent.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00FFFFFF")));
        mPopupWindow.setAnimationStyle(R.style.take_photo_anim);
        mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        // Dims the whole activity window while the popup is open; the dismiss listener restores
        // full opacity on every dismissal path, including selection and adding an address.
        backgroundAlpha(0.7f);
        mPopupWindow.setOnDismissListener(() -> {
            backgroundAlpha(1);
        });

        // With a null or empty address list, only the empty-state view shows and no adapter is
        // attached. The add-address link still works.
        if (addressBeans == null || addressBeans.size() == 0){
            noAddress.setVisibility(View.VISIBLE);
        }else{
            noAddress.setVisibility(View.GONE);
            // The adapter gets this activity as the callback and the current userAddressCode, so
            // it can mark the address already in use.
            SelectorAdapter mSelectorAdapter = new SelectorAdapter(addressBeans, this, userAddressCode);
            mListView.setAdapter(mSelectorAdapter);
        }
        addAddress.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, MyAddressActivity.class);
            // Request code 10010 is the one onActivityResult checks. The popup closes right after
            // the address screen starts.
            startActivityForResult(intent,10010);
            mPopupWindow.dismiss();
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from address management, the header and userAddressCode are cleared so
        // that the next code 1 response can apply the current default. If no entry is default, the
        // user must pick again before submitting.
        if (resultCode == RESULT_OK && requestCode == 10010){
            areaName.setText("");
            fullAreaName.setText("请选择地址");
            uname.setText("");
            uphone.setText("");
            userAddressCode = null;
            getDefaultAddress();
        }
    }

    /**
     * Changes the alpha of this activity's whole window, not just a view; 1 is fully opaque.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 获取用户默认地址
     */
    private void getDefaultAddress(){
        //sp缓存的用户信息
        String userinfo = MyCommon.get_sp(mContext, "FrontUser", "data_str");

        //时间戳
        String timestrs = MyCommon.getTimestr();
        //sign
        String signs = MyCommon.getSignTest(timestrs);

        // Same user code lookup; a failure sends an empty code.
        String userCode = "";
        try {
            JSONObject jsonObject = new JSONObject(userinfo);
            userCode = jsonObject.getJSONObject("user").getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timeStr",timestrs);
            jsonObject.put("sign",signs);
            jsonObject.put("userCode",userCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Code 1 rebuilds addressBeans from scratch on each response.
        com_post_data_json(MyCommon.getHttpUrl("UserAddress/GetMyAddress"),jsonObject,1);
    }

    //----------------- 支付宝支付 -----------------------------------------
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Built with this activity as the IAliPay target. aliPay posts the SDK result to it as a
     * message whose what is SDK_PAY_FLAG.
     */
    private AliPayHandler aliPayHandler = new AliPayHandler(this);
    //----------------- 支付宝支付 -----------------------------------------

    @Override
    protected void receive_data_json2(Object obj, int i) {

        // Each response code from 1 to 6 is handled by its own branch; any other code is ignored.
        if (i == 1){
            try {
                // A new list replaces the old one. If a JSONException hits mid-loop, the list
                // keeps only the entries parsed before the failure.
                addressBeans = new ArrayList<AddressBean>();

                JSONArray jsonArray = (JSONArray) obj;
                for (int j=0; j<jsonArray.length(); j++){

                    AddressBean addressBean = new AddressBean();
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    // The default entry sets the header and userAddressCode when no address is
                    // chosen yet. Otherwise the header and userAddressCode keep their values.
                    if (jsonObject.getInt("defaultStatus") == 1 && userAddressCode == null){
                        areaName.setText(jsonObject.getString("areaNamePath"));
                        fullAreaName.setText(jsonObject.getString("receiveAddress"));
                        uname.setText(jsonObject.getString("receiveName"));
                        uphone.setText(MyCommon.hidePhoneNum(jsonObject.getString("receivePhone")));
                        userAddressCode = jsonObject.getString("userAddressCode");
                    }

                    // Every default entry is marked selected in the list, whether or not it was
                    // applied to the header.
                    if (jsonObject.getInt("defaultStatus") == 1){
                        addressBean.setSelect(true);
                    }
                    addressBean.setReceiveAddress(jsonObject.getString("receiveAddress"));
                    addressBean.setUserCode(jsonObject.getString("userCode"));
                    addressBean.setAreaNamePath(jsonObject.getString("areaNamePath"));
                    addressBean.setReceiveName(jsonObject.getString("receiveName"));
                    addressBean.setAreaName(jsonObject.getString("areaName"));
                    addressBean.setReceivePhone(jsonObject.getString("receivePhone"));
                    addressBean.setAreaCode(jsonObject.getString("areaCode"));
                    addressBean.setUserAddressCode(jsonObject.getString("userAddressCode"));
                    addressBean.setDefaultStatus(jsonObject.getInt("defaultStatus"));
                    addressBeans.add(addressBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (i == 2){
            // The buy-now preview always becomes a list of exactly one OrderConfirmBean, which
            // setViewData reads as element 0.
            orderConfirmBeans = new ArrayList<OrderConfirmBean>();
            OrderConfirmBean orderConfirmBean = new OrderConfirmBean();
            OrderConfirmBean.GoodsDTOBean goodsDTOBean = new OrderConfirmBean.GoodsDTOBean();

            List<String> goodsAttributeCodesValueArgList = new ArrayList<>();
            List<String> goodsAttributeCodesArgList = new ArrayList<>();
            try {
                JSONObject jsonObject = (JSONObject) obj;
                JSONArray goodsAttributeCodesValueArg = jsonObject.getJSONArray("goodsAttributeCodesValueArg");
                JSONArray goodsAttributeCodesArg = jsonObject.getJSONArray("goodsAttributeCodesArg");
                JSONObject goodsDTO = jsonObject.getJSONObject("goodsDTO");

                // Array items are converted with toString, so any numbers in these arrays become
                // their string forms.
                for (int j=0; j<goodsAttributeCodesValueArg.length(); j++){
                    goodsAttributeCodesValueArgList.add(goodsAttributeCodesValueArg.get(j).toString());
                }

                for (int j=0; j<goodsAttributeCodesArg.length(); j++){
                    goodsAttributeCodesArgList.add(goodsAttributeCodesArg.get(j).toString());
                }

                orderConfirmBean.setGoodsAttributeCodesArg(goodsAttributeCodesArgList);
                orderConfirmBean.setGoodsAttributeCodesValueArg(goodsAttributeCodesValueArgList);
                goodsDTOBean.setBusinessName(goodsDTO.getString("businessName"));
                goodsDTOBean.setName(goodsDTO.getString("name"));
                goodsDTOBean.setStock(goodsDTO.getInt("stock"));
                goodsDTOBean.setGoodsType(goodsDTO.getInt("goodsType"));
                goodsDTOBean.setHead1(goodsDTO.getString("head1"));
                orderConfirmBean.setGoodsDTO(goodsDTOBean);
                orderConfirmBean.setPlanTime(jsonObject.getString("planTime"));
                orderConfirmBean.setGoodsPrice(jsonObject.getDouble("goodsPrice"));
                // The bean prices stay strings and are shown as sent, while the money prices are
                // parsed as doubles.
                orderConfirmBean.setLeBeansPrice(jsonObject.getString("leBeansPrice"));
                orderConfirmBean.setNumber(jsonObject.getInt("number"));
                orderConfirmBean.setGoodsSumPrice(jsonObject.getDouble("goodsSumPrice"));
                orderConfirmBean.setLeBeansSumPrice(jsonObject.getString("leBeansSumPrice"));
                orderConfirmBeans.add(orderConfirmBean);

                // The attribute text comes from the intent, not from this response; the adapter
                // needs it before getting the list.
                adapter.setSelectAttribute(selectAttribute);
                adapter.setOrderConfirmBeanList(orderConfirmBeans);
                //界面赋值
                setViewData(orderConfirmBeans);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (i == 3){
            try {
                // The cart JSON nests cartDTO, then businesses in listCartBusinessDTO, then goods
                // in listCartGoodsDTO, each with one cartGoodsPriceDTO. It is rebuilt here into
                // ShopBean's matching nested types.
                ShopBean shopBean = new ShopBean();
                List<ShopBean.ListCartBusinessDTOBean> businessDTOBeanList = new ArrayList<>();
                JSONObject jsonObject = (JSONObject) obj;
                JSONObject cartDTO = jsonObject.getJSONObject("cartDTO");

                JSONArray jsonArray = cartDTO.getJSONArray("listCartBusinessDTO");
                for (int j=0; j<jsonArray.length(); j++){
                    JSONObject businessDTO = jsonArray.getJSONObject(j);
                    ShopBean.ListCartBusinessDTOBean listCartBusinessDTOBean = new ShopBean.ListCartBusinessDTOBean();
                    List<ShopBean.ListCartBusinessDTOBean.ListCartGoodsDTOBean> cartGoodsDTOBeanList = new ArrayList<>();
                    JSONArray listCartGoodsDTO = businessDTO.getJSONArray("listCartGoodsDTO");
                    for (int l=0; l<listCartGoodsDTO.length(); l++){
                        ShopBean.ListCartBusinessDTOBean.ListCartGoodsDTOBean goodsDTOBean = new ShopBean.ListCartBusinessDTOBean.ListCartGoodsDTOBean();
                        JSONObject cartGoodsDTOBean = listCartGoodsDTO.getJSONObject(l);
                        JSONObject cartGoodsPriceDTOBean = cartGoodsDTOBean.getJSONObject("cartGoodsPriceDTO");
                        goodsDTOBean.setGoodsHead(cartGoodsDTOBean.getString("goodsHead"));

                        ShopBean.ListCartBusinessDTOBean.ListCartGoodsDTOBean.CartGoodsPriceDTOBean priceDTOBean = new ShopBean.ListCartBusinessDTOBean.ListCartGoodsDTOBean.CartGoodsPriceDTOBean();

                        // isNull is true both for a missing key and for JSON null, so the color
                        // name becomes an empty string in either case. The size name below follows
                        // the same rule.
                        if (cartGoodsPriceDTOBean.isNull("goodsColorName")){
                            priceDTOBean.setGoodsColorName("");
                        }else{
                            priceDTOBean.setGoodsColorName(cartGoodsPriceDTOBean.getString("goodsColorName"));
                        }
                        if (cartGoodsPriceDTOBean.isNull("goodsSizeName")){
                            priceDTOBean.setGoodsSizeName("");
                        }else{
                            priceDTOBean.setGoodsSizeName(cartGoodsPriceDTOBean.getString("goodsSizeName"));
                        }
                        // The other fields use plain getters, so one missing field throws, ends
                        // the whole parse and leaves the adapter and the total unchanged.
                        priceDTOBean.setCartGoodsPriceCode(cartGoodsPriceDTOBean.getString("cartGoodsPriceCode"));
                        priceDTOBean.setGoodsColorCode(cartGoodsPriceDTOBean.getString("goodsColorCode"));
                        priceDTOBean.setPrice(cartGoodsPriceDTOBean.getDouble("price"));
                        priceDTOBean.setGoodsSizeCode(cartGoodsPriceDTOBean.getString("goodsSizeCode"));
                        priceDTOBean.setCartGoodsCode(cartGoodsPriceDTOBean.getString("cartGoodsCode"));
                        goodsDTOBean.setCartGoodsPriceDTO(priceDTOBean);
                        goodsDTOBean.setGoodsName(cartGoodsDTOBean.getString("goodsName"));
                        goodsDTOBean.setNumber(cartGoodsDTOBean.getInt("number"));
                        goodsDTOBean.setCartBusinessCode(cartGoodsDTOBean.getString("cartBusinessCode"));
                        goodsDTOBean.setPlanTime(cartGoodsDTOBean.getString("planTime"));
                        goodsDTOBean.setGoodsCode(cartGoodsDTOBean.getString("goodsCode"));
                        goodsDTOBean.setCartGoodsCode(cartGoodsDTOBean.getString("cartGoodsCode"));
                        cartGoodsDTOBeanList.add(goodsDTOBean);
                    }

                    listCartBusinessDTOBean.setListCartGoodsDTO(cartGoodsDTOBeanList);
                    listCartBusinessDTOBean.setBusinessName(businessDTO.getString("businessName"));
                    listCartBusinessDTOBean.setCartBusinessCode(businessDTO.getString("cartBusinessCode"));
                    listCartBusinessDTOBean.setBusinessCode(businessDTO.getString("businessCode"));
                    listCartBusinessDTOBean.setPrice(businessDTO.getDouble("price"));
                    listCartBusinessDTOBean.setGoodsType(businessDTO.getInt("goodsType"));
                    listCartBusinessDTOBean.setCartCode(businessDTO.getString("cartCode"));
                    businessDTOBeanList.add(listCartBusinessDTOBean);
                }
                shopBean.setListCartBusinessDTO(businessDTOBeanList);
                shopBean.setGovernmentCode(cartDTO.getString("governmentCode"));
                shopBean.setUserCode(cartDTO.getString("userCode"));
                shopBean.setCartCode(cartDTO.getString("cartCode"));
                shopBean.setPrice(cartDTO.getDouble("price"));
                // The cart total is the cart-level price from the server, not a sum computed here.
                payAmount.setText(MyCommon.changePriceSize(String.valueOf(shopBean.getPrice())));
                adapter.setShopBean(shopBean);
            } catch (JSONException e) {
                Log.e("receive_data_json2TAG", "receive_data_json2: "+e.getMessage()  );
                e.printStackTrace();
            }
        }
        if (i == 4){
            try {
                JSONObject jsonObject = (JSONObject) obj;
                // Available balance is the balance minus the frozen amount. Example: balance 100.0
                // and accountFrozen 30.0 show 30.0 as frozen and 70.0 as available.
                double balance = jsonObject.getDouble("balance");
                double accountFrozen = jsonObject.getDouble("accountFrozen");
                double v = balance - accountFrozen;
                frozenBalance.setText(MyCommon.changePriceSize(String.valueOf(accountFrozen)));
                availableBalance.setText(MyCommon.changePriceSize(String.valueOf(v)));
                // The bean count is shown as the raw string from the response.
                ldNum.setText(jsonObject.getString("leBeans"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (i == 5){
            Log.e("立即下单", "receive_data_json2: "+obj.toString() );
            // The dialog is closed before parsing, so a malformed response still dismisses it.
            LoadingDialogUtil.closeDialog(mLoadingDialog);
            try {
                JSONObject jsonObject = (JSONObject) obj;
                // The server's payType, not the local field, chooses the payment path. An unknown
                // value only closes the dialog and leaves the screen open.
                String payType = jsonObject.getString("payType");
                if (payType.equals("wx")){
                    JSONObject wxPayMap = jsonObject.getJSONObject("wxPayMap");
                    wxPay(wxPayMap);
                }else if (payType.equals("ali")){
                    String appUseStr = jsonObject.getString("appUseStr");
                    aliPay(appUseStr);
                }else if (payType.equals("yue")){
                    // Balance and bean payments need no SDK step; the success screen replaces this
                    // one.
                    startActivity(new Intent(mContext, PaySuccessActivity.class));
                    finish();
                }else if (payType.equals("ledou")){
                    startActivity(new Intent(mContext, PaySuccessActivity.class));
                    finish();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (i == 6){
            Log.e("立即下单", "receive_data_json2: "+obj.toString() );
            // Same dispatch as code 5 but without the bean case, since cart mode hides that
            // option.
            LoadingDialogUtil.closeDialog(mLoadingDialog);
            try {
                JSONObject jsonObject = (JSONObject) obj;
                String payType = jsonObject.getString("payType");
                if (payType.equals("wx")){
                    JSONObject wxPayMap = jsonObject.getJSONObject("wxPayMap");
                    wxPay(wxPayMap);
                }else if (payType.equals("ali")){
                    String appUseStr = jsonObject.getString("appUseStr");
                    aliPay(appUseStr);
                }else if (payType.equals("yue")){
                    startActivity(new Intent(mContext, PaySuccessActivity.class));
                    finish();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Copies the server-signed fields into a WeChat PayReq one to one; no field is computed on the
     * device.
     */
    private void wxPay(JSONObject wxPayMap){
        try{
            // createWXAPI and registerApp take the same app id string.
            IWXAPI api = WXAPIFactory.createWXAPI(mContext, "WX_APP_ID_PLACEHOLDER", true);
            api.registerApp("WX_APP_ID_PLACEHOLDER");
            PayReq req = new PayReq();
            req.appId = wxPayMap.getString("appid");
            req.partnerId = wxPayMap.getString("partnerid");
            req.prepayId = wxPayMap.getString("prepayid");
            req.packageValue = wxPayMap.getString("package");
            req.nonceStr = wxPayMap.getString("noncestr");
            req.timeStamp = wxPayMap.getString("timestamp");
            req.sign = wxPayMap.getString("sign");
            api.sendReq(req);

            // The activity finishes right after sending the request, without waiting for the
            // payment outcome. On a JSONException it stays open with nothing sent.
            setResult(RESULT_OK);
            finish();
        } catch (JSONException e) {
            Log.e("wxPayTAG", "wxPay: "+e.getMessage() );
            e.printStackTrace();
        }
    }

    /**
     * payV2 blocks until the payment flow ends, so it runs on a new thread, and its result map
     * travels back through aliPayHandler as a Message.
     */
    private void aliPay(String orderInfo){
        try {
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // The cast requires mContext to be an Activity.
                    PayTask alipay = new PayTask((Activity) mContext);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Log.e("runTAG", "run: "+result );
                    Message msg = new Message();
                    // SDK_PAY_FLAG lets the handler recognise this message as the Alipay result.
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    aliPayHandler.sendMessage(msg);
                }
            };

            // 在子线程中发起支付
            Thread payThread = new Thread(payRunnable);
            payThread.start();

        }catch (Exception e){
            Log.e("aliPayTAG", "aliPay: "+e.getMessage() );
            e.printStackTrace();
        }

    }

    @Override
    protected void receive_error_data(int qingqiu) {
        // Only the two submit requests close the loading dialog on error. Failed loads for codes 1
        // to 4 leave the views as they were.
        if (qingqiu == 5){
            LoadingDialogUtil.closeDialog(mLoadingDialog);
        }
        if (qingqiu == 6){
            LoadingDialogUtil.closeDialog(mLoadingDialog);
        }
    }

    /**
     * 初始化界面数据
     */
    private void setViewData(List<OrderConfirmBean> orderConfirmBeanList){
        // A null list, as in cart mode or before the code 2 response, leaves the total unchanged.
        // Otherwise only the first element is read.
        if (orderConfirmBeanList != null){
            if (isLdPay){
                //乐豆金额
                payAmount.setText(orderConfirmBeanList.get(0).getLeBeansSumPrice());
                ldTxt.setVisibility(View.VISIBLE);
            }else{
                //金额(元)
                payAmount.setText(MyCommon.changePriceSize(String.valueOf(orderConfirmBeanList.get(0).getGoodsSumPrice())));
                ldTxt.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 实现 地址选择接口
     * 取出地址
     * @param areaNamePath 区
     * @param receiveAddress 地址
     * @param areaCode 地址id
     * @param userAddressCode 用户地址Code
     * @param userName 用户姓名
     * @param userPhone 用户电话
     */
    @Override
    public void selectorItem(String areaNamePath, String receiveAddress, String areaCode, String userAddressCode,
                             String userName, String userPhone) {
        // A picked address replaces the header and userAddressCode even if the intent or the
        // default set them earlier.
        areaName.setText(areaNamePath);
        fullAreaName.setText(receiveAddress);
        uname.setText(userName);
        uphone.setText(MyCommon.hidePhoneNum(userPhone));
        this.userAddressCode = userAddressCode;
        // Dismissing also fires the popup's dismiss listener, which restores the window alpha.
        mPopupWindow.dismiss();
    }

    @Override
    public void paySuccess(String message) {
        // Called through IAliPay once the Alipay result is reported as successful; it opens the
        // same success screen as a balance payment.
        startActivity(new Intent(mContext, PaySuccessActivity.class));
        finish();
    }

    @Override
    public void payError(String message) {
        // RESULT_OK is returned even on failure, the same as the back paths. The toast shows the
        // message given by the caller.
        setResult(RESULT_OK);
        finish();
        Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
    }

}
