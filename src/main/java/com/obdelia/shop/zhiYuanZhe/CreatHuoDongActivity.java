/*
 * Hosts a local HTML form in a WebView for editing a volunteer activity, and lets that page drive
 * native work through an object exposed as "Android". The page reads login values and the "Datas"
 * extra through getters, asks for up to two gallery images, then calls uploadImg with the server
 * url, timestamp and EData. Each chosen image path is pushed back to the page right after picking.
 * Each finished upload is reported back through resultMessage as JSON text. Picks and uploads
 * share the fields fengmianPath, logoPath, url, Timestamp, EData and count, so the page has to
 * pick images before it calls uploadImg.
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
import com.obdelia.shop.utils.UploadNumUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatHuoDongActivity extends Activity implements UploadNumUtil.OnUploadProcessListener {
    private ImageButton headerBack;
    private TextView headerTitle;
    private WebView webView;
    private String path = "";
    private String url = "";
    private String Timestamp = "";
    private String EData = "";
    private String type = "";
    private String imgName = "";
    private String fengmianPath = "";
    private String logoPath = "";
    /**
     * Number of uploads started by the latest uploadImg call, from 0 to 2. onUploadDone copies it
     * into every reply so the page can tell how many results to wait for.
     */
    private int count = 0;
    public String Loginnum;
    public String LoginType;
    public String Loginpwd;
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * Raw "Datas" string from the launching intent, handed unchanged to the page; it is null when
     * the caller set no such extra.
     */
    private String Datas;

    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the header back button is handled; clicks from other views fall through and do
            // nothing.
            switch (v.getId()) {
                case R.id.headerBack:
                    CreatHuoDongActivity.this.finish();
                    break;


            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_huo_dong);

        headerBack = findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);

        headerTitle = findViewById(R.id.headerTitle);
        headerTitle.setText("活动编辑");

        MyApplication myApplication = (MyApplication) getApplication();
        Loginnum = myApplication.getLoginnum();
        Loginpwd = myApplication.getLoginpwd();
        LoginType = myApplication.getLoginType();

        // Read before the page loads, so getDatas already has the value when page scripts ask for
        // it.
        Intent intent = getIntent();
        Datas = intent.getStringExtra("Datas");

        webView = findViewById(R.id.createhuodong);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setJavaScriptEnabled(true);
        // Registered before loadUrl because an interface added to a WebView only becomes visible
        // to pages loaded after the call.
        webView.addJavascriptInterface(new CreatHuoDongActivity.WebAppInterface(this), "Android");
        webView.loadUrl("file:///android_asset/www/Itcarev5/html/my/volunteer/vCentre/createHuoDong/createHuoDong.html");
    }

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
        public void openFengmianImg() {
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickIntent, 1);

        }

        @JavascriptInterface
        public void openLogoImg() {
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickIntent, 2);

        }

        @JavascriptInterface
        public void uploadImg(String urls,
                              String Timestamps,
                              String EDatas) {

            // Reset so count reflects only this call: 2 when both images were picked, 1 when one
            // was, and 0 when none was, in which case no upload starts and no resultMessage
            // follows.
            count = 0;
            url = urls;
            Timestamp = Timestamps;
            EData = EDatas;

            //封面上传
            if (fengmianPath != "") {
                // count is raised before submit so the reply for this upload can already include
                // it.
                count++;
                submit(1, fengmianPath);
            }

            //头像上传
            if (logoPath != "") {
                count++;
                submit(2, logoPath);
            }

        }

        @JavascriptInterface
        public void closeBack() {
            CreatHuoDongActivity.this.finish();
        }

        @JavascriptInterface
        public void closeAndResume() {
            // RESULT_OK lets the launching screen tell through its own onActivityResult that the
            // page finished normally, unlike closeBack, which finishes with the default result.
            CreatHuoDongActivity.this.setResult(RESULT_OK);
            CreatHuoDongActivity.this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("选择requestCode", String.valueOf(requestCode));
        Log.e("选择resultCode", String.valueOf(resultCode));

        // Only successful returns from the two picker requests are handled; a cancelled pick
        // leaves the stored paths unchanged.
        if ((requestCode == 1 && resultCode == RESULT_OK) || (requestCode == 2 && resultCode == RESULT_OK)) {
            Uri uri = data.getData();
            ContentResolver cr = this.getContentResolver();
            Cursor cursor = cr.query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Reads the file-system path column of the picked image; getColumnIndexOrThrow
                    // throws if the provider row has no such column.
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // 这个是获得用户选择的图片的路径名
                    path = cursor.getString(columnIndex);
                    // Takes the text after the last dot and after the last slash: for
                    // "/sdcard/DCIM/a.jpg", type is "jpg" and imgName is "a.jpg". With no dot,
                    // lastIndexOf gives -1, so +1 becomes 0 and the whole path is kept.
                    type = path.substring(path.lastIndexOf(".") + 1);
                    imgName = path.substring(path.lastIndexOf("/") + 1);

                    String txtResult;
                    Log.e("返回路径", path);
                    if (requestCode == 1) {
                        fengmianPath = path;
                        Log.e("返回路径fengmianPath", fengmianPath);
                        // JSONObject.quote wraps the path in double quotes and escapes quotes and
                        // backslashes, so it reaches resultFengMianPath as a single JavaScript
                        // string argument.
                        txtResult = "resultFengMianPath(" + JSONObject.quote(fengmianPath) + ")";
                        webView.evaluateJavascript(txtResult, null);
                    }
                    if (requestCode == 2) {
                        logoPath = path;
                        Log.e("返回路径logoPath", logoPath);
                        txtResult = "resultLogoPath(" + JSONObject.quote(logoPath) + ")";
                        webView.evaluateJavascript(txtResult, null);
                    }
                }
                // Closed whether or not a row was found, but only reached when query returned a
                // cursor.
                cursor.close();
            }
        }
    }

    /**
     * Starts one upload of the file at path, with num tagging it: 1 for the fengmianPath image, 2
     * for the logoPath image. Extension and name are cut from this argument rather than the type
     * and imgName fields, so each of two uploads sends its own values.
     */
    private void submit(int num, String path) {

        UploadNumUtil uploadUtil = UploadNumUtil.getInstance();
        // Re-registered on every submit so this activity receives the upload results.
        uploadUtil.setOnUploadProcessListener(this);  //设置监听器监听上传状态

        Map<String, String> params = new HashMap<String, String>();
        params.put("mode", "m_UploadV2");
        params.put("Loginnum", Loginnum);
        params.put("EData", EData);
        params.put("Timestamp", Timestamp);
        params.put("LoginType", LoginType);
        params.put("FileExt", path.substring(path.lastIndexOf(".") + 1));
        params.put("FileName", path.substring(path.lastIndexOf("/") + 1));

        uploadUtil.uploadFile(path, "file", url, params, num);

    }

    @Override
    public void initUpload(int fileSize) {

    }

    @Override
    public void onUploadProcess(int uploadSize) {

    }

    /**
     * Builds the reply for one finished upload. A responseCode other than 1, or a message that
     * does not parse as JSON, gives an empty object; either way ranking and count are added.
     * Example: both images picked and the first upload returns parseable JSON, so the page gets
     * its fields plus ranking 1 and count 2.
     */
    @Override
    public void onUploadDone(int responseCode, final String message, int num) {
        JSONObject finalJsonObject;
        if (responseCode != 1) {
            finalJsonObject = new JSONObject();
        } else {
            try {
                finalJsonObject = new JSONObject(message);
            } catch (JSONException e) {
                finalJsonObject = new JSONObject();
                e.printStackTrace();
            }

        }
        try {
            finalJsonObject.put("ranking", num);
            finalJsonObject.put("count", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("返回finalJsonObject：", String.valueOf(finalJsonObject));
        final JSONObject finalJsonObject1 = finalJsonObject;
        // Posting to the view runs evaluateJavascript on the WebView's UI thread, whatever thread
        // the listener is called from. The object is turned into text and quoted, so resultMessage
        // receives a JSON string, not an object.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("resultMessage(" + JSONObject.quote(String.valueOf(finalJsonObject1)) + ")", null);
            }
        });
        Log.e("message", message);
        Log.e("responseCode", String.valueOf(responseCode));
    }
}
