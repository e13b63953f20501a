/*
 * Lists MicroCard packages in a BaseAdapter. setOrderDetailsBeans swaps the list and redraws.
 * getView reuses convertView, turns the package type into a label through NAMES, and joins the
 * start and stop times into one line.
 */
package com.obdelia.shop.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdelia.shop.R;
import com.obdelia.shop.microDoctor.bean.MicroCard;

import java.util.ArrayList;
import java.util.List;

/**
 * The packages the user has opened, one row each (name and term), in the package switch popup.
 */
public class MicroChangeAdapter extends BaseAdapter {
    /**
     * Indexed by package type. Slot 0 is never shown because getView requires type > 0. With 7
     * entries, types 1 to 6 are valid.
     */
    private static final String[] NAMES = {"", "标准套餐", "至尊套餐", "私人医生", "视频医生", "绿通协助", "健康管理"};
    private List<MicroCard> orderDetailsBeans = new ArrayList<>();

    public void setOrderDetailsBeans(List<MicroCard> orderDetailsBeans) {
        this.orderDetailsBeans = orderDetailsBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orderDetailsBeans.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_micro_change, parent, false);
        }
        MicroCard card = orderDetailsBeans.get(position);
        // Worked cases: type 3 picks NAMES[3], while type 0, a negative type or type 7 all fall
        // back to the fixed default label.
        int type = card.getPackageType();
        ((TextView) convertView.findViewById(R.id.change_name)).setText(type > 0 && type < NAMES.length ? NAMES[type] : "家庭医生");
        ((TextView) convertView.findViewById(R.id.change_time)).setText(card.getStartTime() + " 至 " + card.getStopTime());
        return convertView;
    }
}
