/*
 * Shows a list of AALTurgoscope readings that the caller hands in. The constructor keeps the
 * caller's list itself, so after changing it the caller must call notifyDataSetChanged for the
 * rows to follow. Each row shows the time, systolic over diastolic, and pulse.
 */
package com.obdelia.shop.Adapter.aalxy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdelia.shop.R;

import java.util.List;

/** The rows of the AAL blood-pressure list: time, systolic/diastolic, pulse. */
public class AalXueYaAdapter extends BaseAdapter {
    private final Context context;
    private final List<AALTurgoscope> list;

    public AalXueYaAdapter(Context context, List<AALTurgoscope> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the ListView offers no recycled row, and otherwise reuses
        // convertView.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.aal_xue_ya_item, parent, false);
        }
        AALTurgoscope item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(item.getMeasurementDate());
        ((TextView) convertView.findViewById(R.id.tv_xueYa)).setText(item.getSYS() + "/" + item.getDIA() + " mmHg");
        ((TextView) convertView.findViewById(R.id.tv_xinLv)).setText(item.getPUL() + " 次/分");
        return convertView;
    }
}
