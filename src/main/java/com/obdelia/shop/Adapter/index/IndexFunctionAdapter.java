/*
 * Fills the grid of first-level goods classes shown inside the home function row. Each class
 * becomes one cell with its name and an icon loaded through Glide from the path passed through
 * MyCommon.getImgUrl. Tapping a cell opens SearchResultActivity with isSearch false and that
 * class's goodsClassCode. The list comes only through the constructor and is never replaced, so a
 * new list needs a new adapter, which IndexAdapter makes on each bind.
 */
package com.obdelia.shop.Adapter.index;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obdelia.shop.Adapter.index.indexBean.AppFirstClassList;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.index.SearchResultActivity;

import java.util.List;

public class IndexFunctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The list is kept as given, and a null list gives zero cells.
     */
    public IndexFunctionAdapter(List<AppFirstClassList> appFirstClassList) {
        this.appFirstClassList = appFirstClassList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every position uses the one cell layout, so viewType is not checked.
        return new FunctionItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.index_funcation_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FunctionItem) {
                Glide.with(holder.itemView.getContext()).load(MyCommon.getImgUrl(appFirstClassList.get(position).getIcon())).into(((FunctionItem) holder).functionImg);
                ((FunctionItem) holder).functionTxt.setText(appFirstClassList.get(position).getName());
                ((FunctionItem) holder).functionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is the one this cell was bound at, and it picks the class whose
                        // code is sent.
                        Intent intent = new Intent(holder.itemView.getContext(), SearchResultActivity.class);
                        intent.putExtra("isSearch",false);
                        intent.putExtra("goodsClassCode",appFirstClassList.get(position).getGoodsClassCode());
                        holder.itemView.getContext().startActivity(intent);
                    }
                });
            }
    }

    @Override
    public int getItemCount() {
        return appFirstClassList == null ? 0 : appFirstClassList.size();
    }

    private List<AppFirstClassList> appFirstClassList;
    private class FunctionItem extends RecyclerView.ViewHolder{
        private final ImageView functionImg;
        private final TextView functionTxt;
        private final LinearLayoutCompat functionLayout;

        public FunctionItem(View itemView) {
            super(itemView);
            functionImg = (ImageView) itemView.findViewById(R.id.function_img);
            functionTxt = (TextView) itemView.findViewById(R.id.funcation_txt);
            functionLayout = (LinearLayoutCompat) itemView.findViewById(R.id.funcation_layout);
        }
    }
}
