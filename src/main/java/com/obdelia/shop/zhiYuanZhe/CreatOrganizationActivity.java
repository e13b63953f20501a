/*
 * Hosts the local organization-edit page in a WebView and bridges it to native code through an
 * object named "Android". The page reads login values and the "Datas" extra, asks to open the
 * gallery, and gets the picked image's path back through resultLocalPath. When the page calls
 * uploadImg with url, timestamp and EData, the activity uploads the last picked image through
 * UploadUtil and passes the server's reply to resultMessage unchanged. The picked path and its
 * derived type and imgName live in activity fields, so a new pick replaces the old one before any
 * upload.
 */
package com.obdelia.shop.zhiYuanZhe;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obdelia.shop.R;
import com.obdelia.shop.myApplication.MyApplication;
import com.obdelia.shop.utils.UploadUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CreatOrganizationActivity extends Activity implements UploadUtil.OnUploadProcessListener {
    private ImageButton headerBack;
    private TextView headerTitle;
    private WebView webView;
    private String path = "";
    private String url = "";
    private String Timestamp = "";
    private String EData = "";
    private String type = "";
    private String imgName = "";
    public String Loginnum;
    public String LoginType;
    public String Loginpwd;
    /**
     * Request code for the gallery pick; onActivityResult ignores results carrying any other code.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;
    private String Datas;

    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the header back button is handled here; other views do nothing.
            switch (v.getId()) {
                case R.id.headerBack:
                    CreatOrganizationActivity.this.finish();
                    break;


            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_organization);

        headerBack = findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);

        headerTitle = findViewById(R.id.headerTitle);
        headerTitle.setText("组织编辑");

        MyApplication myApplication = (MyApplication) getApplication();
        Loginnum = myApplication.getLoginnum();
        Loginpwd = myApplication.getLoginpwd();
        LoginType = myApplication.getLoginType();

        Intent intent = getIntent();
        // Kept as received and returned by getDatas; it is null if the caller set no "Datas"
        // extra.
        Datas = intent.getStringExtra("Datas");

        webView = findViewById(R.id.createOrganization);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setJavaScriptEnabled(true);
        // Added before loadUrl, since an injected interface is only visible to pages loaded
        // afterwards.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.loadUrl("file:///android_asset/www/Itcarev5/html/my/volunteer/vCentre/createOrganization/createOrganization.html");
    }

    /**
     * Bridge whose methods run on a WebView background thread when the page calls Android.xxx();
     * the getters read the activity's fields at call time.
     */
    private class WebAppInterface {
        Context context;
        Intent intent = new Intent();

        public WebAppInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public String getLoginnum() {
            return Loginnum;
        }

        @JavascriptInterface
        public String getLoginpwd() {
            return Loginpwd;
        }

        @JavascriptInterface
        public String getLoginType() {
            return LoginType;
        }

        @JavascriptInterface
        public String getDatas() {
            return Datas;
        }


        @JavascriptInterface
        public void openXiangCe() {
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickIntent, FILE_CHOOSER_RESULT_CODE);

        }

        @JavascriptInterface
        public void uploadImg(String urls,
                              String Timestamps,
                              String EDatas) {

            url = urls;
            Timestamp = Timestamps;
            EData = EDatas;

            submit();

        }

        @JavascriptInterface
        public void closeBack() {
            CreatOrganizationActivity.this.finish();
        }

        @JavascriptInterface
        public void closeAndResume() {
            // Finishes with RESULT_OK so the caller can tell this exit from closeBack, which keeps
            // the default result.
            CreatOrganizationActivity.this.setResult(RESULT_OK);
            CreatOrganizationActivity.this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code leaves path, type and imgName as they were.
        if (requestCode == FILE_CHOOSER_RESULT_CODE && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            ContentResolver cr = this.getContentResolver();
            Cursor cursor = cr.query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // 这个是获得用户选择的图片的路径名
                    path = cursor.getString(columnIndex);
                    // Text after the last dot and after the last slash: for "/sdcard/DCIM/b.png",
                    // type is "png" and imgName is "b.png". Both fields feed submit later.
                    type = path.substring(path.lastIndexOf(".") + 1);

                    imgName = path.substring(path.lastIndexOf("/") + 1);
                    Log.e("返回路径", path);

                    // quote escapes the path into a JavaScript string literal, so resultLocalPath
                    // receives it as one string argument.
                    webView.evaluateJavascript("resultLocalPath(" + JSONObject.quote(path) + ")", null);

                }
                cursor.close();
            }
        }
    }

    /**
     * Sends the image at path as form field "file" to url. Login values, EData, Timestamp, and the
     * extension and name saved by onActivityResult go along as extra parameters.
     */
    private void submit() {

        UploadUtil uploadUtil = UploadUtil.getInstance();
        // Registered before each upload so results come back to onUploadDone here.
        uploadUtil.setOnUploadProcessListener(this);  //设置监听器监听上传状态

        Map<String, String> params = new HashMap<String, String>();
        params.put("mode", "m_UploadV2");
        params.put("Loginnum", Loginnum);
        params.put("EData", EData);
        params.put("Timestamp", Timestamp);
        params.put("LoginType", LoginType);
        params.put("FileExt", type);
        params.put("FileName", imgName);

        uploadUtil.uploadFile(path, "file", url, params);

    }

    @Override
    public void initUpload(int fileSize) {

    }

    @Override
    public void onUploadProcess(int uploadSize) {

    }

    @Override
    public void onUploadDone(int responseCode, final String message) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("resultMessage(" + JSONObject.quote(message) + ")", null);
            }
        });
        Log.e("message", message);
        Log.e("responseCode", String.valueOf(responseCode));
    }
}
