/*
 * Shows the logged-in account's recorded track on a Baidu map, along with the device's own first
 * location fix. onCreate posts a Volley request for track points, then sets up the location
 * client. The client starts only once fine-location permission is held, either at once in quanXian
 * or later in onRequestPermissionsResult. The response handler converts each point, draws time
 * labels, start and end markers and a polyline, and stores the last point in ll, lat and lon. The
 * location listener reads lat and lon to decide whether the first fix should show the device
 * position. onDestroy stops the queue and the client, then destroys the map view.
 */
package com.obdelia.shop.zhiXiang;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.obdelia.shop.R;
import com.obdelia.shop.common.CustomLoading;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.myApplication.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//运动轨迹
public class GuiJiActivity extends Activity {
    protected Context mContext;

    //====接口网络请求
    private RequestQueue mainQueue;

    private ImageButton headerBack;     //标题返回按钮
    private TextView headerTitle;       //标题显示

    /**
     * Shared holder for the start and end icons; it is reassigned before each myMarker call, so it
     * only ever holds the last icon used.
     */
    BitmapDescriptor bitmap = null;

    /**
     * Account read from MyApplication in onCreate and sent as the "phone" field of the track
     * request.
     */
    private String Loginnum;

    //====百度地图相关
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    public LocationClient mLocationClient = null;
    /**
     * Created with the activity so it exists before onCreate registers it with the location
     * client.
     */
    private MyLocationListener myLocationListener = new MyLocationListener();
    /**
     * Cleared on the first non-null fix, so the fixes that keep arriving every 1000 ms never move
     * the camera again.
     */
    private boolean isFirstLoc = true;
    /**
     * Both zero means no track end point is known. The track reply sets them to the last point's
     * unconverted values, or to zero when the track is empty. Otherwise the first location fix
     * sets them.
     */
    public double lat, lon;//纬度,经度
    /**
     * Camera target shared by both handlers: the last converted track point, or the first fix when
     * no track end point is known.
     */
    LatLng ll = null;


