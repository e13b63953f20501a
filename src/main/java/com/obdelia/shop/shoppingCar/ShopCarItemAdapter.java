/*
 * Shows one shop's cart goods from a list it shares with its caller, and changes those beans in
 * place: ticks, counts and whole-shop selection write straight into them. Each change then goes
 * out through the IShopView.ShopItems callbacks. Tick changes go with the shop's row index set by
 * setParentPosition, count changes with the cart goods code, and attribute taps with the goods'
 * data for editing.
 */
package com.obdelia.shop.shoppingCar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;

import java.util.List;

/**
 * The goods rows of one shop in the cart: tick, image, name, chosen attributes (a tap edits them),
 * price and quantity ("-" and "+", between 1 and what is available).
 */
public class ShopCarItemAdapter extends RecyclerView.Adapter<ShopCarItemAdapter.Holder> {
    private final IShopView.ShopItems shopItems;
    private final List<ShopBean.ListCartBusinessDTOBean.ListCartGoodsDTOBean> goods;
    /**
     * One index serves the whole adapter, so setParentPosition must be called again whenever the
     * shop row moves; until it is called, selectItems reports 0.
     */
    private int parentPosition;

    public ShopCarItemAdapter(IShopView.ShopItems shopItems, List<ShopBean.ListCartBusinessDTOBean.ListCartGoodsDTOBean> goods) {
        this.shopItems = shopItems;
        this.goods = goods;
    }

    /** The shop row these goods belong to, as selectItems reports it. */
    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    /** 1 ticks every goods row of the shop, 0 clears them. */
    public void selectOptions(int select) {
        // Any value other than 1 clears the ticks, so 2 acts like 0; the whole list redraws
        // afterwards because every row may change.
        for (ShopBean.ListCartBusinessDTOBean.ListCartGoodsDTOBean g : goods) {
            g.setSelect(select == 1);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_car_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder h, int position) {
        ShopBean.ListCartBusinessDTOBean.ListCartGoodsDTOBean g = goods.get(position);
        ShopBean.ListCartBusinessDTOBean.ListCartGoodsDTOBean.CartGoodsPriceDTOBean price = g.getCartGoodsPriceDTO();
        h.select.setImageResource(g.isSelect() ? R.mipmap.is_check : R.mipmap.check_normal);
        Glide.with(h.itemView.getContext()).load(MyCommon.getImgUrl(g.getGoodsHead())).into(h.head);
        h.name.setText(g.getGoodsName());
        // Size and colour are joined by a space and trimmed, so with only a colour the leading
        // space is dropped; when both are empty the row hides the attribute view.
        String attribute = (price.getGoodsSizeName() + " " + price.getGoodsColorName()).trim();
        h.attribute.setText(attribute);
        h.attribute.setVisibility(attribute.isEmpty() ? View.GONE : View.VISIBLE);
        h.price.setText(MyCommon.changePriceSize(String.valueOf(price.getPrice())));
        h.number.setText(String.valueOf(g.getNumber()));

        // Listeners are set again on each bind because holders are reused; each lambda holds the
        // goods of the current position, not those of the holder's first row.
        h.select.setOnClickListener(v -> {
            g.setSelect(!g.isSelect());
            shopItems.selectItems(g.isSelect(), parentPosition);
        });
        h.attribute.setOnClickListener(v -> shopItems.modifyAttribute(g.getGoodsCode(), g.getCartGoodsCode(),
                String.valueOf(g.getNumber()), g.getPlanTime(), g.getGoodsHead(), String.valueOf(price.getPrice())));
        h.minus.setOnClickListener(v -> {
            // A count of 1 stays at 1: the minus button does nothing rather than reaching 0.
            if (g.getNumber() > 1) {
                changeNumber(h, g, g.getNumber() - 1);
            }
        });
        h.plus.setOnClickListener(v -> {
            // With 3 available, a count of 3 shows the stock message instead of becoming 4.
            if (g.getNumber() < g.getAvailable()) {
                changeNumber(h, g, g.getNumber() + 1);
            } else {
                Toast.makeText(v.getContext(), "库存不足", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Writes the bean and the on-screen number first, then reports the new count with the cart
     * goods code; the row is not rebound.
     */
    private void changeNumber(Holder h, ShopBean.ListCartBusinessDTOBean.ListCartGoodsDTOBean g, int number) {
        g.setNumber(number);
        h.number.setText(String.valueOf(number));
        shopItems.modifyNumber(number, g.getCartGoodsCode());
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView select, head;
        final TextView name, attribute, price, minus, number, plus;

        Holder(View v) {
            super(v);
            select = v.findViewById(R.id.item_select);
            head = v.findViewById(R.id.item_head);
            name = v.findViewById(R.id.item_name);
            attribute = v.findViewById(R.id.item_attribute);
            price = v.findViewById(R.id.item_price);
            minus = v.findViewById(R.id.item_minus);
            number = v.findViewById(R.id.item_number);
            plus = v.findViewById(R.id.item_plus);
        }
    }
}
