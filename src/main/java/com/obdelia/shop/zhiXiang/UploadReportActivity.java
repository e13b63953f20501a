/*
 * Screen where the user picks a checkup date, types an institution name, adds report photos from
 * the gallery and submits them as one report. Each picked image is uploaded at once through
 * UploadUtil. The onUploadDone callback then stores the server path in reportImgList and the local
 * path in imageBeans, and updateLayout draws imageBeans as thumbnails. submit checks the three
 * inputs and posts the date, name, userCode and server paths as JSON through the Volley queue made
 * in onCreate. localPath and imgName are shared by onActivityResult, uploadImage and onUploadDone.
 */
package com.obdelia.shop.zhiXiang;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.obdelia.shop.R;
import com.obdelia.shop.common.CustomLoading;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.common.MyJsonRequest;
import com.obdelia.shop.myApplication.MyApplication;
import com.obdelia.shop.utils.UploadUtil;

import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadReportActivity extends Activity implements UploadUtil.OnUploadProcessListener {

    private ImageButton headerBack;
    private TextView headerTitle;
    private Context mContext;
    private RequestQueue mainQueue;
    private RelativeLayout rl_day;
    private TextView tv_time;
    private EditText et_jiGou;
    private ImageButton ib_add;
    private Button submit;
    private TextView tv_history;
    private TimePickerView pvTime;
    /**
     * Absolute path of the latest gallery pick; set in onActivityResult and read again when
     * onUploadDone adds the thumbnail.
     */
    String localPath = "";
    /**
     * Part of localPath after the last '/', sent as the "file" form value.
     */
    String imgName = "";
    private String userCode;
    private LinearLayout linearLayout = null;
    /**
     * Local paths of images the server accepted, in upload order; updateLayout rebuilds the
     * thumbnails from this list.
     */
    private ArrayList<ImageBean> imageBeans = new ArrayList<>();
    /**
     * Server-side paths returned by each accepted upload; it is only appended to, and submit
     * refuses to send while it is empty.
     */
    private JSONArray reportImgList = new JSONArray();

    protected Boolean clickEnable = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_report);

        // Read once here and sent with every report submission.
        userCode = ((MyApplication) getApplication()).getUserCode();

        mContext = this;
        // This activity owns the queue; onDestroy stops it.
        mainQueue = Volley.newRequestQueue(this);
        bind_var();

        // pvTime is only used when rl_day is tapped, so building it after the listeners are
        // attached is enough.
        initTime();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatch threads so queued requests are not sent after the screen
        // closes.
        mainQueue.stop();
        super.onDestroy();
    }

    //声明控件
    private void bind_var() {
        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("报告上传");

        linearLayout = (LinearLayout) findViewById(R.id.linearlayout);//相册区域
        tv_time = (TextView) findViewById(R.id.tv_time);//体检时间
        et_jiGou = (EditText) findViewById(R.id.et_jiGou);//机构名称
        rl_day = (RelativeLayout) findViewById(R.id.rl_day);
        ib_add = (ImageButton) findViewById(R.id.ib_add);
        submit = (Button) findViewById(R.id.submit);
        tv_history = (TextView) findViewById(R.id.tv_history);//查看历史报告

        rl_day.setOnClickListener(clickListener);
        ib_add.setOnClickListener(clickListener);
        submit.setOnClickListener(clickListener);
        tv_history.setOnClickListener(clickListener);
    }

    //点击事件监听
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Reused only by the history branch; the gallery branch declares its own local intent that
        // shadows this one.
        Intent intent = new Intent();

        public void onClick(View view) {
            // 标题栏的触发
            if (view.getId() == R.id.headerBack) {
                finish();
            }
            if (view.getId() == R.id.rl_day) {
                // The view passed here comes back as v in onTimeSelect, so the chosen date is
                // written into tv_time.
                pvTime.show(tv_time);
            }
            if (view.getId() == R.id.ib_add) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1000 is the one onActivityResult checks for.
                startActivityForResult(intent, 1000);
            }
            if (view.getId() == R.id.submit) {
                submit();
            }
            if (view.getId() == R.id.tv_history) {
                intent.setClass(mContext, HistoryReportActivity.class);
                startActivity(intent);
            }
        }
    };

    private void initTime() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 is January and 11 in endDate is December; these two
        // bounds limit the picker wheels.
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2029, 11, 28);

        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                ((TextView) v).setText(getTimes(date));
            }
        })
                /*年月日时分秒 的显示与否*/
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "", "")
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentTextSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
    }


    private String getTimes(Date date) {//可根据需要自行截取数据显示
        // The pattern pads month and day to two digits, so a date in the fifth day of March is
        // written as year-03-05; any chosen value no longer equals the placeholder that submit
        // rejects.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(date);
    }

    /**
     * 从相册选择图片后回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks or other request codes leave localPath, imgName and the lists unchanged.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            ContentResolver cr = this.getContentResolver();
            Cursor cursor = cr.query(selectedImage, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The DATA column gives the file path; getColumnIndexOrThrow throws
                // IllegalArgumentException if the provider has no such column.
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                localPath = path;
                // If the path has no '/', lastIndexOf gives -1, so substring starts at 0 and
                // imgName is the whole path.
                imgName = path.substring(path.lastIndexOf("/") + 1);
                Log.e("返回路径path-->", localPath);
                Log.e("返回imgName-->", imgName);

                // The upload starts straight away; the thumbnail is only added after the server
                // accepts it.
                uploadImage();
            }
            // Closed whether or not a row was read.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 更新图片
     */
    private void updateLayout() {
        // Rebuilds every row from scratch, so each image file is decoded again on each call.
        linearLayout.removeAllViews();
        LinearLayout line = null;
        for (int i = 0; i < imageBeans.size(); i++) {

            // Starts a new row every four images: indexes 0–3 go in the first row and index 4
            // opens the second. Index 0 always creates a row, so line is never null at addView.
            if (i % 4 == 0) {
                line = new LinearLayout(mContext);
                line.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.addView(line);
            }
            ImageView img = new ImageView(mContext);// 添加图片
            setImgLayoutParams(img);// 设置布局参数

            setImageBitmap(img, imageBeans.get(i).getPath());// 添加图片
            line.addView(img);
        }
    }

    /**
     * 设置图片布局参数
     */
    private void setImgLayoutParams(ImageView img) {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, 0);
        // Raw pixels, not dp: 140 px squares with a 20 px right margin take 160 px each, 640 px
        // for a full row.
        p.width = 140;
        p.height = p.width;
        p.rightMargin = 20;
        img.setLayoutParams(p);
        // CENTER_CROP fills the square and trims whichever side is longer.
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);// 设置图片缩放显示方式
    }

    /**
     * 设置图片
     */
    private void setImageBitmap(ImageView img, String path) {
        // try-with-resources closes the stream. The full-size image is decoded with no sampling,
        // and any error only leaves the ImageView blank.
        try (FileInputStream fis = new FileInputStream(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            img.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片信息
     */
    class ImageBean {
        /**
         * Local file path that updateLayout decodes for the thumbnail.
         */
        private String path;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }


    /**
     * 上传图片
     */
    public void uploadImage() {
        // The loading dialog shown here is closed at the end of onUploadDone.
        CustomLoading.init(mContext, true).show_rect();
        String httpUrl = MyCommon.getHttpUrl("Upload/Imgs");
        UploadUtil uploadUtil = UploadUtil.getInstance();
        // Registers this activity so its initUpload, onUploadProcess and onUploadDone methods
        // receive this upload's events.
        uploadUtil.setOnUploadProcessListener(this);  //设置监听器监听上传状态
        Map<String, String> params = new HashMap<String, String>();
        String timeStr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timeStr);
        params.put("timeStr", timeStr);
        params.put("sign", sign);
        params.put("staffCode", "00000000-0000-0000-0000-000000000000");
        params.put("file", imgName);
        // "file" is the multipart field name that carries the bytes at localPath.
        uploadUtil.uploadFile(localPath, "file", httpUrl, params);

    }

    @Override
    public void initUpload(int fileSize) {

    }

    @Override
    public void onUploadProcess(int uploadSize) {
        //上传中
    }


    /**
     * UI work here goes through runOnUiThread, so this callback is treated as possibly running off
     * the main thread.
     */
    @Override
    public void onUploadDone(int responseCode, final String message) {
        // 上传完成方法
        Log.e("message", message);
        Log.e("responseCode", String.valueOf(responseCode));
        // Only responseCode 1 counts as a finished upload; any other code shows the retry toast.
        if (responseCode == 1) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                // A body error of 0 means the server stored the image; any other value shows the
                // server's own message.
                int error = jsonObject.getInt("error");
                if (error == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String path = data.getString("path");
                    // These puts only change the local data object, which is used just for
                    // logging.
                    data.put("localPath", localPath);
                    data.put("path", path);
                    Log.e("path-->", path);
                    Log.e("data-->", MyCommon.getImgUrl(path));

                    Log.e("jsonObject-->", String.valueOf(data));
                    // The server path is recorded on this callback's thread, while imageBeans is
                    // changed inside the posted runnable.
                    reportImgList.put(path);
                    Log.e("reportImgList-->", String.valueOf(reportImgList));

                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageBean bean = new ImageBean();
                            // localPath is read when the runnable runs, not when the upload
                            // started.
                            bean.setPath(localPath);
                            imageBeans.add(bean);

                            // 更新图片缩略图
                            updateLayout();
                        }
                    });
                } else {
                    CustomLoading.dis();
                    final String refusal = jsonObject.getString("message");
                    runOnUiThread(() -> Toast.makeText(mContext, refusal, Toast.LENGTH_SHORT).show());
                }
            } catch (JSONException e) {
                // If the body cannot be parsed, nothing is added and no toast is shown; the dialog
                // is still closed below.
                e.printStackTrace();
            }
        } else {
            CustomLoading.dis();
            runOnUiThread(() -> Toast.makeText(mContext, "图片上传失败，请重新选择图片", Toast.LENGTH_SHORT).show());
        }
        // Runs after every branch, so the dialog also closes after a successful upload; the
        // earlier calls close it a second time.
        CustomLoading.dis();
    }


    private void submit() {
        String inspectTime = tv_time.getText().toString();//体检时间
        String hospitalName = et_jiGou.getText().toString();//机构名称

        // The date counts as unset while tv_time still reads 未选择.
        if (inspectTime.equals("未选择")) {
            Toast.makeText(mContext, "请选择体检时间", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only an empty name is rejected; spaces alone pass.
        if (hospitalName.equals("")) {
            Toast.makeText(mContext, "请输入机构名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (reportImgList.length() == 0) {
            Toast.makeText(mContext, "请至少上传一张体检报告", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.e("666", String.valueOf(reportImgList));
        String url = "Report/Add";
        String httpurl = MyCommon.getHttpUrl(url);
        String timeStr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timeStr);

        JSONObject jb = new JSONObject();//新建参数jb
        try {
            jb.put("timeStr", timeStr);
            jb.put("sign", sign);
            jb.put("userCode", userCode);
            jb.put("inspectTime", inspectTime);
            jb.put("hospitalName", hospitalName);
            jb.put("reportImgList", reportImgList);

        } catch (Exception es) {
            Log.e("btn_submit", es.getMessage());
        }
        Log.e("上传报告接口", String.valueOf(jb));
        clickEnable = false;
        // Method 1 is the code for this report submission; onResponse shows the success toast and
        // closes the screen only for it.
        com_post_data_json(httpurl, jb, 1);
    }
    /**
     * 提交json请求方法
     */
    public void com_post_data_json(final String httpurl, final JSONObject jb, final int method) {
        JsonRequest<JSONObject> jsonObjectRequest;
        Log.e(httpurl, jb.toString());

        CustomLoading.init(mContext, true).show_rect();
        final int finalMethod = method;
        jsonObjectRequest = new MyJsonRequest(
                Request.Method.POST,
                httpurl,
                jb,
                new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject response) {
                        CustomLoading.dis();
                        Log.e("返回参数", response.toString());

                        try {
                            // A successful reply with any method other than 1 shows nothing; a
                            // nonzero error shows the server's message whatever the method.
                            if (response.getInt("error") == 0) {
                                if (finalMethod == 1) {
                                    Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            } else {
                                Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception ex) {
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(httpurl, volleyError.getMessage(), volleyError);
                CustomLoading.dis();
                // The toast shows Volley's exception message.
                Toast.makeText(mContext, volleyError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        // Timeout is 500000 ms with one retry. Volley adds the current timeout times the
        // multiplier before retrying, so with 1.0 the retry may wait 1000000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        mainQueue.add(jsonObjectRequest);
    }
}
