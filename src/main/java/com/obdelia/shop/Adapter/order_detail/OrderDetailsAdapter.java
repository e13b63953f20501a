/*
 * Fills order_details_item rows from a list of OrderDetailsBean for an adapter-backed list.
 * setOrderDetailsBeans stores the list and the pay type, then calls notifyDataSetChanged, after
 * which the list queries getCount and getView. Each getView call inflates a new row, rebinds the
 * shared widget fields through initView, then loads the image with Glide and sets the name,
 * attribute text, price and quantity.
 */
package com.obdelia.shop.Adapter.order_detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.bumptech.glide.Glide;
import com.itheima.roundedimageview.RoundedImageView;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;

import java.util.List;

public class OrderDetailsAdapter extends BaseAdapter {

    /**
     * Null until setOrderDetailsBeans is first called, so getCount reports 0 rows before that.
     */
    private List<OrderDetailsBean> orderDetailsBeans;

    /**
     * These widget fields are shared across calls. initView points them at each newly inflated
     * row, so they always refer to the row built most recently.
     */
    private RoundedImageView goodsIcon;
    private TextView goodsName;
    private LinearLayoutCompat attributeLayout;
    private TextView productAttribute;
    private TextView goodsPrice;
    private TextView ldTxt;
    private TextView number;

    private String payType;


    public void setOrderDetailsBeans(List<OrderDetailsBean> orderDetailsBeans,String payType) {
        this.orderDetailsBeans = orderDetailsBeans;
        this.payType=payType;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return orderDetailsBeans == null ? 0 : orderDetailsBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return orderDetailsBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call and ignores convertView; initView must run before any
        // of the fields below are used.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_details_item, null);
        initView(inflate);
        // ld_txt is made visible only for pay type "ledou"; otherwise it keeps the visibility set
        // in the layout.
        if(payType.equals("ledou")){
            ldTxt.setVisibility(View.VISIBLE);
        }
        String imgUrl = MyCommon.getImgUrl(orderDetailsBeans.get(position).getGoodsImg());
        Glide.with(parent.getContext()).load(imgUrl).into(goodsIcon);
        goodsName.setText(orderDetailsBeans.get(position).getGoodsName());
        String productAttributeStr = "";
        // With no attributes, the attribute layout is hidden and the text stays empty. Otherwise
        // the text is the goods name and a semicolon, followed by each value and a space: name Tea
        // with values Red and Large gives "Tea;Red Large ".
        if (orderDetailsBeans.get(position).getAttributeList().size() == 0) {
            attributeLayout.setVisibility(View.GONE);
        } else {
            productAttributeStr += orderDetailsBeans.get(position).getGoodsName() + ";";
            List<OrderDetailsBean.AttributeListBean> attributeList = orderDetailsBeans.get(position).getAttributeList();
            for (int i = 0; i < attributeList.size(); i++) {
                OrderDetailsBean.AttributeListBean attributeListBean = attributeList.get(i);
                productAttributeStr += attributeListBean.getAttributeValue() + " ";
            }
        }
        productAttribute.setText(productAttributeStr);
        goodsPrice.setText(MyCommon.changePriceSize(String.valueOf(orderDetailsBeans.get(position).getGoodsPrice())));
        number.setText(String.valueOf(orderDetailsBeans.get(position).getNumber()));

        return inflate;
    }

    private void initView(View pView) {
        goodsIcon = pView.findViewById(R.id.goods_icon);
        goodsName = pView.findViewById(R.id.goods_name);
        attributeLayout = pView.findViewById(R.id.attribute_layout);
        productAttribute = pView.findViewById(R.id.product_attribute);
        goodsPrice = pView.findViewById(R.id.goods_price);
        ldTxt = pView.findViewById(R.id.ld_txt);
        number = pView.findViewById(R.id.number);
    }


}
