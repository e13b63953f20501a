/*
 * Shows one product's detail page. It requests the product and the user's default address, then
 * fills a banner, price, name, seller and HTML description from the replies, and fades the title
 * bar in as the page scrolls. Bottom popups let the user pick an address, or choose attribute
 * options and a quantity. Confirming either posts a cart add or opens the order confirmation
 * screen with the chosen address, plan time and attribute codes. Requests go through
 * com_post_data_json with a flag of 1, 2 or 3, and receive_data_json2 branches on that same flag
 * to parse the product, the address list or the cart reply. Fields such as goodsBean,
 * userAddressCode, planTime and the two attribute-code arrays carry state between these steps, and
 * mPopupWindow holds whichever popup was opened last.
 */
package com.obdelia.shop.index;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.itheima.roundedimageview.RoundedImageView;
import com.obdelia.shop.Adapter.goods_detail.AttributeAdapter;
import com.obdelia.shop.Adapter.goods_detail.IAttribute;
import com.obdelia.shop.Adapter.goods_detail.ISelectorAddress;
import com.obdelia.shop.Adapter.goods_detail.SelectorAdapter;
import com.obdelia.shop.BaseActivity;
import com.obdelia.shop.BaseTabActivity;
import com.obdelia.shop.KeFuActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.AmountView;
import com.obdelia.shop.common.GradationScrollView;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.common.MyListView;
import com.obdelia.shop.common.StatusBarUtil;
import com.obdelia.shop.index.bean.AddressBean;
import com.obdelia.shop.index.bean.GoodsBean;
import com.obdelia.shop.ui.MyAddressActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Besides the scroll and click listeners, it implements ISelectorAddress and IAttribute; this
 * activity is handed to SelectorAdapter and AttributeAdapter, and selectorItem and
 * setSelectAttribute are where their choices arrive.
 */
public class IndexToGoodsDetailActivity extends BaseActivity implements GradationScrollView.ScrollViewListener, View.OnClickListener, ISelectorAddress, IAttribute {

