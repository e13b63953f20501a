/*
 * Lets the user drill down through zone levels one screen at a time, each screen listing the child
 * zones of the code it was started with. getData sends that code with the stored user's
 * governmentCode to Zone/ListForUser, and receive_data_json2 turns the reply into rows for
 * Adapter_One. Tapping a row starts a fresh instance of this activity for the tapped zone and
 * finishes the current one, so only one level is open at a time. When a level has no children, the
 * chosen name and code are broadcast under the action string and the screen closes.
 */
package com.obdelia.shop.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdelia.shop.BaseActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  逐级选择省市区
 *
 * 1.把得到的数据设置到item 中
 * 2.在item中在点击事件中传值，打开新的本页面
 * 3.拿到传的值在调接口
 * 4.若数组长度大于0   显示下一级列表
 * 5.若数组长度等于0    parentzonecode 是 000.... 00 时提示未查询到数据，否则广播所选区域并关闭
 *
 *
 * */
public class SelectZoneActivity extends BaseActivity {

    /**
     * Intent action of the broadcast sent when a zone with no children is reached; a receiver must
     * register for this same string.
     */
    public static final String action = "hehe";
    private ListView testLv;

    private Adapter_One adapter_one;
    /**
     * Code whose children this screen requests; it arrives as the "parentZoneCode" extra and is
     * sent back in the final broadcast.
     */
    private String parentZoneCode;
    /**
     * Name of the zone picked on the previous level, used only as the "name" extra of the final
     * broadcast.
     */
    private String zoneName;
    private LinearLayout ll_back;

    /**
     * Shared click handler; only the back row is handled, and it closes just this level.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        Intent intent = new Intent();

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_back:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_zone);
        getWindow().setStatusBarColor(getResources().getColor(R.color.mainColor));

        Intent intent = getIntent();
        parentZoneCode = intent.getStringExtra("parentZoneCode");
        zoneName = intent.getStringExtra("name");
        Log.e("接收数据parentZoneCode-->", parentZoneCode);
        Log.e("接收数据zoneName-->", zoneName);

        bind_var();

        getData();
    }

    private void bind_var() {
        testLv = findViewById(R.id.test_lv);

        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(clickListener);

    }

    private void getData() {
        // Stored login JSON; the user's governmentCode is read from its "user" object.
        String sp = MyCommon.get_sp(mContext, "FrontUser", "data_str");//登陆信息


        String governmentCode = "";
        // Any parse failure is only printed, so the request still goes out with governmentCode
        // left as the empty string.
        try {
            JSONObject obj = new JSONObject(sp);
            Log.e("返回数据-->", String.valueOf(obj));
            JSONObject user = obj.getJSONObject("user");
            governmentCode = user.getString("governmentCode");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Timestamp and sign are built from the same timeStr and sent together in the request
        // body.
        String timeStr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timeStr);

        JSONObject obj = new JSONObject();
        try {
            obj.put("timeStr", timeStr);                 // 时间戳
            obj.put("sign", sign);                       // 签名
            obj.put("governmentCode", governmentCode);
            obj.put("parentZoneCode", parentZoneCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("参数", String.valueOf(obj));
        // Request code 1 routes the reply to the matching branch of receive_data_json2.
        com_post_data_json2(MyCommon.getHttpUrl("Zone/ListForUser"), obj, 1);
    }

    @Override
    protected void receive_data_json2(Object obj_str, int requestCode) {
        if (requestCode == 1) {//查询省市区
            try {
                JSONArray Ja = (JSONArray) obj_str;
                JSONArray ja_obj = new JSONArray();
                JSONObject obj;
                if (Ja.length() == 0) {

                    // The toast keeps this screen open; any other code means the chosen zone has
                    // no children, so it is broadcast and the selection chain ends here.
                    if ((parentZoneCode).equals("00000000-0000-0000-0000-000000000000")) {
                        Toast.makeText(mContext, "未查询到数据", Toast.LENGTH_SHORT).show();
                    }else  {
                        Log.e("222-->", "222");
                        Intent intent = new Intent(action);
                        intent.putExtra("name", zoneName);
                        intent.putExtra("parentZoneCode", parentZoneCode);
                        sendBroadcast(intent);
                        finish();
                    }
                    return;
                } else {

                    // Renames each item's zoneCode to parentZoneCode so a row carries the code the
                    // next level requests, e.g. {"name":"A","zoneCode":"X"} becomes
                    // {"name":"A","parentZoneCode":"X"}.
                    for (int i = 0; i < Ja.length(); i++) {
                        obj = (JSONObject) Ja.get(i);
                        String name = obj.getString("name");
                        parentZoneCode = obj.getString("zoneCode");

                        JSONObject obj2 = new JSONObject();
                        obj2.put("name", name);
                        obj2.put("parentZoneCode", parentZoneCode);

                        ja_obj.put(obj2);
                    }

                    // A new adapter is built for every reply rather than updating the old one.
                    adapter_one = new Adapter_One(SelectZoneActivity.this, ja_obj);
                    testLv.setAdapter(adapter_one);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Supplies one row per object in the converted array, showing its name and opening the next
     * level on tap.
     */
    public class Adapter_One extends BaseAdapter {
        private JSONArray jsonArray;
        private List<String> dataList;
        private String parentZoneCode;


        public Adapter_One(Context context, JSONArray array) {
            this.jsonArray = array;
        }

        @Override
        public int getCount() {
            // A null array counts as zero rows.
            return jsonArray == null ? 0 : jsonArray.length();
        }

        @Override
        public Object getItem(int i) {
            Object obj = null;
            try {
                // Returns null when there is no array; a bad index is printed and also yields
                // null.
                obj = jsonArray == null ? null : jsonArray.get(i);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return obj;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            String name = "";
            String parentZoneCode = "";

            ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.zone_listview, null);
                viewHolder = new ViewHolder(view);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();

            }


            //设置
            try {
                JSONObject object = (JSONObject) jsonArray.get(i);
                Log.e("设置数据-->", String.valueOf(object));
                name = object.getString("name");
                parentZoneCode = object.getString("parentZoneCode");
                viewHolder.contentTv.setText(object.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String finalName = name;
            String finalParentZoneCode = parentZoneCode;
            // The listener is set on every bind because a recycled row still holds the previous
            // row's listener; it captures this row's values.
            viewHolder.ll_out.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("点击--》", finalName);
                    Log.e("点击parentZoneCode--》", finalParentZoneCode);
                    // Starting the next level and finishing this one keeps a single selection
                    // screen in the back stack.
                    Intent intent = new Intent(mContext, SelectZoneActivity.class);
                    intent.putExtra("parentZoneCode", finalParentZoneCode);
                    intent.putExtra("name", finalName);
                    startActivity(intent);
                    finish();
                }
            });
            return view;
        }


        /**
         * Caches the row's lookups; ll_out is the whole tappable row.
         */
        public class ViewHolder {
            TextView contentTv;
            private RelativeLayout ll_out;

            ViewHolder(View view) {
                contentTv = (TextView) view.findViewById(R.id.content_tv);
                ll_out = view.findViewById(R.id.ll_out);
            }
        }

    }

}
