/*
 * Runs the app's main screen: five tab fragments declared in the layout are toggled by hide/show
 * transactions, and startup work and server polling hang off the lifecycle. onCreate fixes
 * orientation, registers the tab and push-token broadcast receiver, can write a marker file,
 * builds the Volley queue and restarts BackService. Every onResume posts signed JSON requests for
 * the update check, the login check, the push id upload and the device binding. Responses are
 * routed by an integer code to receive_data_json (1 login, 2 version, 3 user data) or to
 * receive_data_jsonObject. Push tokens arrive by broadcast or from a background HmsInstanceId call
 * and are read back through getToken.
 */
package com.obdelia.shop;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.huawei.hms.aaid.HmsInstanceId;
import com.obdelia.shop.RegisterLogin.denglu_ac;
import com.obdelia.shop.common.CustomDialog;
import com.obdelia.shop.common.CustomLoading;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.common.MyJsonRequest;
import com.obdelia.shop.common.OSUtils;
import com.obdelia.shop.common.StatusBarUtil;
import com.obdelia.shop.common.UpdateManager;
import com.obdelia.shop.common.xj_AM_Base;
import com.obdelia.shop.myApplication.MyApplication;
import com.obdelia.shop.utils.CheckPermission;
import com.obdelia.shop.utils.DownLoadApk;
import com.obdelia.shop.utils.IDownLoad;
import com.obdelia.shop.zhiXiang.videocall.BackService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The position of each fragment in mFragments is its tab index, and setChioceItem and
 * TabClickListener use that same index.
 */
public class BaseTabActivity extends AppCompatActivity {
    //下载状态，由mHandler写入
    public static String tag_for_downloading = "";
    private FragmentManager fragmentManager;
    /**
     * Reassigned on every tab switch, because a FragmentTransaction can be committed only once and
     * each switch needs a fresh one.
     */
    private FragmentTransaction fragmentTransaction;

    /**
     * Index order: 0 home, 1 second tab, 2 third tab, 3 fourth tab, 4 shopping; the hide chains
     * and the show calls both rely on all five slots being filled.
     */
    private Fragment[] mFragments;
    private Fragment fragment_one;
    private Fragment fragment_two;
    private Fragment fragment_three;
    private Fragment fragment_fourth;
    private Fragment fragment_shopp;

    private ImageView one_image;
    private ImageView two_image;
    private ImageView three_image;
    private ImageView fourth_image;
    private ImageView shopping_image;

    private TextView one_text;
    private TextView two_text;
    private TextView three_text;
    private TextView fourth_text;
    private TextView shopping_text;

    private RelativeLayout one_layout;
    private RelativeLayout two_layout;
    private RelativeLayout three_layout;
    private RelativeLayout fourth_layout;
    private RelativeLayout shopping_layout;
    //更新代码
    private Context mContext;
    private Button downLoad;
    private ImageView close;
    private TextView downHint;
    private ProgressBar progress;
    /**
     * Holds the download URL with its last path segment URL-encoded; downFail reuses it to offer a
     * retry.
     */
    private String installApkUrl;
    /**
     * Receives mHandler, so any messages it posts are handled by the tag switch in mHandler;
     * installApk is also called from onActivityResult.
     */
    private UpdateManager mUpdateManager;
    //小米
    private static String xiaomi_APP_ID = "YOUR_XIAOMI_APP_ID";
    private static String xiaomi_APP_KEY = "YOUR_XIAOMI_APP_KEY";
    //华为
    private String huawei_appid = "YOUR_HUAWEI_APP_ID";
    /**
     * Both tokens start empty and only getToken reads them; an empty result keeps onResume from
     * uploading a push id.
     */
    private String huawei_token = "";
    private String xiaomi_token = "";

    /**
     * initPermission passes this whole array, so all three are requested again when any single one
     * is missing.
     */
    String[] permissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    List<String> mPermissionList = new ArrayList<>();
    /**
     * Built lazily on first use in showPermissionDialog and then reused.
     */
    AlertDialog mPermissionDialog;
    //存储权限是否已申请过
    private boolean storagePermissionRequested = false;
    /**
     * Registered in onCreate for three actions and unregistered in onDestroy; the two calls must
     * stay paired.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("update_TabBar")) {
                //切换到首页
                setChioceItem(0);
            }
            //推送token到达后上传（华为发送回调也用此action，但不带token）
            if (intent.hasExtra("token")) {
                if (intent.getAction().equals("huawei_get_token_tag")) {
                    huawei_token = intent.getStringExtra("token");
                } else {
                    xiaomi_token = intent.getStringExtra("token");
                }
                updateRegId();
            }
        }
    };

    /**
     * Created in onCreate and stopped in onDestroy; both request helpers add to it, so it must
     * exist before the first onResume.
     */
    private RequestQueue mainQueue;
    /**
     * Holds the last "xiaoLeObj" from the device-info response; receive_data_json declares a local
     * with the same name that hides this field.
     */
    private JSONObject jsonObjectData = null;

