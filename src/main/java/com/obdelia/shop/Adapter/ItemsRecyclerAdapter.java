/*
 * Shows the goods of one order as rows, reading each goods straight from a JSONArray of JSON
 * objects. setJsonArray swaps in the whole array and redraws, and getItemCount follows its length.
 * onBindViewHolder reads every field with the opt getters, so a missing key gives "" for text, 0
 * for number and NaN for goodsPrice rather than throwing. The order status and pay type are fixed
 * at construction. Each tap passes the row's orderBusinessCode together with that order status to
 * OrderDetailActivity.
 */
package com.obdelia.shop.Adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.ui.OrderDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The goods of one order in the order list (listOrderGoodsDTO); a tap opens the order's detail with its
 * status text. The rows open no picker, so the list's PlanTimeCallBack is not called.
 */
public class ItemsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String orderStatus;
    private final String payType;
    /**
     * Starts empty, so the list shows no rows before setJsonArray is called.
     */
    private JSONArray jsonArray = new JSONArray();

    public ItemsRecyclerAdapter(PlanTimeCallBack callBack, String orderStatus, String payType) {
        this.orderStatus = orderStatus;
        this.payType = payType;
    }

    /**
     * Replaces the array rather than appending to it. The value must not be null, because
     * getItemCount calls length() on it.
     */
    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used, and every
        // child view is looked up again at bind time.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_details_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View v = holder.itemView;
        JSONObject goods = jsonArray.optJSONObject(position);
        JSONArray attributes = goods.optJSONArray("attributeList");
        StringBuilder attribute = new StringBuilder();
        // The null test sits inside the loop condition, so a missing attributeList gives empty
        // text. Values "Red" and "XL" build "Red XL ", which is trimmed to "Red XL".
        for (int i = 0; attributes != null && i < attributes.length(); i++) {
            attribute.append(attributes.optJSONObject(i).optString("attributeValue")).append(" ");
        }
        Glide.with(v.getContext()).load(MyCommon.getImgUrl(goods.optString("goodsImg")))
                .into((ImageView) v.findViewById(R.id.goods_icon));
        ((TextView) v.findViewById(R.id.goods_name)).setText(goods.optString("goodsName"));
        ((TextView) v.findViewById(R.id.product_attribute)).setText(attribute.toString().trim());
        // Tests the untrimmed builder, so any entry, even one with an empty value, adds a space
        // and keeps the attribute row visible.
        v.findViewById(R.id.attribute_layout).setVisibility(attribute.length() == 0 ? View.GONE : View.VISIBLE);
        ((TextView) v.findViewById(R.id.goods_price)).setText(MyCommon.changePriceSize(String.valueOf(goods.optDouble("goodsPrice"))));
        // The literal is on the left, so a null payType hides the marker instead of throwing.
        v.findViewById(R.id.ld_txt).setVisibility("ledou".equals(payType) ? View.VISIBLE : View.GONE);
        ((TextView) v.findViewById(R.id.number)).setText("x" + goods.optInt("number"));
        // The lambda captures this bind's goods. Because each bind sets a new listener, a recycled
        // row never opens the order it showed before.
        v.setOnClickListener(view -> view.getContext().startActivity(new Intent(view.getContext(), OrderDetailActivity.class)
                .putExtra("orderBusinessCode", goods.optString("orderBusinessCode")).putExtra("orderStatus", orderStatus)));
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }
}
