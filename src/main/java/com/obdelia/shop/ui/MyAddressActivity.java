/*
 * Lists the signed-in user's delivery addresses and opens AddAddressActivity to add or edit one.
 * getAddressList posts a signed request with userCode from the stored login JSON.
 * receive_data_json2 receives the reply as a JSONArray, switches between the list and the empty
 * placeholder, and hands the array to AddressAdapter. The list is fetched in onCreate, again in
 * every onResume, and after AddAddressActivity returns to request code 1. When the screen is
 * started with an isMy extra, tapping a row returns that address instead of editing it; the title
 * bar, the back key and a swipe each set RESULT_OK for the caller.
 */
package com.obdelia.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdelia.shop.BaseActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAddressActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayoutCompat mBarExit;
    private TextView mReuseTitle;
    private RecyclerView mAddressRecycler;
    private RelativeLayout mBtnAddress;
    private LinearLayoutCompat address_none;
    /**
     * One adapter instance serves the activity's whole life; each reply hands it a new array
     * instead of creating a new adapter.
     */
    private AddressAdapter addressAdapter = new AddressAdapter();
    /**
     * Holds the latest reply. The adapter keeps its own field pointing to the same array after
     * setJsonArray, and the row listeners read that field.
     */
    private JSONArray jsonArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);
        initView();
        getAddressList();
    }

    private void initView() {
        mBarExit = findViewById(R.id.bar_exit);
        mReuseTitle = findViewById(R.id.reuse_title);
        mAddressRecycler = findViewById(R.id.address_recycler);
        mBtnAddress = findViewById(R.id.btn_address);
        address_none = findViewById(R.id.address_none);
        mReuseTitle.setText("收货地址管理");
        mBarExit.setOnClickListener(this);
        mBtnAddress.setOnClickListener(this);
        //设置线性布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        //设置rv的布局方式 -- 线性 又可以设置为横向和竖向
        mAddressRecycler.setLayoutManager(layoutManager);
        //添加适配器
        mAddressRecycler.setAdapter(addressAdapter);

        // 侧滑按钮监听 -- 返回上一个页面数据更新
        mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            // RESULT_OK is set as soon as the edge is touched, before it is known whether the
            // swipe completes; onScrollOverThreshold sets it again.
            @Override
            public void onEdgeTouch(int edgeFlag) {
                setResult(RESULT_OK);
            }

            @Override
            public void onScrollOverThreshold() {
                setResult(RESULT_OK);
            }
        });
    }

    /**
     * userCode comes from user.userCode in the FrontUser login JSON. A parse failure is only
     * printed, and the request is still sent.
     */
    private void getAddressList() {
        String spData = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String timeStr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timeStr);
        String userCode = "";
        try {
            JSONObject jsonObject = new JSONObject(spData);
            JSONObject jo = jsonObject.getJSONObject("user");
            userCode = jo.getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jo = new JSONObject();
        try {
            jo.put("timeStr", timeStr);
            jo.put("sign", sign);
            jo.put("userCode", userCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Index 1 routes the reply to receive_data_json2.
        com_post_data_json(MyCommon.getHttpUrl("UserAddress/GetMyAddress"), jo, 1);

    }

    @Override
    protected void receive_data_json2(Object data, int index) {
        if (index == 1) {
            // The reply is cast directly, so for index 1 the data must be a JSONArray or this
            // throws ClassCastException.
            jsonArray = (JSONArray) data;
            Log.e("receive_data_json2_length", "receive_data_json2: " + jsonArray.length());
            // With no addresses only the placeholder shows. The adapter keeps its previous array,
            // but its list is hidden.
            if (jsonArray.length() == 0) {
                mAddressRecycler.setVisibility(View.GONE);
                address_none.setVisibility(View.VISIBLE);

            } else {
                address_none.setVisibility(View.GONE);
                mAddressRecycler.setVisibility(View.VISIBLE);
                // notifyDataSetChanged rebinds every row, which also recomputes which row is last
                // and hides that row's divider.
                addressAdapter.setJsonArray(jsonArray);
                addressAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate and each time the screen comes back to the front, so
        // changes made on other screens show up.
        getAddressList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used for both adding and editing, so either return refetches the list;
        // resultCode is not checked.
        if (requestCode == 1) {
            Log.e("onActivityResultTAG", "onActivityResult: ---------------------------------- ");
            getAddressList();
        }
    }

    @Override
    public void onClick(View view) {
        // The title bar sets RESULT_OK before finish() for the caller. btn_address opens
        // AddAddressActivity in add mode, with isAdd true, under request code 1.
        switch (view.getId()) {
            case R.id.bar_exit:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.btn_address:
                Intent intent = new Intent(mContext, AddAddressActivity.class);
                intent.putExtra("isAdd", true);
                intent.putExtra("title", "新增");
                startActivityForResult(intent, 1);
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets RESULT_OK for the back key but still returns super's result, so the default back
        // handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 手机返回键  -- 返回上一个页面数据更新
            setResult(RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }

    class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // 通过set方法获取地址的jsonArray数组
        private JSONArray jsonArray;
        /**
         * Scratch fields that every bind overwrites. They hold the values of the row bound last,
         * not of any particular row, so the click handler rereads its row from jsonArray by
         * position.
         */
        private String areaNamePath, receiveAddress, originalPhoneNumber, userAddressCode, areaCode;
        private int defaultStatus;

        /**
         * Only stores the reference; the caller must call notifyDataSetChanged afterwards, as
         * receive_data_json2 does.
         */
        public void setJsonArray(JSONArray jsonArray) {
            this.jsonArray = jsonArray;
        }

        //创建ViewHolder
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches row views itself.
            return new AddRessItems(LayoutInflater.from(parent.getContext()).inflate(R.layout.address_recycler_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            // 点击地址条目时，把地址的信息全部传给编辑页面进行编辑修改
            if (holder instanceof AddRessItems) {
                try {
                    // A missing key or a wrong type throws JSONException, which is printed; the
                    // recycled row then keeps whatever it showed before.
                    areaNamePath = jsonArray.getJSONObject(position).getString("areaNamePath");
                    receiveAddress = jsonArray.getJSONObject(position).getString("receiveAddress");
                    originalPhoneNumber = jsonArray.getJSONObject(position).getString("receivePhone");
                    userAddressCode = jsonArray.getJSONObject(position).getString("userAddressCode");
                    // A defaultStatus of 0 hides the default badge, and any other number shows it.
                    // The address line is areaNamePath followed by receiveAddress with the commas
                    // dropped, e.g. "A,B" + "C" gives "ABC".
                    defaultStatus = jsonArray.getJSONObject(position).getInt("defaultStatus");
                    areaCode = jsonArray.getJSONObject(position).getString("areaCode");

                    // 如果是默认地址则显示这个标签
                    ((AddRessItems) holder).mDefault_Mark.setVisibility(defaultStatus == 0 ? View.GONE : View.VISIBLE);
                    // 动态生成条目信息：名字、电话、地址
                    ((AddRessItems) holder).mAddressName.setText(jsonArray.getJSONObject(position).getString("receiveName"));
                    ((AddRessItems) holder).mAddressPhone.setText(hidePhoneNum(jsonArray.getJSONObject(position).getString("receivePhone")));
                    ((AddRessItems) holder).mDetailsAddress.setText(replaceComma(areaNamePath + receiveAddress));
                    ((AddRessItems) holder).mAddressItemClick.setOnClickListener(view -> {
                        // position is captured when the row is bound, and the listener reads
                        // jsonArray at that index when tapped.
                        try {
                            // Opened to choose an address (isMy): the tapped one goes back as "data".
                            if (getIntent().getStringExtra("isMy") != null) {
                                // Any non-null isMy string selects this path, even an empty one.
                                // The whole row object goes back as JSON text, not only the fields
                                // shown.
                                setResult(RESULT_OK, new Intent().putExtra("data", jsonArray.getJSONObject(position).toString()));
                                finish();
                                return;
                            }
                            // Otherwise AddAddressActivity opens prefilled with the row's saved
                            // fields. Only areaNamePath is comma-stripped, and request code 1
                            // makes the return refetch the list.
                            Intent intent = new Intent(mContext, AddAddressActivity.class);
                            // 把区域的编码传给下一个页面
                            intent.putExtra("areaCode", jsonArray.getJSONObject(position).getString("areaCode"));
                            // 把地址的编码传给下一个页面
                            intent.putExtra("userAddressCode", jsonArray.getJSONObject(position).getString("userAddressCode"));
                            // 把名字传给下一个页面
                            intent.putExtra("name", jsonArray.getJSONObject(position).getString("receiveName"));
                            // 把电话传给下一个页面
                            intent.putExtra("phone", jsonArray.getJSONObject(position).getString("receivePhone"));
                            // 把区域名称路径传给下一个页面
                            intent.putExtra("areaNamePath", replaceComma(jsonArray.getJSONObject(position).getString("areaNamePath")));
                            // 把联系人的详细地址传给下一个页面
                            intent.putExtra("receiveAddress", jsonArray.getJSONObject(position).getString("receiveAddress"));
                            // 把默认地址状态传给下一个页面
                            intent.putExtra("defaultStatus", jsonArray.getJSONObject(position).getInt("defaultStatus"));
                            // isAdd false and the 编辑 title mark edit mode, the counterpart of the
                            // add flow started from btn_address.
                            intent.putExtra("isAdd", false);
                            intent.putExtra("title", "编辑");
                            startActivityForResult(intent, 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                    // 除了最后一个条目 其他条目都显示下划线，最后一个不显示
                    if (getItemCount() == position + 1) {
                        ((AddRessItems) holder).view_lines.setVisibility(View.GONE);
                    } else {
                        ((AddRessItems) holder).view_lines.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        //隐藏联系人的电话号码给用户看
        private String hidePhoneNum(String str) {
            // Masks the middle four of eleven consecutive digits, so "12345678901" becomes
            // "123****8901". Each such run is masked, and a string with no run of eleven digits is
            // returned unchanged.
            return str.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }

        // 去掉收货地址中的逗号
        private String replaceComma(String str) {
            // Removes only ASCII commas; other separators stay.
            String s = str.replaceAll(",", "");
            return s;
        }

        @Override
        public int getItemCount() {
            // A null array, before the first setJsonArray, counts as zero rows.
            return jsonArray == null ? 0 : jsonArray.length();
        }

        //创建ViewHolder -- 将item项绑定进ViewHolder
        private class AddRessItems extends RecyclerView.ViewHolder {

            private LinearLayout mAddressItemClick;
            private ImageView mImgEdit;
            private TextView mDefault_Mark, mAddressName, mAddressPhone, mDetailsAddress;
            private View view_lines;

            public AddRessItems(View inflate) {
                super(inflate);

                // Each row view is looked up once per holder, so binding does not search the
                // layout again.
                mDefault_Mark = inflate.findViewById(R.id.default_mark);
                mAddressItemClick = inflate.findViewById(R.id.address_item_click);
                mAddressName = inflate.findViewById(R.id.address_name);
                mAddressPhone = inflate.findViewById(R.id.address_phone);
                mDetailsAddress = inflate.findViewById(R.id.details_address);
                mImgEdit = inflate.findViewById(R.id.img_edit);
                view_lines = inflate.findViewById(R.id.view_lines);
            }
        }
    }

}