    /**
     * 申请安装界面Handler
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String tag = bundle.getString("tag");

            switch (tag) {
                // Opens the unknown-sources settings page; the answer comes back in
                // onActivityResult under request code 1.
                case "apply_install":
                    toInstallPermissionSettingIntent();
                    break;
                case "update_download_tag":
                    tag_for_downloading = bundle.getString("status");
                    break;
            }
        }
    };

    /**
     * Request code 1 must match the check in onActivityResult, or the install will not resume
     * after the user grants permission.
     */
    private void toInstallPermissionSettingIntent() {
        Uri packageURI = android.net.Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, 1);
    }

    //输出文件
    public void writeFileSdcardFile(String fileName, String write_str) throws IOException {
        try {
            FileOutputStream fout = new FileOutputStream(fileName);
            byte[] bytes = write_str.getBytes();
            fout.write(bytes);
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves saveFilePath holding the named file with content ct. For example, with entries "a"
     * and "b" and fileName "a", "b" is deleted and "a" is overwritten. An unsafe name is logged
     * and nothing is written.
     */
    void out_write(String saveFilePath, String fileName, String ct) {
        // A fileName such as "../x" resolves outside the folder and is rejected. An empty fileName
        // resolves to the folder itself, so the startsWith check with the trailing separator also
        // rejects it.
        if (!isInsideFolder(new File(saveFilePath), new File(saveFilePath + File.separator + fileName))) {
            Log.e("path", fileName);
            return;
        }
        File[] files = new File(saveFilePath).listFiles();
        // listFiles returns null when the folder does not exist yet, and then deletion is skipped.
        // A single entry is left alone even if its name differs from fileName.
        if (files != null && files.length > 1) {
            for (File mFile : files) {
                //文件夹下有多个文件时删除其他文件
                if (!mFile.getName().equals(fileName)) {
                    mFile.delete();
                }
            }
        }
        File aFile = new File(saveFilePath);
        Log.e("path", saveFilePath);
        // The folder is created only after the listing step, so the first call sees null from
        // listFiles and reaches this point with nothing deleted.
        if (!aFile.exists()) {
            Boolean mkdirs = aFile.mkdirs();
        }
        File sfilename = new File(saveFilePath + File.separator + fileName);
        // An absent file is first created empty, and the next call writes ct over it.
        if (!sfilename.exists()) {
            try {
                writeFileSdcardFile(saveFilePath + File.separator + fileName, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            writeFileSdcardFile(saveFilePath + File.separator + fileName, ct);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. Appending the
     * separator stops a base of ".../ltshop" from accepting ".../ltshop2/x". An IOException counts
     * as outside.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        //getFontSize 方法从sp中获取用户设置的字体大小
        config.fontScale = MyCommon.getFontSize(this, "FontSize", "fontMultiple");
        res.updateConfiguration(config, res.getDisplayMetrics());
        return super.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is only re-requested on phones when it differs from portrait; pads are
        // always set to landscape.
        if (!CheckPermission.isPad(this)) {
            //竖屏显示
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            //横屏显示
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mContext = this;
        StatusBarUtil.setImgTransparent(this);
        setContentView(R.layout.activity_base_tab);

        // Pops the entries tracked by xj_AM_Base before pushing this instance, so this instance is
        // pushed last; the forced-logout dialog later calls popAllActivity again.
        xj_AM_Base.getScreenManager().popAllActivity();
        xj_AM_Base.getScreenManager().pushActivity(this);

        //注册广播update_TabBar
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_TabBar");
        intentFilter.addAction("xiaomi_get_token_tag");
        intentFilter.addAction("huawei_get_token_tag");
        //注册广播
        registerReceiver(mBroadcastReceiver, intentFilter);

        //输出文件名
        try {
            // When the launching intent names a file, writes "1-0" into it under the app's private
            // "ltshop" folder. The write holds MiPushMessageReceiver.STATE_LOCK so it cannot
            // interleave with other code that locks the same object.
            String data_file_name = getIntent().getStringExtra("fileName");
            if (data_file_name != null) {
                String pathString = getFilesDir().getAbsolutePath() + "/ltshop";
                synchronized (MiPushMessageReceiver.STATE_LOCK) {
                    out_write(pathString, data_file_name, "1-0");
                }
            }
        } catch (Exception e) {
            Log.e("onCreate", e.getMessage());
        }

        // The fragments come from the layout through findFragmentById, so transactions here only
        // change visibility and never add or remove fragments.
        mFragments = new Fragment[5];
        fragmentManager = getSupportFragmentManager();

        // 获取fragment实例
        fragment_one = fragmentManager.findFragmentById(R.id.fragement_one);
        fragment_two = fragmentManager.findFragmentById(R.id.fragement_two);
        fragment_three = fragmentManager.findFragmentById(R.id.fragement_three);
        fragment_fourth = fragmentManager.findFragmentById(R.id.fragement_fourth);
        fragment_shopp = fragmentManager.findFragmentById(R.id.shopping_fragement);

        mFragments[0] = fragment_one;
        mFragments[1] = fragment_two;
        mFragments[2] = fragment_three;
        mFragments[3] = fragment_fourth;
        mFragments[4] = fragment_shopp;

        // Hides all five, then shows index 0 in the same commit, so only the home fragment is
        // visible at start.
        fragmentTransaction = fragmentManager.beginTransaction();
        // 默认显示第一个
        fragmentTransaction.hide(mFragments[0])
                .hide(mFragments[1])
                .hide(mFragments[2])
                .hide(mFragments[3])
                .hide(mFragments[4])
        ;
        fragmentTransaction.show(mFragments[0]).commit();

        one_image = (ImageView) findViewById(R.id.one_image);
        two_image = (ImageView) findViewById(R.id.two_image);
        three_image = (ImageView) findViewById(R.id.three_image);
        fourth_image = (ImageView) findViewById(R.id.fourth_image);

        shopping_image = (ImageView) findViewById(R.id.shopping_image);

        one_text = (TextView) findViewById(R.id.one_text);
        two_text = (TextView) findViewById(R.id.two_text);
        three_text = (TextView) findViewById(R.id.three_text);
        fourth_text = (TextView) findViewById(R.id.fourth_text);

        shopping_text = (TextView) findViewById(R.id.shopping_text);

        one_layout = (RelativeLayout) findViewById(R.id.one_layout);
        two_layout = (RelativeLayout) findViewById(R.id.two_layout);
        three_layout = (RelativeLayout) findViewById(R.id.three_layout);
        fourth_layout = (RelativeLayout) findViewById(R.id.fourth_layout);
        shopping_layout = (RelativeLayout) findViewById(R.id.shopping_layout);

        TabClickListener tabClickListener = new TabClickListener();

        one_layout.setOnClickListener(tabClickListener);
        two_layout.setOnClickListener(tabClickListener);
        three_layout.setOnClickListener(tabClickListener);
        fourth_layout.setOnClickListener(tabClickListener);
        shopping_layout.setOnClickListener(tabClickListener);

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        mainQueue = Volley.newRequestQueue(this);
        // Must be created before onActivityResult can call installApk on it.
        mUpdateManager = new UpdateManager(this, mHandler);
        //权限设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initPermission();
        }

        //根据传入参数显示指定fragment
        boolean openZhiXiangTab = getIntent().getBooleanExtra("zhixiang", false);
        boolean openShopCarTab = getIntent().getBooleanExtra("shopCar", false);
        boolean isPaySuccess = getIntent().getBooleanExtra("isPaySuccess", false);
        Log.e("onCreateTAG", "onCreate: " + openShopCarTab);
        if (openZhiXiangTab) {
            setChioceItem(2);
        }
        if (openShopCarTab) {
            setChioceItem(4);
        }
        if (isPaySuccess) {
            setChioceItem(3);
        }

        startService();
    }

    /**
     * Stops any running BackService before starting it, so each onCreate leads to a fresh start;
     * stopService on a service that is not running just returns false.
     */
    private void startService() {
        stopService(new Intent(this, BackService.class));
        Log.e("TAG", "stop----");
        startService(new Intent(this, BackService.class));
    }

    /**
     * 设置导航栏颜色
     */
    private void setNavigationBarColor() {
        // setNavigationBarColor exists from API 21 and setNavigationBarDividerColor from API 28,
        // hence the two separate guards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.upsdk_white));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setNavigationBarDividerColor(getResources().getColor(R.color.global_context));
        }
    }

    @Override
    public void onDestroy() {
        // Stops the queue's dispatchers and unregisters the onCreate receiver before the base
        // teardown.
        mainQueue.stop();
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //安卓6.0及以上检查读写文件能力
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] PERMISSIONS_STORAGE = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            //判断是否有存储卡访问权限
            int permission = checkSelfPermission(PERMISSIONS_STORAGE[0]);
            // Uses request code 101, which differs from mRequestCode, so
            // onRequestPermissionsResult ignores the result of this request.
            if (permission != PackageManager.PERMISSION_GRANTED && !storagePermissionRequested) {
                //没有责申请权限（下载更新时才用到，其余检查照常进行）
                storagePermissionRequested = true;
                requestPermissions(PERMISSIONS_STORAGE, 101);
            }
        }
        // An exact string comparison with the debug host: any other value of getApiHost, even one
        // differing only by a trailing slash, runs the update check.
        if (!MyCommon.getApiHost.equals("http://debug-api.example:6019/")) {
            //测试环境中关闭更新
            //自动检测更新
            checkUpdate();
        }
        //检测登录
        checkLogin();
        // A missing user record, bad JSON or a missing "regId" key leaves regId empty, and then
        // push setup runs.
        String str = MyCommon.get_sp(BaseTabActivity.this, "FrontUser", "data_str");
        String regId = "";
        try {
            JSONObject object = new JSONObject(str).getJSONObject("userAppInfo");
            regId = object.getString("regId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (regId.equals("")) {
            //推送信息
            initPushSdk();
            // On the first resume the tokens are usually still empty, because both push paths
            // deliver them asynchronously. A token fetched by the HmsInstanceId thread is only
            // uploaded on a later resume that still finds no stored regId; the MiPush path can
            // upload through the broadcast receiver.
            if (!getToken().equals("")) {
                updateRegId();
            }
        }

        OSUtils.getOSName().equals("other");

        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Below API 26 there is no per-app install permission, so it proceeds directly. Otherwise
        // the user must have granted it in settings; resultCode is not checked.
        if (requestCode == 1 && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || getPackageManager().canRequestPackageInstalls())) {
            //已允许安装未知应用，开始安装
            mUpdateManager.installApk();
        }
    }

    /**
     * Resets all five tab icons and labels to the normal state; setChioceItem calls it before
     * highlighting one tab.
     */
    public void clearChioce() {
        one_image.setImageResource(R.mipmap.home_normal);
        one_text.setTextColor(getColor(R.color.normal_txt_color));
        two_image.setImageResource(R.mipmap.part_normal);
        two_text.setTextColor(getColor(R.color.normal_txt_color));
        three_image.setImageResource(R.mipmap.zhixiang_normal);
        three_text.setTextColor(getColor(R.color.normal_txt_color));
        fourth_image.setImageResource(R.mipmap.mine_normal);
        fourth_text.setTextColor(getColor(R.color.normal_txt_color));
        shopping_image.setImageResource(R.mipmap.shop_car_normal);
        shopping_text.setTextColor(getColor(R.color.normal_txt_color));
    }

    /**
     * Builds a transaction that hides all five fragments, resets the icons, then shows and commits
     * only the chosen index. An index outside 0–4 resets every icon but commits nothing, so the
     * current fragment stays visible with no tab highlighted.
     */
    public void setChioceItem(int index) {
        // 重置选项+隐藏所有Fragment
        fragmentTransaction = fragmentManager.beginTransaction()
                .hide(mFragments[0])
                .hide(mFragments[1])
                .hide(mFragments[2])
                .hide(mFragments[3])
                .hide(mFragments[4])
        ;
        clearChioce();
        switch (index) {
            case 0:
                one_image.setImageResource(R.mipmap.home_selector);
                one_text.setTextColor(getColor(R.color.mainColor));
                fragmentTransaction.show(mFragments[0]).commit();
                break;
            case 1:
                two_image.setImageResource(R.mipmap.part_selector);
                two_text.setTextColor(getColor(R.color.mainColor));
                fragmentTransaction.show(mFragments[1]).commit();
                break;
            case 2:
                three_image.setImageResource(R.mipmap.zhixiang_selector);
                three_text.setTextColor(getColor(R.color.mainColor));
                fragmentTransaction.show(mFragments[2]).commit();
                break;
            case 3:
                fourth_image.setImageResource(R.mipmap.mine_selector);
                fourth_text.setTextColor(getColor(R.color.mainColor));
                fragmentTransaction.show(mFragments[3]).commit();
                break;

            case 4:
                shopping_image.setImageResource(R.mipmap.shop_car_selector);
                shopping_text.setTextColor(getColor(R.color.mainColor));
                fragmentTransaction.show(mFragments[4]).commit();
                break;
        }
    }

    /**
     * Sends the stored user code and regId, signed with the current time string, under code 1. If
     * "userCode" is present but "regId" is missing, getString throws after userCode is set, so the
     * request goes out with the code and an empty regId.
     */
    private void checkLogin() {
        String str = MyCommon.get_sp(BaseTabActivity.this, "FrontUser", "data_str");
        String userCode = "";
        String regId = "";
        try {
            JSONObject object = new JSONObject(str).getJSONObject("userAppInfo");
            userCode = object.getString("userCode");

            regId = object.getString("regId");
            Log.e("regId:", regId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String timeStr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timeStr);
        String os = OSUtils.getOSName();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timeStr", timeStr);
            jsonObject.put("sign", sign);
            jsonObject.put("userCode", userCode);
            jsonObject.put("os", os);
            jsonObject.put("regId", regId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String httpurl = MyCommon.getHttpUrl("User/CheckLogin");
        com_post_data_json_hidden(httpurl, jsonObject, 1);
    }

    /**
     * Same payload as checkLogin except that regId comes from getToken. Code 3 makes
     * receive_data_json replace the whole stored user record with the response data.
     */
    private void updateRegId() {
        String str = MyCommon.get_sp(BaseTabActivity.this, "FrontUser", "data_str");
        String userCode = "";
        try {
            JSONObject object = new JSONObject(str).getJSONObject("userAppInfo");
            userCode = object.getString("userCode");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String timeStr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timeStr);
        String os = OSUtils.getOSName();

        String regId = getToken();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timeStr", timeStr);
            jsonObject.put("sign", sign);
            jsonObject.put("userCode", userCode);
            jsonObject.put("os", os);
            jsonObject.put("regId", regId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String httpurl = MyCommon.getHttpUrl("User/UpdateRegId");
        com_post_data_json_hidden(httpurl, jsonObject, 3);
    }

    //应用更新
    private void checkUpdate() {
        // Needs no user data. The URL is built from getApiHost directly rather than through
        // getHttpUrl, and the fixed app name is sent under "name". Code 2 routes the reply to the
        // version comparison.
        String timeStr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timeStr);
        String os = OSUtils.getOSName();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timeStr", timeStr);
            jsonObject.put("sign", sign);
            jsonObject.put("name", "乐庭关爱");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String httpurl = MyCommon.getApiHost + "Version/GetByName";
        com_post_data_json_hidden(httpurl, jsonObject, 2);
    }


    /**
     * Posts without a loading indicator. A reply with "error" 0 passes its "data" object and the
     * code to receive_data_json, and a non-zero reply toasts its "message". A missing key, or a
     * "data" value that is not a JSONObject and fails the cast, throws into the empty catch and is
     * dropped.
     */
    protected void com_post_data_json_hidden(String http_url, JSONObject jsonObject, int i) {
        final int which = i;
        final String httpurl = http_url;
        //取得json数据
        Log.d(httpurl, jsonObject.toString());

        JsonRequest<JSONObject> request = new MyJsonRequest(Request.Method.POST, httpurl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(httpurl, "response222 -> " + response);
                try {
                    int errornum = response.getInt("error");
                    if (errornum == 0) {
                        JSONObject object = (JSONObject) response.get("data");
                        receive_data_json(object, which);
                    } else {
                        Toast.makeText(BaseTabActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e1) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts show the Volley error message as a toast.
                Log.e(httpurl, error.getMessage(), error);
                try {
                    Toast.makeText(BaseTabActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        });

        //设置超时与重试
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1f));
        // DefaultRetryPolicy(500000, 1, 1f) waits 500 000 ms on the first try, and the one retry's
        // timeout grows by the multiplier to 1 000 000 ms.
        mainQueue.add(request);

    }

    //提示框
    public void prevent(String stringtext) {
        // Shows a dialog that has only a title and no buttons, and that back presses and outside
        // taps cannot close; the dialog reference is not kept.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(stringtext);
        builder.setCancelable(false);
        builder.show();

    }

    /**
     * Dispatches on the request code: 1 may force a logout, 2 may offer an update, 3 stores the
     * user record. Any other code does nothing.
     */
    protected void receive_data_json(JSONObject jsonObjectData_hidden, int i) {
        final JSONObject jsonObjectData = jsonObjectData_hidden;
        final int which = i;


        try {
            if (which == 1) {
                // When "loginOut" is absent, getBoolean throws into the catch and no dialog
                // appears.
                Boolean IsloginOut = jsonObjectData.getBoolean("loginOut");
                if (IsloginOut) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setTitle("提示").setMessage("账户已在其它设备登录，您被迫下线")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, int which) {
                                    // Clears the stored user record before opening the login
                                    // screen, so that screen starts with no user data.
                                    dialog.dismiss();
                                    xj_AM_Base.getScreenManager().popAllActivity();
                                    MyCommon.clear_sp(BaseTabActivity.this, "FrontUser");
                                    //页面跳转至denglu页面
                                    Intent intent = new Intent(BaseTabActivity.this, denglu_ac.class);
                                    startActivity(intent);
                                }
                            });
                    CustomDialog dialog = builder.CreateOk();
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //自动检测更新
        if (which == 2) {
            try {
                String currentVersion = jsonObjectData.getString("version");
                //下载地址
                String download_url = jsonObjectData.getString("url");
                //将项目的版本名与接口返回的版本名进行比较，如果比当前项目版本高，即提示有新版本
                if (MyCommon.checkVersionNameDaxiao(currentVersion, DownLoadApk.getVersion(this)) == 1) {
                    // 需要升级
                    //下载文件名
                    String file_name = download_url.substring(download_url.lastIndexOf("/") + 1);
                    //文件名URL编码
                    file_name = URLEncoder.encode(file_name, "UTF-8");
                    //转好的地址
                    installApkUrl = download_url.substring(0, download_url.lastIndexOf("/") + 1) + file_name;
                    //显示更新提示框
                    showDownDialog("是否升级到v" + currentVersion, "立即更新", installApkUrl, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Writes synchronously with commit. If the returned userAppInfo carries a non-empty regId,
        // later resumes skip push setup.
        if (which == 3) {
            try {
                SharedPreferences sPreferences_fu = this.getSharedPreferences(
                        "FrontUser", MODE_PRIVATE);
                SharedPreferences.Editor editor_fu = sPreferences_fu.edit();
                editor_fu.putString("data_str", jsonObjectData.toString());
                editor_fu.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    //更新提示
    private void showDownDialog(String title, String text, String url, int flag) {
        View view = LayoutInflater.from(this).inflate(R.layout.down_load_apk_layout, null);
        close = (ImageView) view.findViewById(R.id.close);
        downHint = (TextView) view.findViewById(R.id.down_hint);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        downLoad = (Button) view.findViewById(R.id.down_load);
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.custom_dialog2).setView(view).create();
        dialog.setCancelable(false);
        downLoad.setText(text);
        downHint.setText(title);
        //点击更新 判断应用更新功能flag
        downLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled while downloading so a second tap cannot start a parallel
                // download.
                if (flag == 1) {
                    downHint.setText("正在更新中，请稍后...");
                    downLoad.setText("下载中...");
                    downLoad.setEnabled(false);
                    progress.setVisibility(View.VISIBLE);
                    // The callbacks may come from any thread, so each view update is posted with
                    // runOnUiThread.
                    DownLoadApk.downLoad(url, new IDownLoad() {
                        @Override
                        public void setMax(final long maxLength) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The cast to int truncates lengths above Integer.MAX_VALUE,
                                    // about 2 GB.
                                    progress.setMax((int) maxLength);
                                }
                            });
                        }

                        @Override
                        public void downLoading(final int currentLength) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progress.setProgress(currentLength);
                                }
                            });
                        }

                        @Override
                        public void downSuccess() {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    // Replaces the progress dialog with an install dialog; its
                                    // empty url is never read, because the install branch ignores
                                    // url.
                                    showDownDialog("下载完成", "立即安装", "", 2);
                                }
                            });
                        }

                        @Override
                        public void downFail(final String msg) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                    // Offers a retry that downloads installApkUrl again.
                                    showDownDialog("更新失败", "继续更新", installApkUrl, 1);
                                }
                            });
                        }

                        @Override
                        public void showDownHint(final String msg) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                } else {
                    //安装apk
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= 24) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        //7.0及以上需要进行转换
                        intent.setDataAndType(FileProvider.getUriForFile(BaseTabActivity.this, "com.obdelia.shop.FILE_PROVIDER_PATHS", new File(Environment.getExternalStorageDirectory(), "ltshop.apk")),
                                "application/vnd.android.package-archive");
                    } else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "ltshop.apk")),
                                "application/vnd.android.package-archive");
                    }
                    startActivity(intent);
                    dialog.dismiss();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }

        });
        // Shows the dialog only if it is not already on screen.
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    @Override
    public void onBackPressed() {
        // Cancels every notification this app has posted, then brings up the home screen instead
        // of finishing, so this activity stays in its task.
        NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }

    /**
     * Chooses the push path from the OS name: "huawei" fetches a token on a thread, while "xiaomi"
     * and "other" register with MiPush only from the main process. Called from onResume when no
     * regId is stored, and after every requested permission is granted.
     */
    private void initPushSdk() {
        Log.e("Device Name", OSUtils.getOSName());
        //华为
        if (OSUtils.getOSName().equals("huawei")) {
            getHuaweiToken();
        }
        //小米
        if (OSUtils.getOSName().equals("xiaomi") && shouldInit()) {
            MiPushClient.registerPush(this, xiaomi_APP_ID, xiaomi_APP_KEY);
        }
        //兼容其他
        if (OSUtils.getOSName().equals("other") && shouldInit()) {
            MiPushClient.registerPush(this, xiaomi_APP_ID, xiaomi_APP_KEY);
        }

    }

    private void getHuaweiToken() {
        // The HmsInstanceId token call blocks, so it runs on a new thread. It only stores the
        // token and does not upload it.
        new Thread() {
            @Override
            public void run() {
                try {
                    huawei_token = HmsInstanceId.getInstance(BaseTabActivity.this).getToken(huawei_appid, "HCM");
                    Log.e("huawei_token", huawei_token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * True only when an entry for this pid has the bare package name as its process name, so
     * secondary processes of the app, whose names carry a suffix, return false and skip
     * registration.
     */
    private boolean shouldInit() {
        android.app.ActivityManager am = ((android.app.ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<android.app.ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (android.app.ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Static so code without an activity instance can re-register; it always uses the application
     * context.
     */
    public static void reInitPush(Context ctx) {
        MiPushClient.registerPush(ctx.getApplicationContext(), xiaomi_APP_ID, xiaomi_APP_KEY);
    }

    /**
     * "other" shares the MiPush token because initPushSdk registers MiPush for it too; any other
     * OS name yields "", so nothing is uploaded.
     */
    private String getToken() {
        if (OSUtils.getOSName().equals("huawei")) {
            return huawei_token;
        } else if (OSUtils.getOSName().equals("xiaomi")) {
            return xiaomi_token;
        } else if (OSUtils.getOSName().equals("other")) {
            return xiaomi_token;
        } else {
            return "";
        }
    }

    /**
     * 权限设置
     */
    private void initPermission() {
        mPermissionList.clear();//清空没有通过的权限
        //逐个判断你要的权限是否已经通过
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);//添加还未授予的权限
            }
        }
        //申请权限，申请了多个就全部申请
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only code 100 is handled. Any single denial opens the settings dialog, and otherwise
        // push setup runs. An empty grantResults, as when the request is interrupted, counts as
        // all granted.
        if (mRequestCode == requestCode) {
            boolean hasPermissionDismiss = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            if (hasPermissionDismiss) {
                //如果有没有被允许的权限
                showPermissionDialog();//跳转到系统设置权限页面，或者直接关闭页面
            } else {
                //全部权限通过，可以进行下一步操作。。。。
                initPushSdk();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //此处为得到焦点的view，不一定是EditText
            View v = getCurrentFocus();
            if (isHideInput(v, ev)) {
                HideSoftInput(v.getWindowToken());
                //软键盘消失后把焦点内容清除
                v.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判定是否需要隐藏
     */
    private boolean isHideInput(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            //获取输入框当前的location位置
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                //点击位置如果是EditTextkon件的区域，则不需要隐藏
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏软键盘
     */
    private void HideSoftInput(IBinder token) {
        // A null window token is skipped. HIDE_NOT_ALWAYS leaves a keyboard that was shown with
        // SHOW_FORCED on screen.
        if (token != null) {
            InputMethodManager im =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 设置应用程序权限
     */
    private void showPermissionDialog() {
        // "设置" closes the dialog and opens this app's details page in system settings; "取消" only
        // closes it.
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(this)
                    .setMessage("已禁用权限，请手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();

                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Log.e("PackNameTAG", "onClick: " + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                        }
                    })
                    .create();
        }
        mPermissionDialog.show();
    }

    /**
     * 权限拒绝返回界面
     */
    private void cancelPermissionDialog() {
        mPermissionDialog.cancel();
    }

    /**
     * Shared by initPermission and onRequestPermissionsResult; it must differ from the 101 used in
     * onResume.
     */
    private final int mRequestCode = 100;
    //再按一次退出程序
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A second press within 2000 ms of the toast goes to the home screen rather than
        // finishing. Returning true consumes the key either way, so the base back handling does
        // not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 小乐设备相关--------
     */
    private void getData() {
        String timeStr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timeStr);
        String strJson = MyCommon.get_sp(BaseTabActivity.this, "FrontUser", "data_str");
        String FrontUserId = "";
        try {
            JSONObject jsonObj = new JSONObject(strJson);
            JSONObject userAppInfo = jsonObj.getJSONObject("userAppInfo");
            FrontUserId = userAppInfo.getString("userCode");
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("timeStr", timeStr);
            jsonData.put("sign", sign);
            jsonData.put("userCode", FrontUserId);
            jsonData.put("plateform", "shop");
        } catch (Exception e) {
            Log.e("btn_submit", e.getMessage());
        }

        String type = "UserDevice/GetInfoApp";

        String devices_base_url = MyCommon.getDeviceUrl(type);

        com_post_data_jsonObject(devices_base_url, jsonData, 1);
    }

    /**
     * Works like com_post_data_json_hidden but shows a loading view first and closes it through
     * the static CustomLoading.dis() on both success and failure. Exceptions in the reply handler
     * are printed rather than dropped.
     */
    public void com_post_data_jsonObject(String http_url, JSONObject jsonObject, int i) {
        final int which = i;
        final String httpurl = http_url;

        //取得json数据
        Log.d(httpurl, jsonObject.toString());
        final CustomLoading customLoading = CustomLoading.init(mContext, true);
        customLoading.show_rect();
        JsonRequest<JSONObject> request = new MyJsonRequest(Request.Method.POST, httpurl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(httpurl, "response1122：Base -> " + response);
                CustomLoading.dis();
                try {
                    int errornum = response.getInt("error");
                    if (errornum == 0) {
                        JSONObject aData = response.getJSONObject("data");
                        receive_data_jsonObject(aData, which);
                    } else {
                        Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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

        //设置超时与重试
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1f));
        mainQueue.add(request);

    }

    /**
     * A missing "xiaoLeObj" throws before the assignment, so the field and the bind code keep
     * their old values; the caller's catch prints the exception. isBind 1 stores the device "sn"
     * in the application object, and any other value stores "". If isBind is 1 but "device" is
     * missing, the exception leaves the bind code unchanged.
     */
    protected void receive_data_jsonObject(JSONObject aData, int i) throws JSONException {
        jsonObjectData = aData.getJSONObject("xiaoLeObj");
        Log.e("返回数据--》", String.valueOf(aData));
        //设置一个全局变量绑定标志，判断该用户是否小乐设备绑定关系
        MyApplication myApplication = (MyApplication) BaseTabActivity.this.getApplication();
        int j = jsonObjectData.getInt("isBind");
        if (j == 1) {
            Log.i("返回数据--》", "receive_data_jsonObject: "+jsonObjectData.getJSONObject("device").getString("sn"));
            //设置小乐设备绑定标识
            myApplication.setXiaoleBindCode(jsonObjectData.getJSONObject("device").getString("sn"));
        } else {
            myApplication.setXiaoleBindCode("");
        }
    }

    /*
     * 内部类/方法
     *
     * */
    class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.one_layout:
                    setChioceItem(0);
                    break;
                case R.id.two_layout:
                    setChioceItem(1);
                    break;
                case R.id.three_layout:
                    setChioceItem(2);
                    break;
                case R.id.fourth_layout:
                    setChioceItem(3);
                    break;
                case R.id.shopping_layout:
                    setChioceItem(4);
                    break;
                default:
                    break;
            }
        }

    }
}
