/*
 * Lets the user create a new shipping address, or edit, delete or set as default one passed in
 * through intent extras, and choose its region from a three-level popup. Every server call goes
 * through com_post_data_json with a type number, and receive_data_json2 branches on that number to
 * continue the flow. Saving validates the form, then posts an edit (type 1) or an add (type 5). An
 * edit whose default switch is on chains a set-default call (type 2) before the screen closes. The
 * region picker keeps per-level tab titles and parent codes in two parallel three-slot lists; each
 * pick fetches the next level (type 3), and an empty reply ends the pick by writing the region
 * text and areaCode.
 */
package com.obdelia.shop.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.tabs.TabLayout;
import com.obdelia.shop.BaseActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.CustomDialog;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.common.SwitchButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views and as the switch listener, so onClick and
 * OnCheckedChanged receive every user action on the form.
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {

    private Button mBtn_save;
    private TextView mDelAddress;
    private TextView mReuseTitle;
    private EditText mEditConsignee;
    private EditText mEditPhone;
    private EditText mEditArea;
    private EditText mEditDetails;
    private SwitchButton mSwitchDefault;
    // 判断开关状态(收货地址是否默认) 0默认关闭， 1默认开启
    private int defaultStatuses = 0;
    /**
     * Read from the isAdd extra, false when it is missing, so a plain launch opens in edit mode;
     * it picks add or edit on save and decides whether delete is shown.
     */
    private boolean isAdd;
    private String name;
    private String phone;
    private String areaNamePath;
    private String receiveAddress;
    /**
     * Identifies the address to edit, set as default or delete; it is read from the intent only in
     * edit mode, so it stays empty when adding.
     */
    private String userAddressCode = "";
    /**
     * Region code sent on save: it comes from the intent when editing and is replaced only when a
     * region pick runs to its end.
     */
    private String areaCode = "";
    /**
     * Deepest region code tapped in the current pick; it is copied to areaCode once the next level
     * comes back empty.
     */
    private String pickedAreaCode = "";
    private LinearLayoutCompat mBarExit;
    private LinearLayoutCompat set_default_layout;

    //selector
    private PopupWindow mPopupWindow;
    private ImageView mPopupClose;
    private ListView mSelectorList;
    private TabLayout mSelector_tab;
    private LinearLayoutCompat selector_progress;
    private View line;

    /**
     * One adapter is shared by every opening of the popup and keeps its last list until a new
     * reply replaces it.
     */
    private AddressSelectorAdapter selectorAdapter = new AddressSelectorAdapter();
    /**
     * One slot per tab level: an empty string keeps that tab out of refreshTab, the 请选择
     * placeholder marks the level still to choose, and any other text is the chosen name.
     */
    private List<String> tabTitleList = new ArrayList<>(); //保存点击标题显示下面的list
    /**
     * Slot i holds the parent code sent to fetch the list under tab i; the province and city picks
     * fill slots 1 and 2.
     */
    private List<String> parentAreaCodeList = new ArrayList<>(); //保存parentCode

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        initData();
        initView();
    }

    private void initData() {
        // Slot 0 keeps this fixed code, which selectArea sends as the parent of the first-level
        // list.
        parentAreaCodeList.add("00000000-0000-0000-0000-000000000000");
        parentAreaCodeList.add("");
        parentAreaCodeList.add("");

        // Only the first tab starts with a title; the empty slots get titles as levels are picked.
        tabTitleList.add("请选择");
        tabTitleList.add("");
        tabTitleList.add("");
    }


    private void initView() {
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        mBarExit = findViewById(R.id.bar_exit);
        mReuseTitle = findViewById(R.id.reuse_title);
        mEditConsignee = findViewById(R.id.edit_consignee);
        mEditPhone = findViewById(R.id.edit_phone);
        mEditArea = findViewById(R.id.edit_area);
        mEditDetails = findViewById(R.id.edit_details);
        mSwitchDefault = findViewById(R.id.switch_default);
        mDelAddress = findViewById(R.id.del_address);
        mBtn_save = findViewById(R.id.btn_save);
        set_default_layout = findViewById(R.id.set_default_layout);

        setSwipeBackEnable(false);
        // Lets the detail field wrap over several lines, with text starting at the top, instead of
        // scrolling as one line.
        mEditDetails.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        mEditDetails.setGravity(Gravity.TOP);
        mEditDetails.setSingleLine(false);
        mEditDetails.setHorizontallyScrolling(false);

        mReuseTitle.setText(getIntent().getStringExtra("title") + "收货地址");
        if (isAdd) {
            mDelAddress.setVisibility(View.GONE);
            set_default_layout.setVisibility(View.GONE);
            mSwitchDefault.setChecked(true);
        } else {
            mDelAddress.setVisibility(View.VISIBLE);
            name = getIntent().getStringExtra("name");
            phone = getIntent().getStringExtra("phone");
            areaNamePath = getIntent().getStringExtra("areaNamePath");
            receiveAddress = getIntent().getStringExtra("receiveAddress");
            defaultStatuses = getIntent().getIntExtra("defaultStatus", 0);
            userAddressCode = getIntent().getStringExtra("userAddressCode");
            areaCode = getIntent().getStringExtra("areaCode");
            mEditConsignee.setText(name);
            mEditPhone.setText(phone);
            mEditArea.setText(areaNamePath);
            mEditDetails.setText(receiveAddress);
            // The delete listener is attached only in edit mode, the only mode in which the button
            // is visible.
            mDelAddress.setOnClickListener(this);
            // The switch starts from the stored flag, where 1 means on.
            mSwitchDefault.setChecked(defaultStatuses == 1);
        }
        mBtn_save.setOnClickListener(this);
        mEditArea.setOnClickListener(this);
        mBarExit.setOnClickListener(this);
        mSwitchDefault.setmOnCheckedChangeListener(this);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets RESULT_OK with an empty intent before the default handling runs; the
        // exit bar calls finish without setting a result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_exit:
                finish();
                break;
            case R.id.btn_save:
                // Checks run in order, only the first failure shows its toast, and nothing is sent
                // until all pass. The phone check measures the trimmed text, so 13800138000
                // passes, while 138 0013 8000 (13 characters, inner spaces kept) is rejected.
                if (mEditConsignee.getText().toString().trim().equals("")) {
                    Toast.makeText(mContext, "请输入收货人姓名", Toast.LENGTH_SHORT).show();
                } else if (mEditPhone.getText().toString().trim().equals("")) {
                    Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else if (mEditPhone.getText().toString().trim().length() != 11) {
                    Toast.makeText(mContext, "手机号码格式错误", Toast.LENGTH_SHORT).show();
                } else if (mEditArea.getText().toString().trim().equals("")) {
                    Toast.makeText(mContext, "请选择地区", Toast.LENGTH_SHORT).show();
                } else if (mEditDetails.getText().toString().trim().equals("")) {
                    Toast.makeText(mContext, "请输入详细地址", Toast.LENGTH_SHORT).show();
                } else {
                    // saveAddress takes 1 for add and 0 for edit.
                    if (isAdd) {
                        saveAddress(1);
                    } else {
                        saveAddress(0);
                    }
                }
                break;
            case R.id.del_address:
                // Deletion runs only from the dialog's confirm button; cancel just closes the
                // dialog.
                new CustomDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("是否删除该地址?")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                deleteCurrentAddress();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();
                break;
            case R.id.edit_area:
                selectArea();
                break;
        }
    }


    private void selectArea() {
        int height = getWindowManager().getDefaultDisplay().getHeight();
        View rootview = LayoutInflater.from(mContext).inflate(R.layout.jd_selecter_address, null);
        mPopupClose = rootview.findViewById(R.id.popup_close);
        mSelectorList = rootview.findViewById(R.id.selector_list);
        mSelector_tab = rootview.findViewById(R.id.selector_tab);
        line = rootview.findViewById(R.id.selector_view_line);
        selector_progress = rootview.findViewById(R.id.selector_progress);
        // The popup takes four fifths of the screen height, using integer division: a 2000-pixel
        // display gives 2000 - 400 = 1600.
        mPopupWindow = new PopupWindow(rootview, ViewGroup.LayoutParams.MATCH_PARENT, height - height / 5);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00FFFFFF")));
        mPopupWindow.setAnimationStyle(R.style.take_photo_anim);
        mPopupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        // Dims the activity window while the popup is up; onDismiss restores the value 1.
        backgroundAlpha(0.7f);

        // The first level is loaded directly because the tab listener is attached further down, so
        // adding the first tab does not send a request.
        getAreaList(parentAreaCodeList.get(0));
        // Adds one tab per slot, including the two with empty titles.
        for (int i = 0; i < tabTitleList.size(); i++) {
            mSelector_tab.addTab(mSelector_tab.newTab().setText(tabTitleList.get(i)));
        }


        mSelectorList.setAdapter(selectorAdapter);
        // Closing the popup, by the close button or a finished pick, resets both lists to their
        // initData state, so the next opening starts at the first level; areaCode keeps what the
        // last finished pick set.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                parentAreaCodeList.clear();
                tabTitleList.clear();
                initData();
                backgroundAlpha(1f);
            }
        });
        mSelector_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab whose slot is empty has no level to show. Any other tab reloads its level
                // from the matching parent code, which lets the user go back to an earlier tab and
                // pick again.
                if (tabTitleList.get(tab.getPosition()).equals("")) {
                    return;
                }
                getAreaList(parentAreaCodeList.get(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mPopupClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Sets the activity window's alpha and adds FLAG_DIM_BEHIND; it is called with 0.7 when the
     * popup opens and with 1 when it closes.
     */
    private void backgroundAlpha(float bg) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bg;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


    @Override
    public void OnCheckedChanged(boolean isChecked) {
        if (isChecked) {
            defaultStatuses = 1;
        } else {
            defaultStatuses = 0;
        }
    }

    // 新增，编辑地址
    private void saveAddress(int index) {
        // The user code is read from the stored user JSON under user.userCode; if parsing fails it
        // stays empty and the request is still sent.
        String userInfo = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String timeStr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timeStr);
        String userCode = "";
        try {
            JSONObject user_obj = new JSONObject(userInfo);
            userCode = user_obj.getJSONObject("user").getString("userCode");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The edit body adds userAddressCode to select the stored address, and the add body leaves
        // it out. Their different type numbers, 1 and 5, let the reply handler chain set-default
        // only after an edit.
        switch (index) {
            case 0: // 编辑
                try {
                    JSONObject postObj = new JSONObject();
                    postObj.put("timeStr", timeStr);
                    postObj.put("sign", sign);
                    postObj.put("userCode", userCode);
                    postObj.put("userAddressCode", userAddressCode);
                    postObj.put("receiveName", mEditConsignee.getText().toString().trim());
                    postObj.put("receivePhone", mEditPhone.getText().toString().trim());
                    postObj.put("receiveAddress", mEditDetails.getText().toString().trim());
                    // This is the intent value unless a region pick has finished since the screen
                    // opened.
                    postObj.put("areaCode", areaCode);
                    String url = MyCommon.getHttpUrl("UserAddress/Edit");
                    com_post_data_json(url, postObj, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1: //新增
                try {
                    JSONObject postObj = new JSONObject();
                    postObj.put("timeStr", timeStr);
                    postObj.put("sign", sign);
                    postObj.put("userCode", userCode);
                    postObj.put("receiveName", mEditConsignee.getText().toString().trim());
                    postObj.put("receivePhone", mEditPhone.getText().toString().trim());
                    postObj.put("receiveAddress", mEditDetails.getText().toString().trim());
                    postObj.put("areaCode", areaCode);
                    String url = MyCommon.getHttpUrl("/UserAddress/Add");
                    com_post_data_json(url, postObj, 5);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    //编辑设置默认收货地址
    private void setDefaultAddress() {
        // Sends only the edited address's code; its reply, type 2, shows the success toast and
        // closes the screen.
        String userInfo = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String timeStr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timeStr);
        String userCode = "";
        try {
            JSONObject user_obj = new JSONObject(userInfo);
            userCode = user_obj.getJSONObject("user").getString("userCode");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject postObj = new JSONObject();
        try {
            postObj.put("timeStr", timeStr);
            postObj.put("sign", sign);
            postObj.put("userCode", userCode);
            postObj.put("userAddressCode", userAddressCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = MyCommon.getHttpUrl("/UserAddress/AddressSetDefault");
        com_post_data_json(url, postObj, 2);
    }

    // 获取最新区划
    private void getAreaList(String parentCode) {
        // The progress stays visible until a non-empty reply fills the list; on an empty reply the
        // popup closes instead.
        selector_progress.setVisibility(View.VISIBLE);

        String userInfo = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String timeStr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timeStr);
        String userCode = "";
        try {
            JSONObject user_obj = new JSONObject(userInfo);
            userCode = user_obj.getJSONObject("user").getString("userCode");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject postObj = new JSONObject();
        try {
            postObj.put("timeStr", timeStr);
            postObj.put("sign", sign);
            postObj.put("userCode", userCode);
            // parentCode selects which level's children come back.
            postObj.put("parentAreaCode", parentCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String midUrl = "Area/List";

        String url = MyCommon.getHttpUrl(midUrl);
        com_post_data_json(url, postObj, 3);
    }

    // 删除现有地址
    private void deleteCurrentAddress() {
        // Targets the address loaded from the intent; the reply, type 4, closes the screen.
        String userInfo = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String timeStr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timeStr);
        String userCode = "";
        try {
            JSONObject user_obj = new JSONObject(userInfo);
            userCode = user_obj.getJSONObject("user").getString("userCode");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject postObj = new JSONObject();
        try {
            postObj.put("timeStr", timeStr);
            postObj.put("sign", sign);
            postObj.put("userCode", userCode);
            postObj.put("userAddressCode", userAddressCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String classAndMethod = "/UserAddress/Delete";
        String url = MyCommon.getHttpUrl(classAndMethod);
        com_post_data_json(url, postObj, 4);
    }

    @Override
    protected void receive_data_json2(Object data, int type) {
        // Branches on the type numbers this class passes to com_post_data_json: 1 edit, 2 set
        // default, 3 area list, 4 delete, 5 add.
        switch (type) {
            case 1:
                // After an edit with the switch off, the screen closes at once; with it on,
                // set-default is sent and closing waits for the type 2 reply.
                if (defaultStatuses == 0) {
                    Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                    AddAddressActivity.this.finish();
                } else {
                    setDefaultAddress();
                }
                break;
            case 2:
                Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                AddAddressActivity.this.finish();
                break;
            case 3:
                JSONArray jsonArray = (JSONArray) data;
                // An empty child list means the last tapped area has no lower level, so the pick
                // ends there and pickedAreaCode becomes the areaCode to save.
                if (jsonArray.length() == 0) {
                    areaCode = pickedAreaCode;
                    // The region text joins the levels chosen before the first placeholder: [P,
                    // 请选择, ""] gives P, [P, C, 请选择] gives PC, and [P, C, D] gives PCD.
                    if (tabTitleList.get(1).equals("请选择")) {
                        mEditArea.setText(tabTitleList.get(0));
                    } else if (tabTitleList.get(2).equals("请选择")) {
                        mEditArea.setText(tabTitleList.get(0) + tabTitleList.get(1));
                    } else {
                        mEditArea.setText(tabTitleList.get(0) + tabTitleList.get(1) + tabTitleList.get(2));
                    }
                    // The text is built before dismiss because onDismiss resets tabTitleList.
                    mPopupWindow.dismiss();
                    return;
                }
                // A non-empty reply replaces the shown rows and hides the progress.
                selectorAdapter.setJsonArray(jsonArray);
                selector_progress.setVisibility(View.GONE);
                break;
            case 4:
                Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                AddAddressActivity.this.finish();
                break;
            case 5:
                Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                AddAddressActivity.this.finish();
                break;
        }
    }

    /**
     * Rows come by position from the last area-list reply, showing each object's name field;
     * getCount is 0 until the first list arrives, and getItem and getItemId return fixed values.
     */
    private class AddressSelectorAdapter extends BaseAdapter {
        private JSONArray jsonArray;

        public void setJsonArray(JSONArray jsonArray) {
            this.jsonArray = jsonArray;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return jsonArray == null ? 0 : jsonArray.length();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_selector_items, null);
            final TextView items_text = itemView.findViewById(R.id.items_text);
            try {
                items_text.setText(jsonArray.getJSONObject(position).getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The listener captures this row's position and reads the array only when the row is
            // tapped.
            items_text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // The tabs and their divider are shown once any item has been tapped.
                        mSelector_tab.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);

                        Log.e("LevelTAG", "onClick: " + jsonArray.getJSONObject(position).getInt("level"));
                        // The tapped item's level field (0, 1 or 2) picks which slot it fills; any
                        // other level is ignored. Each branch also copies the item's areaCode into
                        // pickedAreaCode, so it holds the deepest level picked; it becomes the
                        // areaCode the save request sends once the pick is complete.
                        switch (jsonArray.getJSONObject(position).getInt("level")) {
                            case 0: //选中省
                                if (tabTitleList.get(2).equals("请选择")) { //如果有市和区划的话需要清除
                                    parentAreaCodeList.set(2, "");
                                    tabTitleList.set(2, "");
                                }
                                // Province pick: its name goes to slot 0, and slot 1 becomes the
                                // placeholder with the province code as its parent, so selecting
                                // tab 1 fetches the province's cities.
                                tabTitleList.set(0, items_text.getText().toString().trim());
                                tabTitleList.set(1, "请选择");
                                parentAreaCodeList.set(1, jsonArray.getJSONObject(position).getString("areaCode"));
                                pickedAreaCode = jsonArray.getJSONObject(position).getString("areaCode");
                                refreshTab(1);
                                break;
                            case 1: //选中市 不用判断是否有区划信息
                                // City pick leaves slot 0 as it is; slot 2 becomes the
                                // placeholder, with the city code as its parent.
                                tabTitleList.set(1, items_text.getText().toString().trim());
                                tabTitleList.set(2, "请选择");
                                parentAreaCodeList.set(2, jsonArray.getJSONObject(position).getString("areaCode"));
                                pickedAreaCode = jsonArray.getJSONObject(position).getString("areaCode");
                                refreshTab(2);
                                break;
                            case 2: //选中区 判断是否有下一级
                                // District pick overwrites slot 2 and its parent code, so
                                // selecting tab 2 again asks for the district's children; an empty
                                // reply then ends the pick with all three names.
                                tabTitleList.set(2, items_text.getText().toString().trim());
                                parentAreaCodeList.set(2, jsonArray.getJSONObject(position).getString("areaCode"));
                                pickedAreaCode = jsonArray.getJSONObject(position).getString("areaCode");
                                refreshTab(2);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                //重新设置tab
                private void refreshTab(int position) {

                    Log.e("tabTitleListTAG", "selectArea: " + tabTitleList);
                    Log.e("parentAreaCodeListTAG", "selectArea: " + parentAreaCodeList);

                    // Rebuilds the tabs from the non-empty slots, adding them unselected, then
                    // selects the given position, which fires onTabSelected and requests that
                    // level's list. After a province pick, [P, 请选择, ""] yields two tabs, and
                    // position 1 is the placeholder tab.
                    mSelector_tab.removeAllTabs();
                    for (int i = 0; i < tabTitleList.size(); i++) {
                        if (!tabTitleList.get(i).equals("")) {
                            mSelector_tab.addTab(mSelector_tab.newTab().setText(tabTitleList.get(i)), false);
                        }
                    }
                    TabLayout.Tab at = mSelector_tab.getTabAt(position);
                    // Throws a NullPointerException at once if no tab exists at that position.
                    Objects.requireNonNull(at);
                    at.select();
                }
            });
            return itemView;
        }
    }
}
