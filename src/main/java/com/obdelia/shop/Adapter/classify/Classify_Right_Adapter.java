/*
 * One grid with two modes, chosen on each call by whether the class list is empty. With no classes
 * it shows goods, and with classes it shows classes, which take priority over any goods set.
 * Position 0 is always the header, and cells map to position minus one in the active list. Each
 * bind builds the cell's Intent and the tap starts it.
 */
package com.obdelia.shop.Adapter.classify;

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
import com.obdelia.shop.index.SearchResultActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The right grid of the classify screens, under a full-width header: the goods of the chosen class (each
 * opening its detail), or the second-level classes of the chosen group (each opening its goods list).
 */
public class Classify_Right_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type keys. Only position 0 gets HEADER.
     */
    private static final int HEADER = 0;
    private static final int CELL = 1;
    private List<AppRecommend> appRecommends = new ArrayList<>();
    /**
     * Once this list is non-empty it hides appRecommends. Going back to goods needs an empty list
     * set here.
     */
    private List<ClassifyBean.GoodsClassGovernmentListBean> classes = new ArrayList<>();

    public void setAppRecommends(List<AppRecommend> appRecommends) {
        this.appRecommends = appRecommends;
        notifyDataSetChanged();
    }

    public void setGoodsClassGovernmentListBean(List<ClassifyBean.GoodsClassGovernmentListBean> classes) {
        this.classes = classes;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER : CELL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == HEADER ? R.layout.classify_right_header : R.layout.classify_right_item;
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View v = holder.itemView;
        // Decided the same way as in getItemCount, so the index used below always stays within the
        // active list.
        boolean goods = classes.isEmpty();
        if (position == 0) {
            ((TextView) v).setText(goods ? "全部商品" : "全部分类");
            return;
        }
        TextView name = v.findViewById(R.id.classify_item_name);
        TextView price = v.findViewById(R.id.classify_item_price);
        String image;
        Intent intent;
        if (goods) {
            // Offset by the header: position 1 reads index 0.
            AppRecommend item = appRecommends.get(position - 1);
            image = item.getHead1();
            name.setText(item.getName());
            price.setText(MyCommon.changePriceSize(String.valueOf(item.getFloorPrice())));
            intent = new Intent(v.getContext(), IndexToGoodsDetailActivity.class).putExtra("goodsCode", item.getGoodsCode());
        } else {
            ClassifyBean.GoodsClassGovernmentListBean item = classes.get(position - 1);
            image = item.getIcon();
            name.setText(item.getName());
            // Cleared because recycled holders can cross between modes and would otherwise keep a
            // goods price.
            price.setText("");
            intent = new Intent(v.getContext(), SearchResultActivity.class).putExtra("isSearch", false)
                    .putExtra("goodsClassCode", item.getGoodsClassCode());
        }
        price.setVisibility(goods ? View.VISIBLE : View.GONE);
        Glide.with(v.getContext()).load(MyCommon.getImgUrl(image)).into((ImageView) v.findViewById(R.id.classify_item_img));
        // The lambda holds this bind's Intent, so a recycled cell opens its current item.
        v.setOnClickListener(view -> view.getContext().startActivity(intent));
    }

    @Override
    public int getItemCount() {
        // Worked counts: 0 classes and 5 goods give 6, 3 classes give 4 whatever the goods, and
        // both empty give 1 (header only).
        return 1 + (classes.isEmpty() ? appRecommends.size() : classes.size());
    }
}
