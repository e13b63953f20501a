/*
 * Shows the user's personal-info screen: a round head image and a three-row list, and handles
 * picking, cropping and uploading a new head image. onCreate first posts a signed request for
 * elderly details with handler code 1, whose reply arrives in receive_data_json2. It then fills
 * the row lists, finds the views and attaches the adapter. Tapping the head opens
 * HeadSetsubActivity, and onResume reloads the head from MyApplication so an image set there shows
 * on return. A gallery result (request 1) goes to the crop step (request 162), whose result is
 * turned into a file path and uploaded; onUploadDone saves the new icon URL to application state,
 * a broadcast and preferences.
 */
package com.obdelia.shop.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.itheima.roundedimageview.RoundedImageView;
import com.obdelia.shop.BaseActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.myApplication.MyApplication;
import com.obdelia.shop.utils.UploadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadSetActivity extends BaseActivity implements UploadUtil.OnUploadProcessListener {

    private LinearLayoutCompat mBarExit;
    private TextView mReuseTitle;
    private RelativeLayout mHeadClick;
    private RoundedImageView mRoundHead;
    private RecyclerView mMineInfoRecycler;
    /**
     * The adapter is given these same list objects in initAdapter, so it reads whatever they hold
     * when it binds.
     */
    private final InfoAdapter adapter = new InfoAdapter();
    /**
     * One row per entry: getItemCount returns this size, so the list shows three rows.
     */
    private List<String> titleList = new ArrayList<>();
    private List<String> statusList = new ArrayList<>();
    private int new_icon = 163;
    //头像获取
    private Uri mUriPath;
    //裁剪图片宽
    private static int output_X = 480;
    //裁剪图片高
    private static int output_Y = 480;
    //裁剪返回码
    private static final int CODE_RESULT_REQUEST = 162;
    //裁剪图片名
    private static final String CROP_IMAGE_FILE_NAME = "bala_crop.jpg";
    //裁剪存储图片
    private String mExtStorDir;
    public String nickName;
    public String touXiang;
    public String Loginnum;
    public String Loginpwd;
    public String LoginType;
    //签名秘钥
    public String EData;
    //时间戳
    public String Timestamp;
    public String Userid;
    private TextView headerTitle;
    private ImageButton headerBack;
    private WebView webView;
    private String type;
    private String imgName;
    public String path;
    public static final String action = "ha";
    private int gender;
    private String idCard;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_set);
        // The request goes out before the views exist; its reply only sets fields and touches no
        // view.
        getElderly();
        initList();
        // Must run before initAdapter, which uses the RecyclerView found here.
        initView();
        initAdapter();
    }

    /** Shows the head image, also after HeadSetsubActivity has set a new one. */
    @Override
    protected void onResume() {
        super.onResume();
        // A null or empty value skips loading and leaves the current image; otherwise the name is
        // passed through MyCommon.getImgUrl before Glide loads it.
        String head = ((MyApplication) getApplication()).getTouXiang();
        if (head != null && !head.isEmpty()) {
            Glide.with(this).load(MyCommon.getImgUrl(head)).into(mRoundHead);
        }
    }

    private void getElderly() {
        // Stored user JSON from the "FrontUser" preferences, key "data_str", expected as
        // {"user":{"userCode":...}}.
        String user_data = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String timeStr = MyCommon.getTimestr();
        // The sign is built from the same timeStr that is sent with it, so both come from a single
        // timestamp call.
        String sign = MyCommon.getSignTest(timeStr);
        String userCode = "";
        try {
            // If the stored JSON is missing or malformed, userCode stays "" and the request is
            // still sent.
            userCode = new JSONObject(user_data).getJSONObject("user").getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject object = new JSONObject();
        try {
            object.put("timeStr", timeStr);
            object.put("sign", sign);
            object.put("userCode", userCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Handler code 1 routes the reply to case 1 of receive_data_json2.
        com_post_data_json(MyCommon.getHttpUrl("/Elderly/GetElderlyForApp"), object, 1);
    }

    private void initAdapter() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false);
        mMineInfoRecycler.setLayoutManager(manager);
        mMineInfoRecycler.setAdapter(adapter);
        adapter.setTitleList(titleList);
        adapter.setStatusList(statusList);
    }

    private void initList() {
        titleList.add("姓名");
        titleList.add("修改密码");
        titleList.add("手机");

        statusList.add("默认");
        statusList.add("老人");
        statusList.add("子女");
        statusList.add("商家");
        statusList.add("服务人员");
        statusList.add("收银员");
    }

    private void initView() {
        mBarExit = (LinearLayoutCompat) findViewById(R.id.bar_exit);
        mReuseTitle = (TextView) findViewById(R.id.reuse_title);
        mHeadClick = (RelativeLayout) findViewById(R.id.head_click);
        mRoundHead = (RoundedImageView) findViewById(R.id.round_head);
        mMineInfoRecycler = (RecyclerView) findViewById(R.id.mine_info_recycler);
        mReuseTitle.setText("个人信息");
        // The head row opens HeadSetsubActivity; its new image shows through onResume when this
        // screen returns.
        mHeadClick.setOnClickListener(v -> startActivity(new Intent(mContext, HeadSetsubActivity.class)));
        mBarExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void receive_data_json2(Object data, int handler_code) {
        // Only code 1, the elderly-details reply, is handled; other codes are ignored.
        switch (handler_code){
            case 1:
                JSONObject jsonObject = (JSONObject) data;
                try {
                    // If "gender" is missing, getInt throws before idCard is read, so both keep
                    // their earlier values (0 and null at first).
                    gender = jsonObject.getInt("gender");
                    idCard = jsonObject.getString("idCard");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Binds each row's title from titleList and its content from the stored user JSON.
     */
    class InfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        List<String> titleList;
        List<String> statusList;
        public void setTitleList(List<String> titleList) {
            this.titleList = titleList;
        }
        public void  setStatusList(List<String> statusList){
            this.statusList = statusList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new InfoItems(LayoutInflater.from(parent.getContext()).inflate(R.layout.head_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof InfoItems){
                ((InfoItems) holder).textTitle.setText(titleList.get(position));
                // The user JSON is read and parsed again on every bind, so rows show the latest
                // stored name and phone.
                String user_data = MyCommon.get_sp(mContext, "FrontUser", "data_str");
                try {
                    JSONObject jsonObject = new JSONObject(user_data).getJSONObject("user");
                    // Row 0 shows the name; row 2 shows the phone in orange with a suffix and its
                    // divider hidden; row 1 has no content text.
                    switch (position){
                        case 0:
                            ((InfoItems) holder).txt_context.setText(jsonObject.getString("name"));
                            break;
                        case 2:
                            ((InfoItems) holder).viewLines.setVisibility(View.GONE);
                            ((InfoItems) holder).txt_context.setTextColor(Color.parseColor("#FF730D"));
                            ((InfoItems) holder).txt_context.setText(jsonObject.getString("phone")+"(登陆)");
                            break;
                        default:
                            break;
                    }
                    ((InfoItems) holder).headClick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (position){
                                case 0:
                                    break;
                                case 1:
                                    startActivity(new Intent(mContext,ModifyPwdActivity.class));
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            // titleList must be set before the first layout pass; initAdapter sets it in the same
            // call that attaches the adapter.
            return titleList.size();
        }

        /**
         * Caches the views of one head_item row so binding avoids repeated lookups.
         */
        private class InfoItems extends RecyclerView.ViewHolder {
            private RelativeLayout headClick;
            private TextView textTitle;
            private TextView txt_context;
            private View viewLines;
            private View viewStyle;
            public InfoItems(View inflate) {
                super(inflate);
                initView(inflate);
            }

            private void initView(View inflate) {
                headClick = (RelativeLayout) inflate.findViewById(R.id.head_click);
                textTitle = (TextView) inflate.findViewById(R.id.text_title);
                txt_context = (TextView) inflate.findViewById(R.id.txt_context);
                viewStyle = inflate.findViewById(R.id.view_style);
                viewLines = inflate.findViewById(R.id.view_lines);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //打开相册
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Log.e("返回结果",String.valueOf(data));
            Uri uri = data.getData();
            cropRawPhoto(uri);
        }
        // The crop result's URI is queried through the content resolver to get the file path from
        // the MediaStore DATA column.
        if (requestCode == CODE_RESULT_REQUEST && resultCode == RESULT_OK){
            Log.e("裁剪后返回",String.valueOf(data.getData()));
                mUriPath = data.getData();
                Cursor cursor = getContentResolver().query(mUriPath, null,null,null, null);
                // With no cursor or no row, nothing is uploaded.
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                    // For a path like "/a/b/pic.jpg", type becomes "jpg" and imgName "pic.jpg".
                    type = path.substring(path.lastIndexOf(".")+1);
                    imgName = path.substring(path.lastIndexOf("/")+1);
                    Log.e("返回路径11",path);
                    submit();
                }

        }
    }

    private void submit() {
            // The upload helper is a shared instance, so setting the listener here routes its
            // completion to this activity's onUploadDone.
            UploadUtil uploadUtil = UploadUtil.getInstance();
            uploadUtil.setOnUploadProcessListener(this);
            // Form fields sent with the file under the part name "file"; "mode" selects the server
            // operation.
            Map<String, String> params = new HashMap<String, String>();
            params.put("mode", "m_SetIconV2");
            params.put("Loginnum", Loginnum);
            params.put("EData", EData);
            params.put("Timestamp", Timestamp);
            params.put("LoginType", LoginType);
            params.put("FileExt", type);
            params.put("FileName", imgName);
            params.put("Userid", Userid);
            uploadUtil.uploadFile(path, "file", MyCommon.getApiUrl, params);
    }

    @Override
    public void onUploadDone(int responseCode, final String message) {
        Log.e("上传：",message);
        // Success needs code 1 and a non-empty message, which is JSON holding "FileURL".
        if (responseCode == 1 && message != null && !message.isEmpty()) {
            //获取新头像
            try {
                String newIcon = new JSONObject(message).get("FileURL").toString();
                MyApplication application = (MyApplication) getApplication();
                if (newIcon != null){
                    // The new URL is stored in application state, broadcast with action "ha" and
                    // extra "Icon", then saved under "Icon" in the "FrontUser" preferences.
                    application.setTouXiang(newIcon);
                    Intent intent=new Intent(action);
                    intent.putExtra("Icon",newIcon);
                    sendBroadcast(intent);

                    //获取设置头像放入用户数据中
                    SharedPreferences sp = getSharedPreferences("FrontUser", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("Icon",newIcon);
                    // commit writes the preference synchronously before returning.
                    editor.commit();
                    String getICon = sp.getString("Icon", "");
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            // post queues the JavaScript call onto the view's UI thread; JSONObject.quote turns
            // the message into an escaped JS string literal.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:resultPath(" + JSONObject.quote(message) + ")");
                }
            });
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:resultPath('上传失败')");
                }
            });
        }
        Log.e("message", message);
        Log.e("responseCode", String.valueOf(responseCode));
    }

    /**
     * Progress callbacks required by the listener interface; nothing is shown here.
     */
    @Override
    public void onUploadProcess(int uploadSize) {

    }

    @Override
    public void initUpload(int fileSize) {

    }

    //开启裁剪
    public void cropRawPhoto(Uri uri) {
        // Asks a crop activity for a 1:1 region scaled to 480 by 480.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY",1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", output_X);
        intent.putExtra("outputY", output_Y);
        // A later putExtra with the same key replaces this, so the intent finally carries false.
        intent.putExtra("return-data", true);
        // Prefixing the current milliseconds gives each crop a distinct name, such as
        // "<millis>bala_crop.jpg".
        String cropFileName = System.currentTimeMillis() + CROP_IMAGE_FILE_NAME;
        // This URI is replaced by the returned one when the crop result arrives in
        // onActivityResult.
        mUriPath = Uri.parse("file://"
                + new File(mExtStorDir, cropFileName).getAbsolutePath());
        Log.e("裁剪后mUriPath",String.valueOf(mUriPath));
        intent.putExtra("return-data", false);
        // The result comes back to onActivityResult under CODE_RESULT_REQUEST.
        startActivityForResult(intent, CODE_RESULT_REQUEST);
    }
}
