package com.obdelia.shop.zhiXiang.robot;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obdelia.shop.R;

import org.json.JSONObject;

/**
 * The robot, opened from the health home with extra Info (the home's UserDevice/GetInfoApp data):
 * shows the bound robot's number. Its own screens (alarms, contact, doctor, family) are not reached yet.
 */
public class ObdeLiaRobotActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obdelia_robot);
        ((TextView) findViewById(R.id.headerTitle)).setText("机器人");
        findViewById(R.id.headerBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            JSONObject device = new JSONObject(getIntent().getStringExtra("Info"))
                    .getJSONObject("xiaoLeObj").getJSONObject("device");
            ((TextView) findViewById(R.id.tv_id)).setText(device.optString("sn"));
        } catch (Exception e) {
            Log.e("ObdeLiaRobotActivity", String.valueOf(e.getMessage()));
        }
    }
}