    /**
     * Starts the track request before the location client exists, so the response and the first
     * location fix can arrive in either order. Both handlers share ll, lat and lon. The first fix
     * centres the camera, and a track reply then moves it to the track's last point.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gui_ji);

        mContext=this;
        // One queue per activity; onDestroy stops it so pending replies are not delivered after
        // the screen closes.
        mainQueue = Volley.newRequestQueue(this);

        //获取MyApplication传递数据
        Loginnum = ((MyApplication) getApplication()).getLoginnum(); //用户账号

        //标题栏相关
        headerBack = findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle=findViewById(R.id.headerTitle);
        headerTitle.setText("运动轨迹");

        //获取地图控件引用
        mMapView = findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        //设置地图样式
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//普通地图
        //开启定位图层（区分红点和箭头）
        mBaiduMap.setMyLocationEnabled(true);

        //获取运动轨迹列表
        selectGuiJi();

        //======实例化LocationClient类；注册监听函数
        mLocationClient = new LocationClient(getApplicationContext());
        //注册监听函数
        mLocationClient.registerLocationListener(myLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        //可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);
        //可选，默认false,设置是否使用gps
        option.setScanSpan(1000);
        //可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的
        mLocationClient.setLocOption(option);

        //判断定位权限
        quanXian();
    }


    //获取运动轨迹列表
    private void selectGuiJi() {
        // The body carries timestr, sign and phone. If a put fails, the exception is only printed
        // and the request still goes out with the fields set so far.
        String timeStr = MyCommon.getTimestr();      //获取时间戳
        String Sign = MyCommon.getSignOld(timeStr);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timestr", timeStr);
            jsonObject.put("sign", Sign);
            jsonObject.put("phone", Loginnum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        com_post_data_json(MyCommon.getHttpUrlOld("api/ToGWatch/ListLatLon5ByPhone"), jsonObject, 1);
    }

    //请求轨迹数据并绘制到地图上
    public void com_post_data_json(final String httpurl, final JSONObject jsonObject, final int ac) {
        // Logs the request body, using the URL as the log tag.
        Log.d(httpurl, jsonObject.toString());
        JsonRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, httpurl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObj) {
                        // The loading indicator is dismissed on both the success and the error
                        // paths.
                        CustomLoading.dis();
                        try {
                            //先判断是否程序错误
                            int error = jsonObj.getInt("Error");
                            if (error == 0) { //无错误执行
                                List<LatLng> latLngs=new ArrayList<>();
                                JSONArray  dataArray = (JSONArray) jsonObj.get("Data");    //数组的数组---经纬度
                                // Only the first element of Data is read; an empty Data array
                                // throws here and lands in the parse-failure catch.
                                JSONObject  dataObj = dataArray.getJSONObject(0);    //获取数组里的对象
                                // optJSONArray gives null when the key is missing or not an array.
                                // The length() call below then throws, which the catch turns into
                                // the parse-failure toast.
                                JSONArray jsonArray = dataObj.optJSONArray("ListToGWatchLatLon");  //获取经纬度数组

                                Log.e("jsonArray",String.valueOf(jsonArray));
                                if (jsonArray.length() > 0){
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject latlngObj = jsonArray.getJSONObject(i);
                                        // Lat and Lon arrive as strings. A non-numeric value
                                        // throws into the catch, and any overlays already added
                                        // for earlier points stay on the map.
                                        double latNum = Double.parseDouble(latlngObj.getString("Lat"));  //纬度
                                        double lonNum = Double.parseDouble(latlngObj.getString("Lon"));  //经度
                                        Log.e("循环", String.valueOf(latNum));

                                        // ll is overwritten on every pass, so after the loop it
                                        // holds the last converted point, which becomes the camera
                                        // target.
                                        ll = new LatLng(latNum, lonNum);
                                        CoordinateConverter converter = new CoordinateConverter()
                                                .from(CoordinateConverter.CoordType.COMMON)
                                                .coord(ll);
                                        ll = converter.convert();

                                        String times=latlngObj.getString("Time");   //时间
                                        timesShow(ll,times);    //添加时间标记
                                        // For a one-point track, i is both 0 and length-1, so the
                                        // start and end markers are stacked on the same spot.
                                        if(i==0){
                                            //起始点
                                            bitmap = BitmapDescriptorFactory
                                                    .fromResource(R.drawable.icon_st);
                                            myMarker(ll,bitmap);
                                        }
                                        if (i==jsonArray.length()-1){    //当前最后一个点为终点
                                            // Stores the unconverted values. Their being non-zero
                                            // tells the location listener that a track end exists,
                                            // so it will not replace ll with the device position.
                                            lat=latNum;
                                            lon=lonNum;
                                            //终点
                                            bitmap = BitmapDescriptorFactory
                                                    .fromResource(R.drawable.icon_en);
                                            myMarker(ll,bitmap);
                                        }
                                        latLngs.add(ll);
                                    }
                                    Log.e("集合", String.valueOf(latLngs));
                                    PolylineOptions ooPolyline = new PolylineOptions().width(10)
                                            .color(0xAAFF0000).points(latLngs);
                                    mBaiduMap.addOverlay(ooPolyline);
                                    // Centres on the last point at zoom 15. If the first fix came
                                    // earlier and already moved the camera, this moves it again to
                                    // the track end.
                                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, 15));
                                }else {
                                    // Reset to zero so that a first fix arriving later shows the
                                    // device location instead.
                                    lat=0;
                                    lon=0;
                                    Toast.makeText( GuiJiActivity.this,"暂无历史轨迹",Toast.LENGTH_LONG).show();
                                }

                            } else {
                                // A non-zero Error only shows and logs the server's Message; lat
                                // and lon keep their defaults.
                                Toast.makeText(GuiJiActivity.this, jsonObj.getString("Message"), Toast.LENGTH_SHORT).show();
                                Log.e("message", jsonObj.getString("Message"));
                            }
                        } catch (Exception e) {
                            Log.e(httpurl, "轨迹数据解析失败", e);
                            Toast.makeText(GuiJiActivity.this, "轨迹数据解析失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(httpurl, volleyError.getMessage(), volleyError);
                CustomLoading.dis();
                Toast.makeText(GuiJiActivity.this, volleyError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // Each attempt waits up to 500000 ms with one retry, and the 1.0 backoff multiplier keeps
        // the same timeout for the retry.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        mainQueue.add(jsonObjectRequest);
    }
    //添加标记点
    private void myMarker(LatLng latLng,BitmapDescriptor bite) {
        //定义Maker坐标点
        LatLng point = latLng;
//构建Marker图标
        BitmapDescriptor bitmap = bite;
//构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
//在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
    }

    //通过百度地图添加纯文字标签
    private void timesShow(LatLng latLng,String Times){
        // Adds one text overlay per track point, showing its Time string at that coordinate.
        LatLng llText = latLng;
//构建文字Option对象，用于在地图上添加文字
        TextOptions textOption1 = new TextOptions()
                .text(Times) //文字内容
                .bgColor(0xAAFFFF00) //背景色
                .fontSize(24) //字号
                .fontColor(0xFFFF00FF) //文字颜色
                .rotate(0) //旋转角度
                .position(llText);
//在地图上添加该文字对象并显示
        mBaiduMap.addOverlay(textOption1);
    }

    //======判断位置权限
    public void quanXian(){

        // A disabled GPS provider only produces a warning toast; the permission check and start
        // still go ahead.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!ok) {
            Log.e("未打开位置开关", "去开启");
            Toast.makeText(getApplicationContext(), "请打开位置信息提高准确度", Toast.LENGTH_LONG).show();
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //如果没有权限,会自动弹窗给应用授权,请求位置权限
            Log.e("未开启定位权限", "去开启");
            // The request code 200 is what onRequestPermissionsResult matches to start the client.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);
        } else {
            mLocationClient.start();
        }
    }

    //======接收系统返回的权限请求结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            // An empty grantResults array, as when the request is interrupted, is treated as
            // denied.
            boolean flag = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (flag) {
                mLocationClient.start();
            } else {
                Toast.makeText(this, "未开启定位权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
            }
        }
    }

    //======定位监听
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.e("location", String.valueOf(location));
            // mMapView is null after onDestroy, so any fix delivered late is ignored.
            if (location == null || mMapView == null) {
                return;
            }
            //======LocationData类定位数据(位置、时间、方向)
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();

            if (isFirstLoc) {
                Log.e("第一次", String.valueOf(isFirstLoc));
                isFirstLoc = false;
                mBaiduMap.getMaxZoomLevel();
                //如果没有运动轨迹，在地图上显示当前位置信息
                if (lon == 0 && lat == 0) {
                    ll = new LatLng(location.getLatitude(), location.getLongitude());
                    lat=location.getLatitude();
                    lon=location.getLongitude();
                    //======显示当前位置
                    mBaiduMap.setMyLocationData(locData);
                    Log.e("当lat等于0时：", String.valueOf(lat));
                    Log.e("当lon等于0时：", String.valueOf(lon));
                }
                // When a track end was already stored, ll still holds that converted point, so the
                // camera goes to the track end and no my-location data is set.
                MapStatusUpdate MapStatusUpdate1 = MapStatusUpdateFactory.newLatLngZoom(ll, 15);
                //移动地图至该点并缩放
                mBaiduMap.animateMapStatus(MapStatusUpdate1);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    //继承重写销毁方法
    @Override
    protected void onDestroy() {
        // Teardown stops network and location delivery first, then destroys the map. Setting
        // mMapView to null makes late location callbacks return early.
        mainQueue.stop();
        //停止定位服务
        mLocationClient.stop();
        //禁用图层（区分红点和箭头）
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    /**
     * Shared by the header back button; any other view id falls through and does nothing.
     */
    public View.OnClickListener clickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //返回键
                case R.id.headerBack:
                    finish();
                    break;
            }
        }
    };
}
