/*
 * Loads the list as soon as the screen opens and reloads it from the reply to each addition,
 * building request bodies through ToGWatch. A subclass changes the screen by overriding title()
 * and kind(), which feed the title bar and the API names.
 */
package com.obdelia.shop.zhiXiang;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obdelia.shop.BaseActivity;
import com.obdelia.shop.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The watch's family numbers (亲情号码), the ones it calls: lists them (api/ToGWatch/ListPhoneByPhone)
 * and adds one with its name (api/ToGWatch/AddPhone). XLAddBmdActivity is the same screen over the
 * whitelist.
 */
public class AddPhoneActivity extends BaseActivity {
    private EditText etName, etPhone;
    private ListView lvPhone;

    /**
     * Title bar text, set once in onCreate.
     */
    protected String title() {
        return "亲情号码";
    }

    /** The list's part of the API names: List{kind}ByPhone, Add{kind}. */
    protected String kind() {
        // Gives ListPhoneByPhone and AddPhone here.
        return "Phone";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_phone);
        ((TextView) findViewById(R.id.reuse_title)).setText(title());
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        lvPhone = (ListView) findViewById(R.id.lv_phone);
        findViewById(R.id.bar_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add();
            }
        });
        // Request code 1 loads the list only, with no message.
        com_post_data_json_old(ToGWatch.url("List" + kind() + "ByPhone"), ToGWatch.body(this), 1);
    }

    private void add() {
        // Both fields are trimmed, so a name made only of spaces counts as empty.
        String name = etName.getText().toString().trim(), number = etPhone.getText().toString().trim();
        if (name.equals("")) {
            show_msg("请输入联系人姓名");
            return;
        }
        // Only the length is checked: exactly 11 characters, whether digits or not.
        if (number.length() != 11) {
            show_msg("手机号格式错误");
            return;
        }
        JSONObject jo = ToGWatch.body(this);
        try {
            jo.put("name", name);
            jo.put("number", number);
        } catch (JSONException e) {
            // A failed put is only printed; the request is still sent with the fields already put.
            e.printStackTrace();
        }
        com_post_data_json_old(ToGWatch.url("Add" + kind()), jo, 2);
    }

    /** Both the list and an addition answer with the whole list. */
    @Override
    protected void receive_data_json(JSONArray data, int which) {
        // Each reply builds a new adapter that replaces the old one, with the name above the
        // number in each row.
        List<Map<String, String>> rows = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            Map<String, String> row = new HashMap<>();
            row.put("name", data.optJSONObject(i).optString("name"));
            row.put("number", data.optJSONObject(i).optString("number"));
            rows.add(row);
        }
        lvPhone.setAdapter(new SimpleAdapter(mContext, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "number"}, new int[]{android.R.id.text1, android.R.id.text2}));
        // Only request 2, the addition, clears the fields and shows a confirmation; the first load
        // stays silent.
        if (which == 2) {
            etName.setText("");
            etPhone.setText("");
            show_msg("添加成功");
        }
    }
}
