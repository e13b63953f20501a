package com.obdelia.shop.zhiXiang;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * The health tab. The health home is its own screen (ZhiXiangActivity, with a back bar; the home tab's
 * 智享 icon opens it too): choosing the tab opens it, and the tab keeps an entry that opens it again.
 */
public class ZhiXiangFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView entry = new TextView(getContext());
        entry.setText("智享健康");
        entry.setGravity(Gravity.CENTER);
        entry.setOnClickListener(v -> open());
        return entry;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            open();
        }
    }

    private void open() {
        startActivity(new Intent(getActivity(), ZhiXiangActivity.class));
    }
}
