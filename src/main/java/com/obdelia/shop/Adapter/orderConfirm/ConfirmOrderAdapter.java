/*
 * Lists the goods of an order under confirmation in one of two modes, fixed at construction by
 * isCart. Cart mode flattens the shops of a ShopBean into two parallel lists, so one position
 * gives both a goods and its shop name. Buy-now mode reads OrderConfirmBean rows and applies one
 * shared attribute string to each of them. getView first collects the same seven values from
 * whichever source is active, then fills one layout in a single pass.
 */
package com.obdelia.shop.Adapter.orderConfirm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdelia.shop.Adapter.orderConfirm.orderConfirmBean.OrderConfirmBean;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.shoppingCar.ShopBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods of the order being confirmed, one row each: the bought goods with its chosen attributes
 * (buy now), or every goods of every shop of the cart (cart mode).
 */
public class ConfirmOrderAdapter extends BaseAdapter {
    /**
     * Final, so feeding the other mode's data never changes which list getCount follows.
     */
    private final boolean isCart;
    /**
     * Starts as "" and setSelectAttribute maps null to "", so replaceFirst below never sees null.
     */
    private String selectAttribute = "";
    private List<OrderConfirmBean> orderConfirmBeanList = new ArrayList<>();
    /**
     * Parallel to cartShops, with the same length and order: index i in both lists belongs to the
     * same goods. The adapter owns both lists and refills them only in setShopBean.
     */
    private final List<ShopBean.ListCartBusinessDTOBean.ListCartGoodsDTOBean> cartGoods = new ArrayList<>();
    private final List<String> cartShops = new ArrayList<>();

    public ConfirmOrderAdapter(boolean isCart) {
        this.isCart = isCart;
    }

    /** ";size color" as the goods screen sends it. */
    public void setSelectAttribute(String selectAttribute) {
        this.selectAttribute = selectAttribute == null ? "" : selectAttribute;
    }

    public void setOrderConfirmBeanList(List<OrderConfirmBean> orderConfirmBeanList) {
        this.orderConfirmBeanList = orderConfirmBeanList;
        notifyDataSetChanged();
    }

    public void setShopBean(ShopBean shopBean) {
        // Cleared before refilling so repeated calls do not duplicate rows. Shop A with goods a1
        // and a2 plus shop B with b1 gives [a1, a2, b1] and [A, A, B].
        cartGoods.clear();
        cartShops.clear();
        for (ShopBean.ListCartBusinessDTOBean shop : shopBean.getListCartBusinessDTO()) {
            for (ShopBean.ListCartBusinessDTOBean.ListCartGoodsDTOBean goods : shop.getListCartGoodsDTO()) {
                cartGoods.add(goods);
                cartShops.add(shop.getBusinessName());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return isCart ? cartGoods.size() : orderConfirmBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return isCart ? cartGoods.get(position) : orderConfirmBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.confirm_order_item, parent, false);
        String shop, head, name, attribute, planTime;
        double price;
        int number;
        if (isCart) {
            ShopBean.ListCartBusinessDTOBean.ListCartGoodsDTOBean goods = cartGoods.get(position);
            ShopBean.ListCartBusinessDTOBean.ListCartGoodsDTOBean.CartGoodsPriceDTOBean chosen = goods.getCartGoodsPriceDTO();
            shop = cartShops.get(position);
            head = goods.getGoodsHead();
            name = goods.getGoodsName();
            // Size and colour of the chosen price entry, joined by a space. The result is trimmed
            // when it is displayed.
            attribute = chosen.getGoodsSizeName() + " " + chosen.getGoodsColorName();
            planTime = goods.getPlanTime();
            price = chosen.getPrice();
            number = goods.getNumber();
        } else {
            OrderConfirmBean bean = orderConfirmBeanList.get(position);
            shop = bean.getGoodsDTO().getBusinessName();
            head = bean.getGoodsDTO().getHead1();
            name = bean.getGoodsDTO().getName();
            // Drops one leading ';', so ";XL Red" becomes "XL Red". A string without one is left
            // unchanged.
            attribute = selectAttribute.replaceFirst("^;", "");
            planTime = bean.getPlanTime();
            price = bean.getGoodsPrice();
            number = bean.getNumber();
        }
        ((TextView) row.findViewById(R.id.confirm_shop)).setText(shop);
        Glide.with(parent.getContext()).load(MyCommon.getImgUrl(head)).into((ImageView) row.findViewById(R.id.confirm_img));
        ((TextView) row.findViewById(R.id.confirm_name)).setText(name);
        ((TextView) row.findViewById(R.id.confirm_attribute)).setText(attribute.trim());
        TextView time = row.findViewById(R.id.confirm_plan_time);
        // Hidden when the time is null or empty. The text is still set on the next line but stays
        // out of view.
        time.setVisibility(planTime == null || planTime.isEmpty() ? View.GONE : View.VISIBLE);
        time.setText("预约时间：" + planTime);
        ((TextView) row.findViewById(R.id.confirm_price)).setText(MyCommon.changePriceSize(String.valueOf(price)));
        ((TextView) row.findViewById(R.id.confirm_number)).setText("x" + number);
        return row;
    }
}
