/*
 * Shows the signed-in user's family members in a list and lets the user add one through a dialog.
 * initView reads the saved login JSON for userCode and staffCode, then getFamilys posts a list
 * request tagged 2, and receive_data_json builds a fresh Adapter_One from the array that comes
 * back under that tag. The add dialog posts with tag 1, and receive_data_jsonObject answers tag 1
 * by calling getFamilys again, so the list is fetched anew after each add. Both codes are read
 * once in initView and reused by both requests.
 */
package com.obdelia.shop.zhiXiang.robot;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.obdelia.shop.Base1Activity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RobotFamilyActivity extends Base1Activity {
    /**
     * Replaced by a new instance on every list reply instead of being updated in place.
     */
    private Adapter_One adapter_one;
    private LinearLayoutCompat barExit;
    private TextView reuseTitle,reuseAdd;
    private ListView familyLv;

    /**
     * userCode starts as an empty string and staffCode as null, and both stay that way if the
     * saved login data cannot be parsed.
     */
    private String userCode = "",staffCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robot_family);
        initView();
    }

    private void initView() {
        barExit = findViewById(R.id.bar_exit);
        reuseTitle = findViewById(R.id.reuse_title);
        reuseAdd = findViewById(R.id.reuse_add);
        familyLv = findViewById(R.id.robot_family_lv);

        reuseTitle.setText("家庭成员");
        barExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The user object inside this saved string supplies both codes used by the list and add
        // requests.
        String dataStr = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        try {
            JSONObject jsonObject = new JSONObject(dataStr);
            JSONObject user = jsonObject.getJSONObject("user");
            userCode = user.getString("userCode");
            staffCode = user.getString("staffCode");
            // The first list load runs only after both keys were read; a JSONException on either
            // one skips it and leaves the list empty.
            getFamilys();

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Attached after the try block, so the add button works whether or not the login data
        // parsed.
        reuseAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog();
            }
        });

    }

    @Override
    protected void receive_data_jsonObject(JSONObject result, int msg_id) {
        Log.e("返回参数-->", String.valueOf(result));
        //添加成功回调
        if (msg_id == 1) {
            Log.e("加载--》", "1");
            // Tag 1 is the add request from showAddDialog; the whole list is fetched again rather
            // than the new member being inserted locally.
            getFamilys();
        }

    }

    /**
     * Only tag 2, the list reply from getFamilys, is handled here; other tags are ignored.
     */
    @Override
    protected void receive_data_json(JSONArray result, int msg_id) {
        Log.e("返回参数-->", String.valueOf(result));
        //获取家庭成员
        if (msg_id == 2) {
            // Each reply sets a brand-new adapter and drops the previous one; updateListView is
            // the in-place alternative.
            adapter_one = new Adapter_One(mContext, result);
            familyLv.setAdapter(adapter_one);
        }
    }

    /**
     * Sends only userCode, without the timeStr/sign pair that the add request carries; the reply
     * comes back under tag 2.
     */
    private void getFamilys() {
        JSONObject params = new JSONObject();
        try {
            params.put("userCode", userCode);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        Log.e("参数", String.valueOf(params));
        clickEnable = false;
        com_post_data_json(MyCommon.getHttpUrl("EElderlyRelatives/RelativeList"), params, 2);

    }

    /**
     * 检查权限，未授予时请求
     */
    public boolean checkReadPermission(String permission, int requestCode) {
        // Returns true only when the permission is already held; otherwise it starts the system
        // request and returns false at once, and the user's answer arrives later under
        // requestCode.
        boolean permissionGranted = true;
        if (ContextCompat.checkSelfPermission(mContext, permission) !=
                PackageManager.PERMISSION_GRANTED) {
            permissionGranted = false;
            requestPermissions(new String[]{permission}, requestCode);

        }
        return permissionGranted;
    }

    /**
     * 弹出添加家庭成员dialog
     */
    protected void showAddDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.robot_dialog, null);
        //获取布局中的控件
        final EditText editTextName = (EditText) view.findViewById(R.id.edit_name);
        // The three fields are final so the button listener can read them when the dialog's
        // positive button is pressed.
        final EditText editTextPhone = (EditText) view.findViewById(R.id.edit_phone);
        final EditText editTextGuanxi = (EditText) view.findViewById(R.id.edit_guanxi);


        //创建对话框，设置标题、布局、响应事件之类的
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("添加家庭成员");
        builder.setView(view);//设置对话框显示的View对象
        //设置确定按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // All three fields must be non-empty, and spaces count as content. AlertDialog
                // closes on either button, so an incomplete entry shows the toast and the dialog
                // is gone.
                if (editTextName.getText().length() > 0 && editTextPhone.getText().length() > 0 && editTextGuanxi.getText().length() > 0) {
                    String timestr = com.obdelia.shop.common.MyCommon.getTimestr();
                    // sign is derived from the same timestr that is sent next to it, so both come
                    // from one call.
                    String sign_test = com.obdelia.shop.common.MyCommon.getSignTest(timestr);
                    JSONObject params = new JSONObject();
                    try {
                        params.put("timeStr", timestr);
                        params.put("sign", sign_test);
                        params.put("staffCode", staffCode);
                        params.put("userCode", userCode);
                        params.put("name", editTextName.getText().toString());
                        params.put("phone", editTextPhone.getText().toString());
                        params.put("relation", editTextGuanxi.getText().toString());
                        // isReceive, isLive and address are always sent as 0, 0 and an empty
                        // string; the dialog has no inputs for them.
                        params.put("isReceive", 0);
                        params.put("isLive", 0);
                        params.put("address", "");
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                    Log.e("参数", String.valueOf(params));
                    clickEnable = false;
                    String url = MyCommon.getHttpUrl("EElderlyRelatives/AddFamily");
                    // Tag 1 makes receive_data_jsonObject reload the list when the reply arrives.
                    com_post_data_jsonObject(url, params, 1);

                } else {
                    Toast.makeText(RobotFamilyActivity.this, "请补全家庭成员信息", Toast.LENGTH_SHORT).show();
                }

            }

        });//设置取消按钮
        // The empty listener leaves closing the dialog to AlertDialog's default dismissal.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();//显示对话框
    }

    /**
     * Binds each element of a JSONArray of member objects to one row; rows are inflated from the
     * activity's mContext.
     */
    public class Adapter_One extends BaseAdapter {

        private JSONArray jsonArray;

        public Adapter_One(Context context, JSONArray jsonArray) {
            this.jsonArray = jsonArray;
        }

        @Override
        public int getCount() {
            // A null array counts as empty, so no rows are shown.
            return jsonArray == null ? 0 : jsonArray.length();
        }

        @Override
        public Object getItem(int position) {
            try {
                // A position outside the array makes get throw, and the method falls through to
                // null.
                return jsonArray != null ? jsonArray.get(position) : null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {  //considerConvertView可以滚动的时候重复利用
                convertView = LayoutInflater.from(mContext).inflate(R.layout.alarm_sum_listview, null);
                holder = new ViewHolder(convertView);
                // The holder travels on the view's tag, so a recycled row skips the findViewById
                // lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                JSONObject item = (JSONObject) jsonArray.get(position);
                Log.e("设置数据-->", String.valueOf(item));
                // getString throws when a key is absent, and the catch then skips the setText
                // calls after it.
                String name = item.getString("name");
                String relation = item.getString("relation");
                String phone = item.getString("phone");

                holder.tv_name.setText(name);
                holder.tv_time.setText(relation);
                holder.tv_remarks.setText(phone);
                // Hidden on every bind because the shared row layout has a location field that
                // this list leaves empty.
                holder.tv_location.setVisibility(View.GONE);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Swaps in a new array and asks the ListView to redraw; getCount still treats null as
         * empty.
         */
        public void updateListView(JSONArray jsonArray) {
            this.jsonArray = jsonArray;
            notifyDataSetChanged(); // 重新绘制
        }


        public class ViewHolder {
            private TextView tv_name;
            private TextView tv_time;         //关系
            private TextView tv_remarks;      //电话
            private TextView tv_location;         //地址


            ViewHolder(View v) {
                tv_name = (TextView) v.findViewById(R.id.tv_name);
                tv_time = (TextView) v.findViewById(R.id.tv_time);
                tv_remarks = (TextView) v.findViewById(R.id.tv_remarks);
                tv_location = (TextView) v.findViewById(R.id.tv_location);

            }
        }
    }
}
