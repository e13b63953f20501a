/*
 * The bound state is read from the intent once and stays fixed for the screen's life. It decides
 * both what the button does and which request code post uses, and the reply handler turns that
 * code back into its message. Binding takes two steps: NewAddDevices must return RESULT_OK under
 * request 1 before the bind request goes out.
 */
package com.obdelia.shop.zhiXiang;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdelia.shop.Base1Activity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.myApplication.MyApplication;

import org.json.JSONObject;

/**
 * One device type of the binding list: extras name (the type's label), bind ("1" when one is bound)
 * and device (its JSON, when bound). A bound device is shown and can be unbound; otherwise its number
 * is typed, confirmed on the add-device page (NewAddDevices) and bound. Either ends with RESULT_OK.
 */
public class AddDevices extends Base1Activity implements View.OnClickListener {
    private String name;
    private boolean bound;
    private JSONObject device;
    private EditText etSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_devices);
        name = getIntent().getStringExtra("name");
        bound = "1".equals(getIntent().getStringExtra("bind"));
        ((TextView) findViewById(R.id.headerTitle)).setText(name);
        findViewById(R.id.headerBack).setOnClickListener(this);
        etSn = findViewById(R.id.et_sn);
        Button btnBind = findViewById(R.id.btn_bind);
        btnBind.setOnClickListener(this);
        if (bound) {
            try {
                // A missing or malformed device extra falls back to an empty object, so the screen
                // still opens and the sn shown and sent is empty.
                device = new JSONObject(getIntent().getStringExtra("device"));
            } catch (Exception e) {
                device = new JSONObject();
            }
            ((TextView) findViewById(R.id.tv_device)).setText("已绑定：" + device.optString("sn"));
            etSn.setVisibility(View.GONE);
            btnBind.setText("解除绑定");
        }
    }

    @Override
    public void onClick(View v) {
        // Every click other than the header's back button comes from the bind button.
        if (v.getId() == R.id.headerBack) {
            finish();
        } else if (bound) {
            post("UserDevice/Unbind", device.optString("sn"));
        } else if (etSn.getText().toString().trim().isEmpty()) {
            show_msg("请输入设备编号");
        } else {
            Intent intent = new Intent(this, NewAddDevices.class);
            intent.putExtra("titleName", name);
            intent.putExtra("macOrSn", etSn.getText().toString().trim());
            // NewAddDevices gets the type label and the typed number; the bind itself waits for
            // its result.
            startActivityForResult(intent, 1);
        }
    }

    /** The add-device page confirmed the number: bind it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The number is read from the field again at this point, so it is whatever the field
            // holds when the page returns.
            post("UserDevice/Bind", etSn.getText().toString().trim());
        }
    }

    private void post(String path, String sn) {
        String timeStr = MyCommon.getTimestr();
        JSONObject body = new JSONObject();
        try {
            body.put("timeStr", timeStr);
            body.put("sign", MyCommon.getSignTest(timeStr));
            body.put("userCode", ((MyApplication) getApplication()).getUserCode());
            body.put("deviceType", name);
            body.put("sn", sn);
        } catch (Exception e) {
            // A failed put is only logged; the request still goes out with the fields added before
            // it.
            Log.e(path, String.valueOf(e.getMessage()));
        }
        // Request code 2 means unbind and 1 means bind, matching the two messages in
        // receive_data_jsonObject.
        com_post_data_jsonObject(MyCommon.getDeviceUrl(path), body, bound ? 2 : 1);
    }

    @Override
    protected void receive_data_jsonObject(JSONObject data, int which) {
        // Any reply delivered here counts as done: the caller gets RESULT_OK and the screen
        // closes.
        show_msg(which == 1 ? "绑定成功" : "已解除绑定");
        setResult(RESULT_OK);
        finish();
    }
}
