/*
 * One shared click listener serves the back arrow and the four entries and tells them apart by
 * view id. Only the contact screen receives Info, passed on as the same string. The robot's number
 * is read once in onCreate from Info's xiaoLeObj.device.sn.
 */
package com.obdelia.shop.zhiXiang.robot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obdelia.shop.R;

import org.json.JSONObject;

/**
 * The robot, opened from the health home with extra Info (the home's UserDevice/GetInfoApp data):
 * shows the bound robot's number and opens its screens: alarms, emergency contact (given the same
 * Info, which holds urgencyContact and urgencyPhone), video doctor and family.
 */
public class ObdeLiaRobotActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obdelia_robot);
        ((TextView) findViewById(R.id.headerTitle)).setText("机器人");
        // Final so the anonymous listener can capture it; it is forwarded as the original string,
        // not re-encoded.
        final String info = getIntent().getStringExtra("Info");
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.headerBack) {
                    finish();
                } else if (id == R.id.tv_alarm) {
                    startActivity(new Intent(ObdeLiaRobotActivity.this, RobotAlarmActivity.class));
                } else if (id == R.id.tv_contact) {
                    startActivity(new Intent(ObdeLiaRobotActivity.this, RobotContactActivity.class).putExtra("Info", info));
                } else if (id == R.id.tv_doctor) {
                    startActivity(new Intent(ObdeLiaRobotActivity.this, RobotDoctorActivity.class));
                } else if (id == R.id.tv_family) {
                    startActivity(new Intent(ObdeLiaRobotActivity.this, RobotFamilyActivity.class));
                }
            }
        };
        // Each id here needs a matching branch in onClick; a view with no branch does nothing when
        // tapped.
        for (int id : new int[]{R.id.headerBack, R.id.tv_alarm, R.id.tv_contact, R.id.tv_doctor, R.id.tv_family}) {
            findViewById(id).setOnClickListener(open);
        }
        // A missing or malformed Info, xiaoLeObj or device throws inside the try, the error is
        // logged and tv_id keeps its layout text. The entries still work, since they were wired
        // before this.
        try {
            JSONObject device = new JSONObject(info).getJSONObject("xiaoLeObj").getJSONObject("device");
            ((TextView) findViewById(R.id.tv_id)).setText(device.optString("sn"));
        } catch (Exception e) {
            Log.e("ObdeLiaRobotActivity", String.valueOf(e.getMessage()));
        }
    }
}