    private ConvenientBanner goodsBanner;
    /**
     * Replaced on each product reply; it holds the non-empty head1 to head5 paths in that order
     * and drives both the banner and the popup icon.
     */
    private List<String> bannerList = new ArrayList<>();
    private TextView currentTag; //当前图片位置
    private TextView sumTag; //图片最大个数
    private LevelListDrawable mDrawable = new LevelListDrawable();
    /**
     * Stays 0 until the first global layout. The scroll listener is attached only after it is set,
     * so onScrollChanged always compares against the measured value.
     */
    private int height;     //标题栏渐变的滑动距离
    private GradationScrollView scrollView;
    private LinearLayoutCompat barExit; //退出按钮
    private TextView reuseTitle;
    private TextView goodsPrice;
    private TextView goodsName;
    private TextView fare;
    private TextView txtLd;
    private LinearLayoutCompat ldLayout;
    private Button btnConfirm;
    private String goodsCode;
    private LinearLayoutCompat payLayout;
    /**
     * Rebuilt from scratch on every flag 1 reply, so any refetch also drops every option's
     * selected state.
     */
    private GoodsBean goodsBean;
    private AmountView amount;
    private TextView goodsAttributePrice;
    private TextView goodsAttributeName;
    private LinearLayoutCompat planTimeLayout;
    private TextView planTimeTxt;
    private RoundedImageView goodsIcon;
    private MyListView attributeList;
    private ImageView closeAttribute;
    private AmountView attributeAmount;
    private TextView addressTxt;
    private WebView goodsDetails;
    /**
     * Shared by the attribute popup and the address popup. Each show overwrites it, so later
     * dismiss calls act on the most recently shown one.
     */
    private PopupWindow mPopupWindow;
    /**
     * An empty value means no address is chosen. buyNow treats a non-empty value as proof that an
     * address exists.
     */
    private String userAddressCode = "";
    private String address = "请选择送货地址";
    private String areaCode;
    private String namePath;
    private String receivePath;
    private String name;
    private String phone;
    private List<AddressBean> addressBeans = new ArrayList<>();
    /**
     * Empty until a time is picked. Goods whose goodsType is not 1 cannot be confirmed while it
     * stays empty.
     */
    private String planTime = "";
    private SelectorAdapter selectorAdapter;
    private LinearLayoutCompat shopCar;
    private TextView goodsBusiness;
    private LinearLayoutCompat selectorAddress;
    private TextView addCar;
    private TextView buyNow;
    private View planTimeLine;
    private ImageView exitIcon;
    private ImageView titleBack;
    private TextView ldTxt;
    private FrameLayout frameLayout;
    private LinearLayoutCompat goodsShare;
    private int statusBarHeight; //状态栏高度
    private LinearLayoutCompat kefuContext;
    private String goodsSizeName;
    private String goodsColorName;
    /**
     * These two arrays are parallel and rebuilt on each confirm. The first holds the attribute
     * group codes in order, and the second holds the code of the option picked in each group. Both
     * are sent with the cart request and passed as string lists to the order screen.
     */
    private JSONArray goodsAttributeCodesArg = new JSONArray();
    private JSONArray goodsAttributeCodesValueArg = new JSONArray();
    private RelativeLayout tabBarLayout;
    private boolean addressIsNon = true;     //地址是否为空
    /**
     * Set from each product reply. The value 2 switches prices to leBeansPrice, blocks adding to
     * the cart and shows the bean hints.
     */
    private int leBeansPay; //是否为乐豆兑换

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, so this call has to stay
        // ahead of the layout inflation.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置状态栏背景为透明
        StatusBarUtil.setImgTransparent(this);
        //获取到状态栏高度
        statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        setContentView(R.layout.activity_index_to_goods_detail);
        // initView must run first, because initSetView configures the views it looks up and then
        // starts both network requests.
        initView();
        initSetView();
    }


    /*
     * 初始化组件
     * */
    private void initView() {
        // Read from the launching intent. It is sent with the detail request and reused by the
        // cart and order actions.
        goodsCode = getIntent().getStringExtra("goodsCode");
        scrollView = findViewById(R.id.scrollView);
        currentTag = findViewById(R.id.current_tag); //当前图片位置
        sumTag = findViewById(R.id.sum_tag);    //图片总数
        barExit = findViewById(R.id.bar_exit);
        reuseTitle = findViewById(R.id.reuse_title);
        frameLayout = findViewById(R.id.frameLayout);
        tabBarLayout = findViewById(R.id.tabBarLayout);
        titleBack = findViewById(R.id.title_back);
        goodsBanner = findViewById(R.id.goods_banner);
        goodsPrice = findViewById(R.id.goods_price);
        ldLayout = findViewById(R.id.ld_layout);
        txtLd = findViewById(R.id.txt_ld);
        goodsName = findViewById(R.id.goods_name);
        goodsShare = findViewById(R.id.goods_share);
        amount = findViewById(R.id.amount);
        planTimeLayout = findViewById(R.id.plan_time_layout);
        planTimeTxt = findViewById(R.id.plan_time_txt);
        addressTxt = findViewById(R.id.address_txt);
        fare = findViewById(R.id.fare);
        goodsDetails = findViewById(R.id.goods_details);
        payLayout = findViewById(R.id.pay_layout);
        kefuContext = findViewById(R.id.kefu_context);
        shopCar = findViewById(R.id.shop_car);
        goodsBusiness = findViewById(R.id.goods_business);
        selectorAddress = findViewById(R.id.selector_address);
        addCar = findViewById(R.id.add_car);
        buyNow = findViewById(R.id.buy_now);
        planTimeLine = findViewById(R.id.plan_time_line);
        exitIcon = findViewById(R.id.exit_icon);
        ldTxt = findViewById(R.id.ld_txt);
    }

    private void initSetView() {
        setSwipeBackEnable(false);
        //由于该界面状态栏为透明，所以要单独设置该布局下的padding来改变布局顶部显示位置
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabBarLayout.getLayoutParams();
        // The tab bar is made status bar height plus 50dp tall, with the status bar height as top
        // padding so its content sits below the transparent status bar. For example, a 63 px
        // status bar at density 3 gives 63 + 150 = 213 px.
        layoutParams.height = statusBarHeight + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.getResources().getDisplayMetrics());
        tabBarLayout.setLayoutParams(layoutParams);
        tabBarLayout.setPadding(0, statusBarHeight, 0, 0);

        amount.setAmountEnable(false);
        reuseTitle.setText("商品详情");
        titleBack.setOnClickListener(this);
        barExit.setOnClickListener(this);
        shopCar.setOnClickListener(this);
        planTimeLayout.setOnClickListener(this);
        selectorAddress.setOnClickListener(this);
        addCar.setOnClickListener(this);
        buyNow.setOnClickListener(this);
        goodsShare.setOnClickListener(this);
        kefuContext.setOnClickListener(v -> startActivity(new Intent(mContext, KeFuActivity.class)));
        // Both requests are fired after the listeners are set. Their replies come back through
        // receive_data_json2 with flags 2 and 1.
        initListeners();
        getDefaultAddress();
        getGoodsDetails();
    }

    /*
     * 获取默认地址
     * */
    private void getDefaultAddress() {
        // The stored user record is parsed for user.userCode. If it is malformed or lacks that
        // key, the exception is only printed and the request goes out with an empty userCode.
        String data_str = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String timestr = MyCommon.getTimestr();
        // The signature is derived from the same timestamp that is sent as timeStr, so the two
        // must come from one getTimestr call.
        String sign = MyCommon.getSignTest(timestr);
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
            jsonObject.put("timeStr", timestr);
            jsonObject.put("sign", sign);
            jsonObject.put("userCode", userCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Flag 2 routes the reply to the address branch of receive_data_json2.
        com_post_data_json(MyCommon.getHttpUrl("UserAddress/GetMyAddress"), jsonObject, 2);
    }

    /*
     * 获取商品详情
     * */
    private void getGoodsDetails() {
        String data_str = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String timestr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timestr);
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
            jsonObject.put("timeStr", timestr);
            jsonObject.put("sign", sign);
            jsonObject.put("userCode", userCode);
            jsonObject.put("goodsCode", goodsCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Flag 1 routes the reply to the product parsing branch of receive_data_json2.
        com_post_data_json(MyCommon.getHttpUrl("/Goods/GetGoodsDetailsForApp"), jsonObject, 1);
    }

    private void initListeners() {
        // The fade distance needs measured heights, which exist only after layout, so it is
        // computed inside a global layout callback.
        frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        tabBarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // The visible banner area below the bar is split in four. For example, a
                        // frameLayout 1000 px tall with a 200 px tab bar gives (1000 - 200) / 4 =
                        // 200 px of scroll for the full fade.
                        height = frameLayout.getHeight() - tabBarLayout.getHeight(); //减去标题栏高度
                        height = height / 4;
                        // The scroll listener is attached only now, so onScrollChanged never runs
                        // while height is still 0.
                        scrollView.setScrollViewListener(IndexToGoodsDetailActivity.this);//使标题栏渐变透明
                    }
                });
    }


    /*
     * 透明度设置
     * */
    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {
        //scrollview的滑动距离 <= 0为完全透明状态
        if (y <= 0) {
            // At or above the top, the bar and title are fully transparent and the exit button is
            // hidden.
            tabBarLayout.setBackgroundColor(Color.argb(0, 189, 223, 255));
            reuseTitle.setTextColor(Color.argb(0, 255, 255, 255));
            barExit.setVisibility(View.GONE);
        } else if (y > 0 && y < height) { //根据滑动距离计算透明度
            // Alpha grows linearly with the scroll. For example, height 200 and y 50 give a scale
            // of 0.25 and an alpha of 63.75, cast to 63, so the title and bar are about a quarter
            // opaque.
            float scale = (float) y / height;
            float alpha = (255 * scale);
            reuseTitle.setTextColor(Color.argb((int) alpha, 255, 255, 255));
            tabBarLayout.setBackgroundColor(Color.argb((int) alpha, 87, 174, 255));
            barExit.setVisibility(View.GONE);
        } else {
            // From height onward the bar is a solid colour and the exit button becomes visible.
            tabBarLayout.setBackgroundColor(Color.rgb(61, 161, 255));
            reuseTitle.setTextColor(Color.rgb(255, 255, 255));
            barExit.setVisibility(View.VISIBLE);
        }
    }


    /*
     * 功能监听
     * */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
            case R.id.bar_exit:
                finish();
                break;
            case R.id.shop_car:
                // Opens the tab host with the shopCar extra set to true for that activity to read.
                Intent intent = new Intent(mContext, BaseTabActivity.class);
                intent.putExtra("shopCar", true);
                startActivity(intent);
                break;
            case R.id.plan_time_layout:
                showPlanTimeSelector();
                break;
            case R.id.selector_address:
                showSelectorAddress();
                break;
            case R.id.add_car:
                // Bean exchange goods (leBeansPay 2) are refused for the cart with a centred
                // toast. Buy now still opens the popup for them with flag 1.
                if (leBeansPay == 2) {
                    MyCommon.showScreenCenterToast(mContext, "乐豆兑换商品不能添加购物车");
                } else {
                    showDetailsAttribute(0);
                }
                break;
            case R.id.buy_now:
                showDetailsAttribute(1);
                break;
            case R.id.goods_share:
                // Shares a fixed text through the system chooser; no product data is included.
                Intent intent2 = new Intent(Intent.ACTION_SEND);
                intent2.setType("text/plain");
                intent2.putExtra(Intent.EXTRA_TEXT, "分享");
                startActivity(Intent.createChooser(intent2, "分享"));
                break;
        }
    }


    /*
     * 商品属性列表栏
     * */
    private void showDetailsAttribute(int flag) {
        // A flag of 0 means add to cart and 1 means buy now. It sets the confirm button text and
        // picks which action the confirm click takes.
        WindowManager wm = this.getWindowManager();
        int heights = wm.getDefaultDisplay().getHeight();
        View view = LayoutInflater.from(mContext).inflate(R.layout.goods_attribute_layout, null);
        goodsIcon = view.findViewById(R.id.goods_icon);                       //商品图标
        goodsAttributeName = view.findViewById(R.id.goods_attribute_name);          //商品详情名称
        goodsAttributePrice = view.findViewById(R.id.goods_attribute_price);         //商品价格
        closeAttribute = view.findViewById(R.id.close_attribute);       //关闭详情
        attributeAmount = view.findViewById(R.id.attribute_amount);   //购买数量选择器
        attributeList = view.findViewById(R.id.attribute_list);       //商品属性列表
        btnConfirm = view.findViewById(R.id.btn_confirm);   //确认选项
        TextView popupLdTxt = view.findViewById(R.id.popup_ld_txt); //乐豆
        // Full width, with the height wrapped to the inflated content, shown at the bottom of the
        // screen.
        mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置点击弹出框以外的地方是否需要取消pop
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(false);
        // 设置取消popupWindow的背景色。
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00FFFFFF")));
        // 设置popupWindow显示和消失动画
        mPopupWindow.setAnimationStyle(R.style.take_photo_anim);
        //在底部显示
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Dims the whole activity window while the popup is up; the dismiss listener restores full
        // opacity.
        backgroundAlpha(0.7f);
        // Every dismiss refetches the product, including the ones after a cart add or buy now.
        // That rebuilds goodsBean with all options unselected for the next popup.
        mPopupWindow.setOnDismissListener(() -> {
            backgroundAlpha(1.0f);
            getGoodsDetails();
        });
        //乐豆兑换商品显示乐豆提示
        if (leBeansPay == 2) {
            popupLdTxt.setVisibility(View.VISIBLE);
        }
        // The popup icon uses the first banner image, and stays empty when there are no banner
        // images.
        if (bannerList.size() > 0) {
            Glide.with(mContext).load(MyCommon.getImgUrl(bannerList.get(0))).into(goodsIcon);
        }
        goodsAttributeName.setText(goodsBean.getName());
        // The popup quantity starts from the main page's quantity number.
        attributeAmount.setAmountNum(amount.getAmountNum());
        attributeAmount.setAmountEnable(false);
        goodsAttributePrice.setText(MyCommon.changePriceSize(goodsBean.getPrice()));
        // The adapter receives this activity as its IAttribute. setSelectAttribute is where the
        // stock and price for a chosen option reach the popup.
        attributeList.setAdapter(new AttributeAdapter(goodsBean, this));
        // Goods without attribute groups never get a stock from setSelectAttribute, so the
        // product's total stock is applied here.
        if (goodsBean.getAttribute().size() == 0) {
            attributeAmount.setGoods_storage(goodsBean.getStock()); //初始库存为无属性的总库存
        }

        if (flag == 0) {
            btnConfirm.setText("加入购物车");
        } else {
            btnConfirm.setText("立即购买");
        }

        closeAttribute.setOnClickListener(v -> mPopupWindow.dismiss());
        btnConfirm.setOnClickListener(v -> {
            // Each confirm starts from empty names and fresh arrays, so codes from an earlier,
            // aborted confirm are not carried over.
            goodsSizeName = "";
            goodsColorName = "";
            goodsAttributeCodesValueArg = new JSONArray();
            goodsAttributeCodesArg = new JSONArray();
            if (goodsBean.isAttribute()) {
                List<GoodsBean.AttributeBean> attribute = goodsBean.getAttribute();
                // Example: a size group with a selected option and a colour group with none. The
                // loop adds both group codes but only the size option's code, and then the colour
                // group stops the confirm with a prompt.
                for (int i = 0; i < attribute.size(); i++) {
                    boolean exist = false;
                    List<GoodsBean.AttributeBean.AttributeListBean> attributeList = attribute.get(i).getAttributeList();
                    if (attributeList.size() == 0) {
                        continue;
                    }
                    // The group code is added before its options are checked. The two arrays line
                    // up one to one only when every non-empty group has a selection, which is the
                    // only case that gets past the loop.
                    goodsAttributeCodesArg.put(attribute.get(i).getAttributeCode()); //需要上传此内容
                    for (int j = 0; j < attributeList.size(); j++) {
                        // Options of the GoodsSizeCode group fill goodsSizeName, and options of
                        // every other group fill goodsColorName. With several non-size groups, the
                        // last one's name is kept.
                        if (attribute.get(i).getAttributeCode().equals("GoodsSizeCode")) {
                            if (attributeList.get(j).isSelect()) {
                                // Both branches read getGoodsSizeCode, because the parser stores
                                // each option's code, whether size or colour, in that one field.
                                goodsAttributeCodesValueArg.put(attributeList.get(j).getGoodsSizeCode());
                                goodsSizeName = attributeList.get(j).getName();
                                exist = true;
                                break;
                            }
                        } else {
                            if (attributeList.get(j).isSelect()) {
                                goodsAttributeCodesValueArg.put(attributeList.get(j).getGoodsSizeCode());
                                goodsColorName = attributeList.get(j).getName();
                                exist = true;
                                break;
                            }
                        }
                    }
                    // One group without a selection aborts the whole confirm. A group whose
                    // attributeList is empty is skipped above and never blocks confirm.
                    if (!exist) {
                        Toast.makeText(IndexToGoodsDetailActivity.this, "请选择商品属性", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
            // Type 1 goods have the plan-time row hidden in setGoodsDetailsData and skip this
            // check; any other type needs a picked time.
            if (goodsBean.getGoodsType() == 1 || !planTime.equals("")) {
                // A quantity of "0" is what setSelectAttribute sets when the chosen option has no
                // stock. Confirm stops here in that case.
                if (Integer.parseInt(attributeAmount.getAmountNum()) == 0) {
                    Toast.makeText(IndexToGoodsDetailActivity.this, "暂无库存", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (flag == 0) {
                    //加入购物车
                    appCarSubmit(Integer.parseInt(attributeAmount.getAmountNum()));
                } else {
                    //立即购买跳转
                    buyNow(Integer.parseInt(attributeAmount.getAmountNum()));
                }
            } else {
                Toast.makeText(IndexToGoodsDetailActivity.this, "请选择预约时间", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
     * 立即购买
     * */
    private void buyNow(int amount) {
        Log.e("buyNowTAG", "buyNow: " + amount);
        // addressIsNon only goes from true to false here. An empty userAddressCode keeps whatever
        // value the last address reply left.
        if (!userAddressCode.equals("")) {
            addressIsNon = false;
        }
        // The order screen receives the address parts, product, quantity, plan time and bean flag
        // as extras. Request code 10086 makes onActivityResult reload the default address when the
        // screen returns RESULT_OK.
        Intent intent = new Intent(mContext, OrderConfirmActivity.class);
        intent.putExtra("isCart", false);
        intent.putExtra("goodsType", goodsBean.getGoodsType());
        intent.putExtra("addressIsNon", addressIsNon);
        intent.putExtra("area", namePath);
        intent.putExtra("full", receivePath);
        intent.putExtra("name", name);
        intent.putExtra("phone", phone);
        intent.putExtra("userAddressCode", userAddressCode);
        intent.putExtra("goodsCode", goodsCode);
        intent.putExtra("amount", amount);
        intent.putExtra("planTime", planTime);
        intent.putExtra("leBeansPay", leBeansPay);
        // Example: size "M" and colour "Red" give ";M Red". With no attributes selected, the value
        // is "; ".
        intent.putExtra("selectAttribute", ";" + goodsSizeName + " " + goodsColorName);
        ArrayList<String> strings = jsonArrayToList(goodsAttributeCodesArg);
        intent.putStringArrayListExtra("goodsAttributeCodesArg", strings);
        ArrayList<String> strings2 = jsonArrayToList(goodsAttributeCodesValueArg);
        intent.putStringArrayListExtra("goodsAttributeCodesValueArg", strings2);
        startActivityForResult(intent, 10086);
        //跳转完毕后关闭PopupWindow
        mPopupWindow.dismiss();
    }

    /**
     * Json数组转换成List<String>
     *
     * @param json json数组
     * @return List<String>
     */
    public static ArrayList<String> jsonArrayToList(JSONArray json) {
        // Each element is converted with toString, so numbers and nested values become their JSON
        // text. An exception stops the loop and returns the items gathered so far; an empty array
        // gives an empty list.
        ArrayList<String> list = new ArrayList<String>();
        try {
            for (int i = 0; i < json.length(); i++) {
                list.add(json.get(i).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    /*
     * 加入购物车
     * */
    private void appCarSubmit(int amounts) {
        // Uses the same userCode lookup as the other requests. The body adds the quantity, both
        // attribute arrays as JSON arrays, goodsType and planTime, which may be empty for type 1
        // goods.
        String data_str = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String timestr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timestr);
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
            jsonObject.put("timeStr", timestr);
            jsonObject.put("sign", sign);
            jsonObject.put("userCode", userCode);
            jsonObject.put("goodsCode", goodsCode);
            jsonObject.put("number", amounts);
            jsonObject.put("goodsAttributeCodesArg", goodsAttributeCodesArg);
            jsonObject.put("goodsAttributeCodesValueArg", goodsAttributeCodesValueArg);
            jsonObject.put("goodsType", goodsBean.getGoodsType());
            jsonObject.put("planTime", planTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("appCarSubmitTAG", "appCarSubmit: " + jsonObject.toString());
        // A reply with flag 3 dismisses the attribute popup and shows a centred success toast.
        com_post_data_json(MyCommon.getHttpUrl("/AppCare/CartAdd"), jsonObject, 3);
    }


    /**
     * 地址选择栏
     */
    private void showSelectorAddress() {
        WindowManager wm = this.getWindowManager();
        int heights = wm.getDefaultDisplay().getHeight();
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_list, null);
        ListView popupList = view.findViewById(R.id.popup_listview);
        TextView addNewAddress = view.findViewById(R.id.add_new_address);
        LinearLayoutCompat noAddress = view.findViewById(R.id.no_address);
        // The height is the screen height minus half of it minus 50 px; a 1920 px screen gives
        // 1920 - 960 - 50 = 910 px.
        mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, heights - heights / 2 - 50);
        // 设置点击弹出框以外的地方是否需要取消pop
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(false);
        // 设置取消popupWindow的背景色。
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00FFFFFF")));
        // 设置popupWindow显示和消失动画
        mPopupWindow.setAnimationStyle(R.style.take_photo_anim);
        //在底部显示
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.7f);
        mPopupWindow.setOnDismissListener(() -> backgroundAlpha(1.0f));
        // addressBeans comes from the last flag 2 reply. An empty list shows the no-address view
        // and sets no adapter.
        if (addressBeans.size() == 0) {
            noAddress.setVisibility(View.VISIBLE);
        } else {
            noAddress.setVisibility(View.GONE);
            // The current userAddressCode is passed along with this activity as ISelectorAddress;
            // a pick comes back through selectorItem.
            selectorAdapter = new SelectorAdapter(addressBeans, this, userAddressCode);
            popupList.setAdapter(selectorAdapter);
        }
        addNewAddress.setOnClickListener(v -> {
            // Request code 10010 lets onActivityResult reload the address list after the address
            // screen returns RESULT_OK.
            startActivityForResult(new Intent(mContext, MyAddressActivity.class), 10010);
            // 跳转编辑地址
            mPopupWindow.dismiss();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the current address state untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10010) {
                // The display string is reset before the reload. If the new list has no default
                // entry, the label text keeps its earlier value, because the flag 2 branch only
                // writes it for a default.
                address = "请选择地址";
                // 涉及从我的地址中跳转
                getDefaultAddress();
            } else if (requestCode == 10086) {
                getDefaultAddress();
            }
        }
    }

    /**
     * 修改背景色单位
     *
     * @param bgAlpha 透明度
     */
    private void backgroundAlpha(float bgAlpha) {
        // Window alpha runs from 0.0 to 1.0. The popups pass 0.7 when shown and 1.0 on dismiss, so
        // the whole activity window fades behind them and then returns to normal.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }


    /**
     * 时间选择器
     */
    private TimePickerView pvTime;

    private void showPlanTimeSelector() {
        // The bottom navigation is hidden while the picker shows, and both the select callback and
        // the dismiss listener restore it.
        hideBottomNav();
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // The start is the current year, month, day, hour and minute, so earlier times cannot be
        // picked.
        startDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH), selectedDate.get(Calendar.HOUR_OF_DAY), selectedDate.get(Calendar.MINUTE));
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero based, so 11 is December. The range ends on 31 December of the
        // year nine years after the current one.
        endDate.set(selectedDate.get(Calendar.YEAR) + 9, 11, 31);
        //时间选择器
        pvTime = new TimePickerBuilder(mContext, (date, v) -> {
            showBottomNav();
            // planTime holds the formatted string that is sent with the cart request and passed to
            // the order screen.
            planTime = getTimes(date);
            planTimeTxt.setText(getTimes(date));
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "", "")
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.line_color))
                .setContentTextSize(18)
                .setDate(selectedDate)
                .setOutSideCancelable(true)
                .setSubmitColor(getResources().getColor(R.color.mainColor))
                .setCancelColor(getResources().getColor(R.color.mainColor))
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
        pvTime.setOnDismissListener(o -> showBottomNav());
        pvTime.show();
    }

    /*
     * 隐藏BottomNavigationBar
     * */
    private void hideBottomNav() {
        StatusBarUtil.hideBottomUIMenu(this);
    }

    /*
     *显示BottomNavigationBar
     * */
    private void showBottomNav() {
        StatusBarUtil.setImgTransparent(this);
    }


    private String getTimes(Date date) {
        // Produces "yyyy-MM-dd HH:mm:ss" text with 24-hour hours, in the same format for both the
        // field and the label.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /*
     * 数据解析接口
     * */
    @Override
    protected void receive_data_json2(Object jsonObject, int flag) {
        // Flag 1 parses the product reply in order: the SKUs, then the attribute groups, then the
        // product fields, then up to five banner images. Only after that does it call
        // setGoodsDetailsData.
        if (flag == 1) {
            goodsBean = new GoodsBean();
            // Fresh containers are made on each reply, so a refetch replaces the data rather than
            // appending to it.
            bannerList = new ArrayList<>();  //图片容器
            List<GoodsBean.GoodsPriceDTOListBean> goodsPriceDTOList = new ArrayList<>();  //sku容器
            List<GoodsBean.AttributeBean> attrList = new ArrayList<>(); //属性容器
            // 商品详情解析
            JSONObject json = (JSONObject) jsonObject;
            try {
                // leBeansPay is read first because it decides which price field each SKU and the
                // product use.
                leBeansPay = json.getInt("leBeansPay"); //是否为乐豆兑换
                JSONArray goodsPriceDTOListArray = json.getJSONArray("goodsPriceDTOList");
                JSONArray attributeArray = json.getJSONArray("attribute"); //属性
                for (int i = 0; i < goodsPriceDTOListArray.length(); i++) {
                    GoodsBean.GoodsPriceDTOListBean goodsPriceDTOListBean = new GoodsBean.GoodsPriceDTOListBean();
                    JSONObject goodsPriceDTOListObj = goodsPriceDTOListArray.getJSONObject(i);
                    goodsPriceDTOListBean.setGoodsSizeName(goodsPriceDTOListObj.getString("goodsSizeName"));
                    goodsPriceDTOListBean.setGoodsColorName(goodsPriceDTOListObj.getString("goodsColorName"));
                    if (leBeansPay == 2) {
                        goodsPriceDTOListBean.setPrice(goodsPriceDTOListObj.getDouble("leBeansPrice"));
                    } else {
                        goodsPriceDTOListBean.setPrice(goodsPriceDTOListObj.getDouble("price"));
                    }
                    goodsPriceDTOListBean.setGoodsCode(goodsPriceDTOListObj.getString("goodsCode"));
                    goodsPriceDTOListBean.setGoodsSizeCode(goodsPriceDTOListObj.getString("goodsSizeCode"));
                    goodsPriceDTOListBean.setStock(goodsPriceDTOListObj.getInt("stock"));
                    goodsPriceDTOListBean.setGoodsColorCode(goodsPriceDTOListObj.getString("goodsColorCode"));
                    goodsPriceDTOListBean.setGoodsPriceCode(goodsPriceDTOListObj.getString("goodsPriceCode"));
                    goodsPriceDTOList.add(goodsPriceDTOListBean);
                }
                for (int i = 0; i < attributeArray.length(); i++) {
                    GoodsBean.AttributeBean attributeBean = new GoodsBean.AttributeBean();
                    List<GoodsBean.AttributeBean.AttributeListBean> attributeListBeanList = new ArrayList<>(); //属性列表容器
                    JSONObject attributeArrayObj = attributeArray.getJSONObject(i);
                    JSONArray attributeListArray = attributeArrayObj.getJSONArray("attributeList");
                    // A group with an empty attributeList is still kept, marked as having no
                    // attributes; the confirm loop skips such groups.
                    if (attributeListArray.length() > 0) {
                        attributeBean.setHasAttribute(true);
                    } else {
                        attributeBean.setHasAttribute(false);
                    }

                    for (int j = 0; j < attributeListArray.length(); j++) {
                        GoodsBean.AttributeBean.AttributeListBean attributeListBean = new GoodsBean.AttributeBean.AttributeListBean();
                        JSONObject attributeListObj = attributeListArray.getJSONObject(j);
                        attributeListBean.setName(attributeListObj.getString("name"));
                        attributeListBean.setStatus(attributeListObj.getInt("status"));
                        // Options always start unselected, so each refetch clears earlier choices.
                        attributeListBean.setSelect(false);
                        // Size groups take goodsSizeCode and every other group takes
                        // goodsColorCode, but both are stored through setGoodsSizeCode.
                        if (attributeArrayObj.getString("attributeCode").equals("GoodsSizeCode")) {
                            attributeListBean.setGoodsSizeCode(attributeListObj.getString("goodsSizeCode"));
                        } else {
                            attributeListBean.setGoodsSizeCode(attributeListObj.getString("goodsColorCode"));
                        }
                        attributeListBeanList.add(attributeListBean);
                    }
                    attributeBean.setAttributeCode(attributeArrayObj.getString("attributeCode"));
                    attributeBean.setAttributeList(attributeListBeanList);
                    attributeBean.setAttributeName(attributeArrayObj.getString("attributeName"));
                    attrList.add(attributeBean);
                }
                // This boolean form of setAttribute marks whether the reply had any group at all.
                // The list form on the next line stores the groups themselves.
                goodsBean.setAttribute(attributeArray.length() > 0);
                goodsBean.setGoodsPriceDTOList(goodsPriceDTOList);
                goodsBean.setAttribute(attrList);
                goodsBean.setBusinessName(json.getString("businessName"));
                goodsBean.setName(json.getString("name"));
                goodsBean.setRebateLeBeans(json.getInt("rebateLeBeans")); //返乐豆数量
                goodsBean.setGoodsClassGovernmentCode(json.getString("goodsClassGovernmentCode"));
                // Bean goods use the first SKU's leBeansPrice. Other goods use the top-level
                // price, falling back to the first SKU's price when it is null. getJSONObject(0)
                // on an empty SKU array throws, the catch logs it, and setGoodsDetailsData is not
                // reached.
                if (leBeansPay == 2) {
                    goodsBean.setPrice(goodsPriceDTOListArray.getJSONObject(0).getString("leBeansPrice"));
                } else {
                    if (json.isNull("price")) {
                        goodsBean.setPrice(goodsPriceDTOListArray.getJSONObject(0).getString("price"));
                    } else {
                        goodsBean.setPrice(json.getString("price"));
                    }
                }
                goodsBean.setBusinessCode(json.getString("businessCode"));
                goodsBean.setStatus(json.getInt("status"));
                goodsBean.setGoodsCode(json.getString("goodsCode"));
                goodsBean.setGoodsType(json.getInt("goodsType"));
                goodsBean.setGovernmentCode(json.getString("governmentCode"));
                goodsBean.setGoodsAttributeCodes(json.getString("goodsAttributeCodes"));
                goodsBean.setDetails(json.getString("details"));
                goodsBean.setPriceMin(json.getDouble("priceMin"));
                goodsBean.setStock(json.getInt("stock"));
                // Only non-empty head1 to head5 values become banner pages, in order; for example,
                // head1 and head3 set give two pages.
                if (!json.getString("head1").equals("")) {
                    bannerList.add(json.getString("head1"));
                }
                if (!json.getString("head2").equals("")) {
                    bannerList.add(json.getString("head2"));
                }
                if (!json.getString("head3").equals("")) {
                    bannerList.add(json.getString("head3"));
                }
                if (!json.getString("head4").equals("")) {
                    bannerList.add(json.getString("head4"));
                }
                if (!json.getString("head5").equals("")) {
                    bannerList.add(json.getString("head5"));
                }
                setGoodsDetailsData();
            } catch (JSONException e) {
                Log.e("JSONEXTAG", "receive_data_json2: " + e.getMessage());
                e.printStackTrace();
            }
        }

        // Flag 2 expects the reply to be a JSONArray of addresses.
        if (flag == 2) {
            try {
                // The list is rebuilt before the empty check, so an empty reply also clears it,
                // resets the label and forgets the chosen address code.
                addressBeans = new ArrayList<>();
                JSONArray addressObj = (JSONArray) jsonObject;
                if (addressObj.length() == 0) {
                    addressTxt.setText("请选择送货地址");
                    addressIsNon = true;
                    userAddressCode = "";
                    return;
                }
                for (int i = 0; i < addressObj.length(); i++) {
                    AddressBean addressBean = new AddressBean();
                    JSONObject addressObjChild = addressObj.getJSONObject(i);
                    // Only an entry with defaultStatus 1 updates the chosen address fields and the
                    // label. If several entries have it, the last one wins.
                    if (addressObjChild.getInt("defaultStatus") == 1) {
                        areaCode = addressObjChild.getString("areaCode");
                        userAddressCode = addressObjChild.getString("userAddressCode");
                        address = addressObjChild.getString("areaNamePath") + addressObjChild.getString("receiveAddress");
                        namePath = addressObjChild.getString("areaNamePath");
                        receivePath = addressObjChild.getString("receiveAddress");
                        name = addressObjChild.getString("receiveName");
                        phone = addressObjChild.getString("receivePhone");
                        addressBean.setSelect(true);
                        addressTxt.setText(replaceComma(address));
                        addressIsNon = false;
                    }
                    addressBean.setReceiveAddress(addressObjChild.getString("receiveAddress"));
                    addressBean.setUserCode(addressObjChild.getString("userCode"));
                    addressBean.setAreaNamePath(addressObjChild.getString("areaNamePath"));
                    addressBean.setReceiveName(addressObjChild.getString("receiveName"));
                    addressBean.setAreaName(addressObjChild.getString("areaName"));
                    addressBean.setReceivePhone(addressObjChild.getString("receivePhone"));
                    addressBean.setAreaCode(addressObjChild.getString("areaCode"));
                    addressBean.setUserAddressCode(addressObjChild.getString("userAddressCode"));
                    addressBean.setDefaultStatus(addressObjChild.getInt("defaultStatus"));
                    addressBeans.add(addressBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (flag == 3) {
            // Dismissing the popup held in mPopupWindow also fires its dismiss listener, which
            // restores the window alpha and refetches the product.
            mPopupWindow.dismiss();
            Toast toast = Toast.makeText(getApplicationContext(), "添加成功,在购物车等您～", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }


    private String replaceComma(String addressStr) {
        // replaceAll treats "," as a regex matching a literal comma, so every comma is removed;
        // for example, "A,B,C" plus "D" becomes "ABCD".
        return addressStr.replaceAll(",", "");
    }


    /*
     * 设置商品详情数据
     * */
    private void setGoodsDetailsData() {
        Log.e("setGoodsDetailsDataTAG", "setGoodsDetailsData: " + bannerList);
        // A zero rebate hides the bean rebate row; otherwise it shows the count.
        if (goodsBean.getRebateLeBeans() == 0) {
            ldLayout.setVisibility(View.GONE);
        } else {
            ldLayout.setVisibility(View.VISIBLE);
            txtLd.setText(String.valueOf(goodsBean.getRebateLeBeans()));
        }
        payLayout.setVisibility(View.VISIBLE);
        // Bean goods show the hint under the cart button and restyle that button with the no-stock
        // drawable, matching the refusal in onClick.
        if (leBeansPay == 2) {
            ldTxt.setVisibility(View.VISIBLE); //添加購物車按鈕下的乐豆描述
            addCar.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.attribute_flow_tag_no_stock));
            addCar.setTextColor(Color.WHITE);

        }
        // Type 1 goods hide the plan-time row and its divider, which matches the confirm check
        // that lets type 1 through without a time.
        if (goodsBean.getGoodsType() == 1) {
            planTimeLayout.setVisibility(View.GONE);
            planTimeLine.setVisibility(View.GONE);
        }
        if (bannerList.size() > 0) {
            // The counter starts at 1 of N, and onPageSelected shifts the zero-based page position
            // to one-based.
            currentTag.setText("1");
            sumTag.setText(String.valueOf(bannerList.size()));
            //数据绑定
            goodsBanner.setPages(new CBViewHolderCreator() {
                @Override
                public Holder createHolder(View itemView) {
                    return new LocaImageHolderView(itemView);
                }

                @Override
                public int getLayoutId() {
                    return R.layout.view_pager_itme;
                }
            }, bannerList)
                    .setOnPageChangeListener(new OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            currentTag.setText(String.valueOf(position + 1));
                        }

                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                        }
                    });

        }

        goodsPrice.setText(MyCommon.changePriceSize(goodsBean.getPrice()));
        goodsName.setText(goodsBean.getName());
        goodsBusiness.setText(goodsBean.getBusinessName());
        // Only attribute-free goods set a storage on the main quantity here; goods with groups get
        // theirs per option in the popup.
        if (goodsBean.getAttribute().size() == 0) {
            amount.setGoods_storage(goodsBean.getStock());
        }
        //商品详情加载
        goodsDetails.loadDataWithBaseURL(null, getNewContent(goodsBean.getDetails()), "text/html", "UTF-8", null);
    }

    private String getNewContent(String htmltext) {
        // Every img tag gets width 100% and height auto, so description images scale to the
        // WebView's width before the HTML is loaded.
        Document doc = Jsoup.parse(htmltext);
        Elements elements = doc.getElementsByTag("img");
        for (Element element : elements) {
            element.attr("width", "100%").attr("height", "auto");
        }
        return doc.toString();
    }

    /*
     * 地址选择功能接口
     * */
    @Override
    public void selectorItem(String areaNamePath, String receiveAddress, String areaCode, String userAddressCode, String userName, String userPhone) {
        // Commas are removed for the label only; the raw area path and street parts are kept for
        // the order screen.
        String addressTxts = replaceComma(areaNamePath + receiveAddress);
        this.address = addressTxts;
        this.namePath = areaNamePath;
        this.receivePath = receiveAddress;
        this.areaCode = areaCode;
        this.userAddressCode = userAddressCode;
        this.name = userName;
        this.phone = userPhone;
        addressTxt.setText(addressTxts);
        // Closes the address popup, which restores the window alpha through its dismiss listener.
        mPopupWindow.dismiss();
    }

    @Override
    public void setSelectAttribute(int amount, double price) {
        // Receives the stock and price for the current option choice; the price is formatted with
        // changePriceSize like the main price.
        goodsAttributePrice.setText(MyCommon.changePriceSize(String.valueOf(price)));
        attributeAmount.setAmountEnable(false);
        attributeAmount.setBtnEnable(true);
        attributeAmount.setFlag(true);
        // Zero stock forces the quantity to "0" with the buttons disabled, which makes confirm
        // show the no-stock toast. Otherwise the quantity resets to 1.
        if (amount == 0) {
            attributeAmount.setAmountNum("0");
            attributeAmount.setAmount(0);
            attributeAmount.setBtnEnable(false);
        } else {
            attributeAmount.setAmountNum("1");
            attributeAmount.setAmount(1);
        }
        attributeAmount.setGoods_storage(amount);

    }

    /**
     * Banner page holder that fills each page's image view with one banner path, cropped to fill.
     */
    private class LocaImageHolderView extends Holder {
        private ImageView imageView;

        public LocaImageHolderView(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            imageView = (ImageView) itemView.findViewById(R.id.view_img);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        @Override
        public void updateUI(Object data) {
            // data is one entry of bannerList, turned into a full URL by MyCommon.getImgUrl before
            // Glide loads it.
            Glide.with(mContext).load(MyCommon.getImgUrl(data.toString())).into(imageView);
        }
    }
}
