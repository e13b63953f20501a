/*
 * A single-choice list of second-level classes. getView colours each row from its bean's select
 * flag. A tap rewrites the flags so only the tapped bean is selected, redraws, and then reports
 * the bean through IClassify. The flags live in the beans, so a selection made here stays visible
 * to anyone who shares the same list.
 */
package com.obdelia.shop.Adapter.classify;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdelia.shop.R;

import java.util.ArrayList;
import java.util.List;

/** The left column of classes: the chosen one is marked; a tap chooses it and reports it. */
public class Classify_Left_adapter extends BaseAdapter {
    private final IClassify iClassify;
    private List<ClassifyBean.GoodsClassGovernmentListBean> beans = new ArrayList<>();

    public Classify_Left_adapter(IClassify iClassify) {
        this.iClassify = iClassify;
    }

    public void setGoodsClassGovernmentListBean(List<ClassifyBean.GoodsClassGovernmentListBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the root of classify_left_item to be a TextView.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.classify_left_item, parent, false));
        ClassifyBean.GoodsClassGovernmentListBean bean = beans.get(position);
        row.setText(bean.getName());
        row.setBackgroundColor(bean.isSelect() ? Color.WHITE : Color.TRANSPARENT);
        row.setTextColor(parent.getResources().getColor(bean.isSelect() ? R.color.mainColor : R.color.global_txt_color));
        row.setOnClickListener(v -> {
            // Compares by reference, so exactly one bean ends up selected even if two share a
            // name. Tapping the third of four gives false, false, true, false.
            for (ClassifyBean.GoodsClassGovernmentListBean other : beans) {
                other.setSelect(other == bean);
            }
            // The redraw comes before the callback, so the listener already sees the updated flags
            // on every bean.
            notifyDataSetChanged();
            iClassify.leftItemClick(bean);
        });
        return row;
    }
}
