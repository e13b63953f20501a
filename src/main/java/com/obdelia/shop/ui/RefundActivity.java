/*
 * Refund application form. It is prefilled with the price passed in; the user picks a refund type
 * and a gallery image, and submitRefund validates the input. A valid form starts an image upload
 * through UploadUtil. When onUploadDone reports success, submit posts the refund request through
 * Volley with the returned image URL. A loading indicator is shown when the upload starts and
 * dismissed on upload failure or on any Volley response. An accepted request sets RESULT_OK and
 * closes the screen.
 */
package com.obdelia.shop.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.obdelia.shop.R;
import com.obdelia.shop.common.CustomLoading;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.utils.UploadUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RefundActivity extends Activity implements UploadUtil.OnUploadProcessListener {
    /**
     * Passed to startActivityForResult and matched in onActivityResult, so only the gallery pick
     * is handled there.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * Null until an image is picked; submitRefund refuses to proceed while it is null.
     */
    private String path = null;
    private String imgName = null;

    private String orderSellerCode; //订单编号
    /**
     * The amount passed by the caller, e.g. "12.0". It is both the prefilled refund amount and the
     * upper limit checked in submitRefund.
     */
    private String price; //结算价格
    private String returnMoney; //退款金额
    private String remarks; //退款备注
    /**
     * Null until a radio button is clicked, and the last click wins. submitRefund rejects the form
     * while it is null.
     */
    private String type = null;

    private EditText et_money; //退款金额
    private EditText et_remarks; //退款原因

    private RadioButton radio_not;
    private RadioButton radio_damage;
    private ImageView img_upload; //退款凭证
    private Button submit;

    //返回按钮
    private ImageButton headerBack;

    //标题
    private TextView headerTitle;

    protected Context mContext;//上下文

    //专门负责请求的队列
    private RequestQueue mainQueue;//请求队列

    /**
     * Set from the upload callback's message and sent as imgUrl in the refund request.
     */
    private String imgUrl;//上传图片返回的图片路径


    //按钮的监听
    public View.OnClickListener clickListener = new View.OnClickListener() {
        // One listener serves every clickable view. The separate ifs each test one id, so exactly
        // one branch matches per click.
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.headerBack) {
                finish();//当前activity销毁
            }
            if (id == R.id.radio_not) {
                type = "not_send";
                Log.e("未收货", "未收货");
            }
            if (id == R.id.radio_damage) {
                type = "bad_goods";
                Log.e("商品损坏", "商品损坏");
            }
            if (id == R.id.img_upload) {
                selectImage();
            }
            if (id == R.id.submit) {
                submitRefund();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        // 获取传过来的 订单ID 价格
        Intent intent = getIntent();
        // These keys match the extras OrderDetailActivity puts when starting this screen.
        orderSellerCode = intent.getStringExtra("orderSellerCode");
        price = intent.getStringExtra("price");

        //返回按钮
        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);

        //标题
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("申请退款");

        mContext = this;
        // The queue lives as long as this activity; com_post_data_json adds to it and onDestroy
        // stops it.
        mainQueue = Volley.newRequestQueue(this);

        bind_var();

    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers when the screen is destroyed, before the superclass
        // teardown runs.
        mainQueue.stop();
        super.onDestroy();
    }

    /*
     * 用来查找页面后台数据的UI 并给予赋值
     * */
    public void bind_var() {
        et_money = (EditText) findViewById(R.id.et_money);
        // Prefilling with the full price means an untouched form asks for the whole order amount.
        et_money.setText(price);
        et_remarks = (EditText) findViewById(R.id.et_remarks);
        radio_not = (RadioButton) findViewById(R.id.radio_not);
        radio_damage = (RadioButton) findViewById(R.id.radio_damage);
        img_upload = (ImageView) findViewById(R.id.img_upload);
        submit = (Button) findViewById(R.id.submit);
        radio_not.setOnClickListener(clickListener);
        radio_damage.setOnClickListener(clickListener);
        img_upload.setOnClickListener(clickListener);
        submit.setOnClickListener(clickListener);
    }

    /**
     * 从相册选择图片
     */
    public void selectImage() {
        // ACTION_PICK on the external images URI opens a gallery picker; the choice comes back in
        // onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * 获取选择的图片地址及文件名
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == FILE_CHOOSER_RESULT_CODE)
                && (resultCode == RESULT_OK)) {
            // Reached only for this request code with RESULT_OK, i.e. when the user actually
            // picked an image.
            Uri originalUri = data.getData();
            ContentResolver resolver = getContentResolver();
            Cursor cursor = resolver.query(originalUri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The "_data" column holds the file path that the upload needs;
                    // getColumnIndexOrThrow throws if the provider lacks that column.
                    String imgPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    path = imgPath;
                    // Keeps the part after the last slash, e.g. "/sdcard/DCIM/a.jpg" → "a.jpg". A
                    // path with no slash gives lastIndexOf -1, so the whole string is kept.
                    imgName = imgPath.substring(imgPath.lastIndexOf("/") + 1);
                    img_upload.setImageURI(originalUri);
                    Log.e("返回", String.valueOf(originalUri));
                    Log.e("返回路径", path);
                }
                // Closed whether or not a row was found.
                cursor.close();
            }
        }

    }

    //提交退款
    public void submitRefund() {
        // Each check returns early with a toast. The order is empty, format, limit, type, image,
        // and a failing form never reaches the upload.
        returnMoney = et_money.getText().toString().trim();
        if (returnMoney.equals("")) {
            Toast.makeText(mContext, "退款金额不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isNumber(returnMoney)) {
            Toast.makeText(mContext, "请输入正确金额", Toast.LENGTH_SHORT).show();
            return;
        }

        // Compared as floats. With price "99.5", an input of "100" is rejected while "99.50"
        // passes.
        if (Float.parseFloat(price) < Float.parseFloat(returnMoney)) {
            Toast.makeText(mContext, "退款金额不能大于订单总金额", Toast.LENGTH_SHORT).show();
            return;
        }
        if (type == null) {
            Toast.makeText(mContext, "请选择退款类型", Toast.LENGTH_SHORT).show();
            return;
        }
        if (path == null) {
            Toast.makeText(mContext, "请选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        // The remarks are not validated and may be empty.
        remarks = et_remarks.getText().toString().trim();

        // The refund request itself is sent only after the upload succeeds, from onUploadDone.
        uploadImage();

    }

    public static boolean isNumber(String str) {
        // The regex accepts an integer without a leading zero, or a lone 0, optionally followed by
        // a dot and up to two digits. "12.0", "0.99" and "5." pass; "012", "1.234" and "-3" fail.
        String check = "^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$";
        Pattern pattern1 = Pattern.compile(check);
        Matcher matcher = pattern1.matcher(str);
        if (matcher.matches() == false) {
            return false;
        } else {
            return true;
        }
    }

    public void uploadImage() {
        // Shown here and dismissed through CustomLoading.dis in onUploadDone's failure branch or
        // in either Volley callback.
        final CustomLoading customLoading = CustomLoading.init(mContext, true);
        customLoading.show_rect();
        String urlStr = MyCommon.getHttpUrl("Upload/UpLoadImgAdd");// 上传文件
        UploadUtil uploadUtil = UploadUtil.getInstance();
        // The listener is registered before uploadFile so that the result reaches onUploadDone on
        // this activity.
        uploadUtil.setOnUploadProcessListener(RefundActivity.this); // 设置监听器监听上传状态
        Map<String, String> params = new HashMap<String, String>();
        params.put("staffCode", "00000000-0000-0000-0000-000000000000");
        // The picked file's name is sent as the "file" parameter, and path locates the file to
        // send.
        params.put("file", imgName);
        uploadUtil.uploadFile(path, "file", urlStr, params);
    }


    /**
     * Upload size and progress callbacks are not used by this screen.
     */
    @Override
    public void initUpload(int fileSize) {

    }

    @Override
    public void onUploadProcess(int uploadSize) {

    }

    // 图片上传结束后，成功则提交退款申请
    @Override
    public void onUploadDone(int responseCode, final String message) {
        Log.e("message", message);
        Log.e("responseCode", String.valueOf(responseCode));
        // responseCode 1 means success, and message is then taken as the stored image's URL. Any
        // other code dismisses the loading indicator and asks for a new image.
        if(responseCode == 1){
            imgUrl = message;
            submit();
        }else{
            CustomLoading.dis();
            // A Toast needs a Looper on the thread that creates it; prepare gives this thread one
            // and loop runs it.
            Looper.prepare();
            Toast.makeText(mContext, "图片上传失败，请重新选择图片", Toast.LENGTH_SHORT).show();
            Looper.loop();
        }
    }

    public void submit() {
        //获取当前时间
        String timestr = MyCommon.getTimestr();
        //获取签名（旧接口 api/...：timestr 与旧签名）
        String sign = MyCommon.getSignOld(timestr);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timestr", timestr);
            jsonObject.put("sign", sign);
            jsonObject.put("orderSellerCode", orderSellerCode);
            jsonObject.put("orderSellerCode", orderSellerCode);
            jsonObject.put("type", type);
            jsonObject.put("remarks", remarks);
            jsonObject.put("imgUrl", imgUrl);
            jsonObject.put("returnMoney", returnMoney);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String contentUrl = MyCommon.getHttpUrl("api/AppUser/OrderRefundApplyWaitReceive");
        Log.e("参数", String.valueOf(jsonObject));
        com_post_data_json(contentUrl, jsonObject, 1);
    }

    //提交退款
    public void com_post_data_json(final String httpurl, final JSONObject jsonObject, final int which) {
        Log.d(httpurl, jsonObject.toString());
        JsonRequest<JSONObject> jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, httpurl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        CustomLoading.dis();
                        try {
                            // An "Error" of 0 means the application was accepted; otherwise the
                            // server's "Message" is shown and the form stays open.
                            if (response.getInt("Error") == 0) {
                                Toast.makeText(mContext, "已提交申请，请等待审核", Toast.LENGTH_SHORT).show();
                                // The result is set before finish so that a caller started for a
                                // result receives RESULT_OK.
                                setResult(RESULT_OK);//通知上一个活动
                                finish();
                            } else {
                                Toast.makeText(mContext, response.getString("Message"), Toast.LENGTH_SHORT).show();
                                Log.e("message", response.getString("Message"));
                            }
                        } catch (Exception e) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(httpurl, error.getMessage(), error);
                CustomLoading.dis();
                Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
        // The timeout is 500000 ms, i.e. 500 seconds per attempt, with Volley's default retry
        // count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                500000,// 超时时间
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,// 默认最大尝试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley runs the request off the main thread and delivers the listener callbacks on the
        // main thread, where the toasts and finish() are called.
        mainQueue.add(jsonObjectRequest);
    }


}
