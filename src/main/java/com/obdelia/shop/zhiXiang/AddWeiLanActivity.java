/*
 * Loads the watch's fence once in onCreate and keeps its centre and radius in the three string
 * fields. The 设置 button passes these fields to WeiLanSetActivity under request code 1. Both the
 * server's answer and the returned result go through show, which updates the radius field and the
 * two labels together. The fields start at lat = lon = "0" and radius "0.5"; the set screen gets
 * these values when no fence has loaded.
 */
package com.obdelia.shop.zhiXiang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obdelia.shop.BaseActivity;
import com.obdelia.shop.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The watch's fence: shows the one the app's phone has (api/ToGWatch/GetWeiLanInfo) and opens
 * WeiLanSetActivity to set it, with lat = lon = "0" when there is none (it adds one) or the fence's
 * centre and radius (it edits it). The fence it returns is shown.
 */
public class AddWeiLanActivity extends BaseActivity {
    private TextView tvAddress, tvDistance;
    /**
     * All three are kept as the strings sent and received; distance is in kilometres, since show
     * multiplies it by 1000 for the metre label.
     */
    private String lat = "0", lon = "0", distance = "0.5";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_wei_lan);
        ((TextView) findViewById(R.id.reuse_title)).setText("电子围栏");
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvDistance = (TextView) findViewById(R.id.tv_distance);
        findViewById(R.id.bar_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext, WeiLanSetActivity.class).putExtra("lat", lat)
                        .putExtra("lon", lon).putExtra("Distance", distance), 1);
            }
        });
        // Request code 1 comes back as `which` in receive_data_json; the body's phone picks the
        // watch.
        com_post_data_json_old(ToGWatch.url("GetWeiLanInfo"), ToGWatch.body(this), 1);
    }

    @Override
    protected void receive_data_json(JSONArray data, int which) {
        JSONObject fence = data.optJSONObject(0);
        // An empty answer leaves lat, lon and distance as they were, so 设置 still opens the set
        // screen with "0", "0", "0.5" when nothing loaded before.
        if (fence == null) {
            tvAddress.setText("未设置电子围栏");
            return;
        }
        lat = fence.optString("Lat");
        lon = fence.optString("Lon");
        show(fence.optString("Address"), fence.optString("Distance"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled set screen returns no data, so the shown fence and the fields stay as they
        // were.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            lat = data.getStringExtra("lat");
            lon = data.getStringExtra("lon");
            show(data.getStringExtra("address"), data.getStringExtra("Distance"));
        }
    }

    private void show(String address, String km) {
        distance = km;
        tvAddress.setText(address);
        // Kilometres become rounded metres: "0.5" gives 500 and "1.25" gives 1250.
        tvDistance.setText("半径：" + Math.round(Double.parseDouble(km) * 1000) + "m");
    }
}
