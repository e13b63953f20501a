/*
 * Shows goods cells for a result list using the typed holder ProductItem. The holder finds its
 * three views once per inflated cell, so binding only writes data. setAppRecommends replaces the
 * whole list and redraws. A tap starts IndexToGoodsDetailActivity with the cell's goodsCode as the
 * "goodsCode" extra.
 */
package com.obdelia.shop.Adapter.searchResult;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obdelia.shop.Adapter.index.indexBean.AppRecommend;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.index.IndexToGoodsDetailActivity;

import java.util.ArrayList;
import java.util.List;

/** Goods cells of a search or class result: image, name and lowest price; a tap opens the goods detail. */
public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductItem> {
    /**
     * Empty by default, so the count is 0 until data is set.
     */
    private List<AppRecommend> appRecommends = new ArrayList<>();

    /**
     * Keeps the given list reference. The list must not be null, because getItemCount calls size()
     * on it.
     */
    public void setAppRecommends(List<AppRecommend> appRecommends) {
        this.appRecommends = appRecommends;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ProductItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProductItem holder, int position) {
        AppRecommend goods = appRecommends.get(position);
        // Glide ties the load to the target view, so a recycled cell switches to its new image.
        Glide.with(holder.itemView.getContext()).load(MyCommon.getImgUrl(goods.getHead1())).into(holder.productImage);
        holder.productName.setText(goods.getName());
        // floorPrice is turned into text before formatting, so 9.9 is passed as "9.9" and 10 as
        // "10.0".
        holder.productPrice.setText(MyCommon.changePriceSize(String.valueOf(goods.getFloorPrice())));
        // A new listener on each bind captures this position's goods, so a recycled cell never
        // opens the goods it showed before.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), IndexToGoodsDetailActivity.class);
            intent.putExtra("goodsCode", goods.getGoodsCode());
            v.getContext().startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return appRecommends.size();
    }

    /**
     * Caches the child views to spare a findViewById on every bind.
     */
    static class ProductItem extends RecyclerView.ViewHolder {
        final ImageView productImage;
        final TextView productName;
        final TextView productPrice;

        ProductItem(View itemView) {
            super(itemView);
            // These ids must exist in product_list_item, or the fields are null and binding
            // throws.
            productImage = itemView.findViewById(R.id.product_image);
            productName = itemView.findViewById(R.id.product_name);
            productPrice = itemView.findViewById(R.id.product_price);
        }
    }
}
