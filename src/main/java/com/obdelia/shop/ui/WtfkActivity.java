/*
 * Builds a signed JSON body from a timestamp, the stored user's code and the typed text, posts it
 * to Feedback/Add through BaseActivity, and closes once the base class hands back a reply.
 */
package com.obdelia.shop.ui;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obdelia.shop.BaseActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;

import org.json.JSONException;
import org.json.JSONObject;

/** "问题反馈" of the mine tab: the user writes a problem and sends it to the back end. */
public class WtfkActivity extends BaseActivity {
    private EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wtfk);
        ((TextView) findViewById(R.id.reuse_title)).setText("问题反馈");
        findViewById(R.id.bar_exit).setOnClickListener(v -> finish());
        content = findViewById(R.id.wtfk_content);
        findViewById(R.id.wtfk_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String timeStr = MyCommon.getTimestr();
        JSONObject body = new JSONObject();
        try {
            body.put("timeStr", timeStr);
            body.put("sign", MyCommon.getSignTest(timeStr));
            // userCode comes from the user JSON stored under FrontUser/data_str; if that text is
            // not JSON or has no user.userCode, the JSONException branch shows 提交失败 and nothing is
            // sent.
            body.put("userCode", new JSONObject(MyCommon.get_sp(mContext, "FrontUser", "data_str"))
                    .getJSONObject("user").getString("userCode"));
            body.put("content", content.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Uses request code 1. The reply is not checked here, so any reply delivered to
        // receive_data_json2 counts as success.
        com_post_data_json(MyCommon.getHttpUrl("Feedback/Add"), body, 1);
    }

    @Override
    protected void receive_data_json2(Object data, int which) {
        Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
        finish();
    }
}
