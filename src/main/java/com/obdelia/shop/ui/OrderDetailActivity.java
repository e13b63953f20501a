/*
 * Shows one order's details. It reads the order code and a status label from the launching Intent,
 * posts a signed request for that order, and fills the recipient, goods list, QR code, serial
 * number, payment method and price from the reply. onCreate binds views first because setView uses
 * them, and setView ends by sending the request. The reply is parsed in receive_data_json2 under
 * flag 1. The status label from the Intent then decides whether the after-sale button appears;
 * that button opens RefundActivity with the order code and paid price.
 */
package com.obdelia.shop.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.king.zxing.util.CodeUtils;
import com.obdelia.shop.Adapter.order_detail.OrderDetailsAdapter;
import com.obdelia.shop.Adapter.order_detail.OrderDetailsBean;
import com.obdelia.shop.BaseActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.common.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {

    private TextView ldTxt1;
    private TextView reuseTitle; //标题
    private LinearLayoutCompat tabBarLayout;
    private LinearLayoutCompat barExit;
    private TextView createTime;
    private TextView orderId; //订单编号
    private String attribute = ""; //商品属性
    /**
     * Set from the Intent in setView before getOrderDetail runs. It is the request key, the QR
     * code content and the order code handed to RefundActivity.
     */
    private String orderBusinessCode;//订单业务编号
    private TextView orderStatus; //订单状态
    private TextView pickupAddress;//取单地址
    private TextView pickupDate;
    private TextView txtName;
    private TextView txtPhone;
    private TextView txtAddress;
    private MyListView myListView;
    private Button btnAfterSale;
    private LinearLayoutCompat orderQRCode;
    private TextView orderTime; //订单时间
    private TextView orderPayType; //支付方式
    private ImageView imgQrCode;
    private TextView copy;
    private TextView payPrice;
    private OrderDetailsAdapter adapter = new OrderDetailsAdapter();
    /**
     * Replaced by a fresh list on each flag-1 reply, so a repeated reply replaces the goods
     * instead of appending to them.
     */
    private List<OrderDetailsBean> orderDetailsBeans = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, because findViewById only finds views in the layout inflated
        // here.
        setContentView(R.layout.activity_order_detail);
        //实例化控件
        initView();
        //设置控件
        setView();

    }

    private void setView() {
        reuseTitle.setText("订单详情");
        // The adapter is attached before any data exists; receive_data_json2 later fills it
        // through setOrderDetailsBeans.
        myListView.setAdapter(adapter);
        // 获取跳转传过来的值，同时设置状态
        Intent intent = getIntent();
        orderBusinessCode = intent.getStringExtra("orderBusinessCode");
        // The status shown comes only from the Intent, not from the reply. receive_data_json2
        // reads this text back to decide refund eligibility.
        orderStatus.setText(intent.getStringExtra("orderStatus"));
        //设置点击退出
        barExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //点击复制
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setText(orderId.getText());
                MyCommon.showScreenCenterToast(mContext, "已将订单编号复制到剪贴板");
            }
        });

        // Runs last so that orderBusinessCode has already been read from the Intent and goes into
        // the request body.
        getOrderDetail();
    }


    private void initView() {
        tabBarLayout = findViewById(R.id.tabBarLayout);
        barExit = findViewById(R.id.bar_exit);
        reuseTitle = findViewById(R.id.reuse_title);
        orderStatus = findViewById(R.id.order_status);
        pickupAddress = findViewById(R.id.pickup_address);
        pickupDate = findViewById(R.id.pickup_date);
        txtName = findViewById(R.id.txt_name);
        txtPhone = findViewById(R.id.txt_phone);
        txtAddress = findViewById(R.id.txt_address);
        myListView = findViewById(R.id.myListView);
        btnAfterSale = findViewById(R.id.btn_afterSale);
        orderQRCode = findViewById(R.id.order_QRCode);
        imgQrCode = findViewById(R.id.img_qrCode);
        orderId = findViewById(R.id.order_id);
        copy = findViewById(R.id.copy);
        orderTime = findViewById(R.id.order_time);
        orderPayType = findViewById(R.id.order_payType);
        payPrice = findViewById(R.id.pay_price);
        ldTxt1 = findViewById(R.id.ld_txt1);
        createTime = findViewById(R.id.create_time);
    }

    /**
     * 得到订单商品列表
     */
    private void getOrderDetail() {
        //获取用户信息
        String user_json = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        //获取当前时间
        String timestr = MyCommon.getTimestr();
        //获取签名
        String sign = MyCommon.getSignTest(timestr);

        // Stays "" if the stored user JSON lacks user.userCode or does not parse; the request is
        // still sent with the empty code.
        String userCode = "";

        try {
            userCode = new JSONObject(user_json).getJSONObject("user").getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject object = new JSONObject();
        try {
            object.put("timeStr", timestr);
            object.put("sign", sign);
            object.put("userCode", userCode);
            object.put("orderBusinessCode", orderBusinessCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The flag 1 passed here is the value receive_data_json2 checks before it parses a reply.
        com_post_data_json(MyCommon.getHttpUrl("/OrderBusiness/OrderDetail"), object, 1);

    }

    @Override
    protected void receive_data_json2(Object result, int flag) {
        if (flag == 1) {
            try {
                // Any missing key throws JSONException, which is caught below and ends the
                // remaining steps. Views already set keep their values; for example, if "payType"
                // is absent, nothing on the screen is filled.
                JSONObject jsonObject = (JSONObject) result;
                //订单商品列表
                JSONArray listOrderGoodsDTO = jsonObject.getJSONArray("listOrderGoodsDTO");
                //订单信息
                JSONObject order = jsonObject.getJSONObject("order");
                //订单信息
                JSONObject orderBusiness = jsonObject.getJSONObject("orderBusiness");
                //支付类型
                String payType = jsonObject.getString("payType");
                //收件人
                txtName.setText(order.getString("receiveName"));
                //收件人手机号
                txtPhone.setText(MyCommon.hidePhoneNum(order.getString("receivePhone")));
                //收件地址
                txtAddress.setText(order.getString("receiveAreaPath") + order.getString("receiveAddress"));
                //下单时间
                createTime.setText(MyCommon.formatTime(orderBusiness.getString("createTime")));
                orderDetailsBeans = new ArrayList<>();
                // Each goods entry becomes one bean carrying its attribute name/value pairs. An
                // item with two attributes, for example, yields a bean with two AttributeListBean
                // entries.
                for (int i = 0; i < listOrderGoodsDTO.length(); i++) {
                    JSONObject jo = listOrderGoodsDTO.getJSONObject(i);
                    JSONArray attributeList = jo.getJSONArray("attributeList");
                    OrderDetailsBean orderDetailsBean = new OrderDetailsBean();
                    List<OrderDetailsBean.AttributeListBean> attributeListBeans = new ArrayList<>();
                    for (int j = 0; j < attributeList.length(); j++) {
                        JSONObject obj = attributeList.getJSONObject(j);
                        OrderDetailsBean.AttributeListBean attributeList_b = new OrderDetailsBean.AttributeListBean();
                        attributeList_b.setAttributeName(obj.getString("attributeName"));
                        attributeList_b.setAttributeValue(obj.getString("attributeValue"));
                        attributeListBeans.add(attributeList_b);
                    }
                    orderDetailsBean.setAttributeList(attributeListBeans);
                    orderDetailsBean.setNumber(jo.getInt("number"));
                    orderDetailsBean.setGoodsName(jo.getString("goodsName"));
                    orderDetailsBean.setGoodsImg(jo.getString("goodsImg"));
                    orderDetailsBean.setGoodsPrice(jo.getDouble("goodsPrice"));
                    orderDetailsBeans.add(orderDetailsBean);
                }
                //设置订单详情列表
                adapter.setOrderDetailsBeans(orderDetailsBeans, payType);
                //生成二维码
                Bitmap bitmap = CodeUtils.createQRCode(orderBusinessCode, 600, null);
                //设置二维码图片
                imgQrCode.setImageBitmap(bitmap);
                //订单编号
                orderId.setText(orderBusiness.getString("serialNumber"));
                //订单时间
                orderTime.setText(MyCommon.formatTime(orderBusiness.getString("createTime")));
                //设置支付方式
                if (payType.equals("ledou")){
                    // Only "ledou" also reveals ldTxt1. Any payType other than the four listed
                    // leaves orderPayType at its layout text.
                    orderPayType.setText("乐豆");
                    ldTxt1.setVisibility(View.VISIBLE);
                }else if (payType.equals("wx")){
                    orderPayType.setText("微信");
                }else if (payType.equals("ali")){
                    orderPayType.setText("支付宝");
                }else if (payType.equals("yue")){
                    orderPayType.setText("余额");
                }
                //   支付价格
                payPrice.setText(MyCommon.changePriceSize(String.valueOf(orderBusiness.getDouble("price"))));
                //待发货、待收货的订单可申请售后（退款）
                String status = orderStatus.getText().toString();
                // Exact label match against the Intent-supplied status. Any other status leaves
                // the button at its layout visibility, with no click handler set here.
                if (status.equals("待发货") || status.equals("待收货")) {
                    // This same string, e.g. "12.0", becomes RefundActivity's prefilled amount and
                    // its upper limit for the refund.
                    String price = String.valueOf(orderBusiness.getDouble("price"));
                    btnAfterSale.setVisibility(View.VISIBLE);
                    // RefundActivity reads the order code under the key "orderSellerCode", so this
                    // key must stay in step with that screen.
                    btnAfterSale.setOnClickListener(v -> startActivity(new Intent(mContext, RefundActivity.class)
                            .putExtra("orderSellerCode", orderBusinessCode).putExtra("price", price)));
                }
            } catch (JSONException e) {
                Log.e("打印报错TAG", "receive_data_json2: "+e.getMessage() );
                e.printStackTrace();
            }

        }

    }


}
