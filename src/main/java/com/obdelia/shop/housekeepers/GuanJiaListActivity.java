/*
 * Shows a web page for choosing a housekeeper and feeds it the user's location. onCreate loads the
 * page with a JavaScript bridge named "Android", then quanXian warns when GPS is off and starts
 * Baidu location once fine-location permission is granted, asking for it first when needed. Only
 * the first location fix is passed to the page through resultLatLng. The page can call openAddress
 * to pick a place on SelectAddress, whose returned coordinates replace the stored ones and reach
 * the page the same way. sendResult ends the screen with the page's choice in the "data" extra.
 */
package com.obdelia.shop.housekeepers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obdelia.shop.R;
import com.obdelia.shop.myApplication.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class GuanJiaListActivity extends AppCompatActivity {
    private ImageButton headerBack;
    private TextView headerTitle;
    private WebView webView;
    private String Loginnum;
    /**
     * Both start at 0.0 (latitude by Java's field default), so openAddress before any fix or pick
     * sends "0.0" for each.
     */
    private double latitude, longitude = 0.0;
    /**
     * Cleared on the first fix, so later fixes from the periodic scan change neither the stored
     * coordinates nor the page.
     */
    private boolean isFirstLoc = true;
    /**
     * Stays null unless permission was granted and location started, which is why onDestroy checks
     * it.
     */
    LocationClient locationClient = null;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.headerBack) {
                finish();
            }
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guan_jia_list);
        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("选择管家");
        Loginnum = ((MyApplication) getApplication()).getLoginnum();
        webView = (WebView) findViewById(R.id.guanJiaList);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(GuanJiaListActivity.this), "Android");
        webView.loadUrl("file:///android_asset/www/Itcarev5/html/my/housekeepersAdmin/guanJiaList/guanJiaList.html");
        // after the WebView is there: a fix may arrive as soon as location starts
        quanXian();
    }

    public void quanXian(){
        //检测是否打开位置信息
        LocationManager locationManager
                = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only warns; the permission check and the location start below still run.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Log.e("未打开位置开关","去开启");
            Toast.makeText(getApplicationContext(), "请打开位置信息提高准确度", Toast.LENGTH_LONG).show();
        }
        //判断定位权限是否开启,低于安卓6.0的版本同意安装就说明有权限了
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            Log.e("未开启定位权限","去开启");
            //第一个参数是上下文，第二个参数是String数组，第三个参数是请求码
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);
        }else{
            //开启了定位权限后执行操作
            initLocationOption();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,@NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            // An empty grantResults, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initLocationOption();
            } else {
                Toast.makeText(this, "未开启定位权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
            }
        }
    }
    private void initLocationOption() {
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        locationClient.registerLocationListener( new GuanJiaListActivity.MyLocationListener() ); //注册监听函数
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //可选，设置定位模式，默认高精度 LocationMode.Hight_Accuracy：高精度； LocationMode. Battery_Saving：低功耗； LocationMode. Device_Sensors：仅使用设备；
        option.setCoorType("bd09ll"); //可选，设置返回经纬度坐标类型，默认gcj02 gcj02：国测局坐标； bd09ll：百度经纬度坐标； bd09：百度墨卡托坐标； 海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        // Asks for a fix every 1000 ms, but because of isFirstLoc only the first one reaches the
        // page.
        option.setScanSpan(1000); //可选，设置发起定位请求的间隔，int类型，单位ms
        option.setIsNeedAddress(true); //可选，设置是否需要地址信息，默认不需要
        option.setIsNeedLocationDescribe(true); //可选，设置是否需要地址描述
        option.setIgnoreKillProcess(false); //可选，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.setIsNeedLocationPoiList(true); //可选，设置是否需要周边POI信息，默认不需要
        option.setOpenGps(true); //可选，默认false，设置是否使用gps
        option.setOpenAutoNotifyMode(); //可选，开启自动回调模式
        option.setOpenAutoNotifyMode(3000,1,1);
        locationClient.setLocOption(option); //声明LocationClient类实例并配置定位参数
        locationClient.start();
    }

    //接受选择地址数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String lat = data.getStringExtra("lat");
                    String lon = data.getStringExtra("lon");
                    // Needs both extras as numeric strings; a missing or non-numeric one makes
                    // parseDouble throw.
                    latitude = Double.parseDouble(lat);
                    longitude = Double.parseDouble(lon);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("lat",lat);
                        object.put("lon",lon);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    // The JSON text is wrapped in single quotes, so the page receives a string:
                    // {"lat":"30.5","lon":"114.3"} becomes
                    // javascript:resultLatLng('{"lat":"30.5","lon":"114.3"}'); values are strings
                    // in both paths.
                    String messageJs = "javascript:resultLatLng('"+object+"')";
                    webView.loadUrl(messageJs);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    //百度定位监听
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (isFirstLoc) {
                isFirstLoc = false;
                // Coordinates come in bd09ll, the type set in initLocationOption.
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                float radius = location.getRadius();    //获取定位精度，默认值为0.0f
                String coorType = location.getCoorType();
                //获取经纬度坐标类型，以LocationClientOption中设置过的坐标类型为准
                int errorCode = location.getLocType();
                //获取定位类型、定位错误返回码，具体信息可参照类参考中BDLocation类中的说明
                //打印日志
                Log.e("获取纬度信息:", String.valueOf(latitude));
                Log.e("获取经度信息:", String.valueOf(longitude));
                Log.e("获取定位精度:", String.valueOf(radius));
                Log.e("获取定位类型、定位错误返回码:", String.valueOf(errorCode));
                JSONObject object = new JSONObject();
                try {
                    object.put("lat",String.valueOf(latitude));
                    object.put("lon",String.valueOf(longitude));
                }catch (JSONException e){
                    e.printStackTrace();
                }
                String messageJs = "javascript:resultLatLng('"+object+"')";
                webView.loadUrl(messageJs);
            }
        }
    }
    /**
     * Its methods are called from page JavaScript under the name "Android" and read the activity's
     * fields directly; the one Intent is reused, so if openAddress ran first, the result from
     * sendResult also carries its class and lat/lon extras.
     */
    private class WebAppInterface {
        Context context;
        Intent intent = new Intent();
        public WebAppInterface(Context c) {
            this.context = c;
        }
        @JavascriptInterface
        public String getLoginnum(){
            return Loginnum;
        }
        @JavascriptInterface
        public void openAddress(){
            intent.setClass(context, SelectAddress.class);
            // The picker gets the current coordinates: the last pick, the first fix, or 0.0 if
            // neither has happened.
            intent.putExtra("lat",String.valueOf(latitude));
            intent.putExtra("lon",String.valueOf(longitude));
            // Request code 1 is handled in onActivityResult, which updates latitude and longitude
            // and passes them to the page.
            startActivityForResult(intent,1);
        }
        @JavascriptInterface
        public void sendResult(String data){
            intent.putExtra("data",data);
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
