/*
 * Hosts a local HTML page in a WebView and exposes a JavaScript bridge named "Android" through
 * which the page reads login values and starts the head-image change. onCreate copies login values
 * from MyApplication into fields that the bridge getters return. The page calls openXiangCe with a
 * signature and timestamp, which are stored and the gallery opened; the picked image is cropped
 * into a file, resolved to a path and uploaded by submit. onUploadDone stores the new icon URL in
 * application state, broadcasts it, and calls the page's resultPath with the server reply or a
 * failure text. HeadSetActivity reads that application value in its onResume.
 */
package com.obdelia.shop.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.myApplication.MyApplication;
import com.obdelia.shop.utils.UploadUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadSetsubActivity extends Activity implements UploadUtil.OnUploadProcessListener {

    private String imgName;
    private ImageButton headerBack;
    private TextView headerTitle;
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
    private WebView webView;
    private int new_icon = 163;

    private String type;

    public String path;

    public static final String action = "ha";
    /**
     * Only the back button is handled, closing this screen.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {//点击事件监听
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.headerBack://后退

                    HeadSetsubActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_setsub);

        //头部参数
        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("个人信息");
        // Values are copied once here; the bridge getters return these copies, not the live
        // application state.
        MyApplication application = (MyApplication) getApplication();
        this.Loginnum = application.getLoginnum();
        this.Loginpwd = application.getLoginpwd();
        this.LoginType = application.getLoginType();
        this.touXiang = application.getTouXiang();
        this.nickName = application.getNickName();
        this.Userid = application.getUserid();
        // The crop output file is created under the external storage root.
        mExtStorDir = Environment.getExternalStorageDirectory().toString();
        //加载webvie
        webView = (WebView) findViewById(R.id.headSet);
        //支持javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // The page calls these methods by this name, for example Android.getLoginnum().
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");

        // The page is loaded from the app's bundled assets.
        webView.loadUrl("file:///android_asset/www/Itcarev5/ui/w_head_set_sub.html");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //打开相册
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Log.e("返回结果",String.valueOf(data));
            Uri uri = data.getData();
            cropRawPhoto(uri);
        }
        if (requestCode == CODE_RESULT_REQUEST && resultCode == Activity.RESULT_OK){
            Log.e("裁剪后返回",String.valueOf(data == null ? null : data.getData()));
                // Keeps the file URI from cropRawPhoto when the result carries no URI, as when the
                // crop wrote to the EXTRA_OUTPUT file.
                if (data != null && data.getData() != null) {
                    mUriPath = data.getData();
                }
                // A content URI yields the file path from the MediaStore DATA column; if no row
                // comes back, a file: URI is used directly through its path.
                Cursor cursor = getContentResolver().query(mUriPath, null,null,null, null);
                Log.e("返回cursor",String.valueOf(cursor));
                if (cursor != null && cursor.moveToFirst()) {
                    Log.e("返回","111");
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                    // For "/a/b/pic.jpg", type is "jpg" and imgName "pic.jpg".
                    type = path.substring(path.lastIndexOf(".")+1);
                    imgName = path.substring(path.lastIndexOf("/")+1);
                    Log.e("返回路径11",path);
                    Log.e("返回type",type);
                    Log.e("返回imgName",imgName);
                    submit();
                } else if ("file".equals(mUriPath.getScheme())) {
                    path = mUriPath.getPath();
                    type = path.substring(path.lastIndexOf(".")+1);
                    imgName = path.substring(path.lastIndexOf("/")+1);
                    submit();
                }
                // The cursor is closed after either branch has read from it.
                if (cursor != null) {
                    cursor.close();
                }

        }
    }

    //开启裁剪
    public void cropRawPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Lets the crop activity read the source image and write through the granted URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY",1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", output_X);
        intent.putExtra("outputY", output_Y);
        intent.putExtra("return-data", true);
        // The millisecond prefix gives each crop its own file name.
        String cropFileName = System.currentTimeMillis() + CROP_IMAGE_FILE_NAME;
        mUriPath = Uri.parse("file://"
                + new File(mExtStorDir, cropFileName).getAbsolutePath());
        Log.e("裁剪后mUriPath",String.valueOf(mUriPath));
        // The crop activity writes the result into this file as JPEG, so the result branch can
        // fall back to mUriPath.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUriPath);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Replaces the earlier true, so the image is returned as a file rather than as intent
        // data.
        intent.putExtra("return-data", false);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, CODE_RESULT_REQUEST);
    }


    private void submit() {
            UploadUtil uploadUtil = UploadUtil.getInstance();
            // Routes the upload completion to this activity's onUploadDone.
            uploadUtil.setOnUploadProcessListener(this);
            Map<String, String> params = new HashMap<String, String>();
            params.put("mode", "m_SetIconV2");
            params.put("Loginnum", Loginnum);
            // EData and Timestamp come from the page's last openXiangCe or openXiangJi call; they
            // stay null if neither ran.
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
        // Code 1 means success; if the reply has no parsable "FileURL", the new icon is not
        // stored, but the reply is still passed to the page.
        if (responseCode == 1) {
            //获取新头像
            try {
                String newIcon = new JSONObject(message).get("FileURL").toString();
                MyApplication application = (MyApplication) getApplication();

                application.setTouXiang(newIcon);
                Intent intent=new Intent(action);
                intent.putExtra("Icon",newIcon);
                sendBroadcast(intent);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            webView.post(new Runnable() {
                @Override
                public void run() {
                    // JSONObject.quote makes the reply an escaped JS string literal, and post runs
                    // the call on the WebView's UI thread.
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

    @Override
    public void initUpload(int fileSize) {

    }

    @Override
    public void onUploadProcess(int uploadSize) {

    }

    /**
     * Bridge object exposed to the page; WebView calls these annotated methods on its own
     * background thread.
     */
    private class WebAppInterface {
        Context context;
        Activity activity;
        Intent intent = new Intent();
        public WebAppInterface(Context c){
            this.context = c;
        }
        @JavascriptInterface
        public String getLoginnum(){
            return  Loginnum;
        }
        @JavascriptInterface
        public String getLoginpwd(){
            return  Loginpwd;
        }
        @JavascriptInterface
        public String getLoginType(){
            return  LoginType;
        }
        @JavascriptInterface
        public String getTouXiang() {return touXiang;}
        @JavascriptInterface
        public String getNickName() {return nickName;}
        @JavascriptInterface
        public void openXiangCe(String EDatas, String Timestamps){
            EData = EDatas;
            Timestamp = Timestamps;
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 1);
        }
        @JavascriptInterface
        public void openXiangJi(String EDatas, String Timestamps){
            EData = EDatas;
            Timestamp = Timestamps;
        }

    }
}
