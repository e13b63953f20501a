/*
 * Lets the user place a circular fence on a Baidu map and submit its centre, radius and address to
 * the server. The starting centre and radius come from the launching intent. Once location
 * permission is granted, the first fix from the location listener centres the map, draws the
 * marker and circle, and picks the add or edit endpoint; only then does it attach the map-drag and
 * seek-bar listeners. Each finished map drag reverse-geocodes the new centre, which replaces lat
 * and lon and fills the address text, while the seek bar resizes mRadius. The confirm button posts
 * everything through Volley and, on success, returns the values to the caller and finishes.
 */
package com.obdelia.shop.zhiXiang;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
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
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.obdelia.shop.R;
import com.obdelia.shop.common.CustomLoading;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.myApplication.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeiLanSetActivity extends Activity {
    /**
     * Volley queue that carries the submit request; it is stopped first in onDestroy.
     */
    private RequestQueue mainQueue;
    protected Context mContext;
    //回退按钮
    private ImageButton headerBack;
    //标题
    private TextView headerTitle;
    //保存本机号
    private String Loginnum;
    private TextView addressTextView, startTextView;
    private SeekBar seekBar;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private GeoCoder mSearch;
    private ImageButton queDing;
    /**
     * url stays null until the first location fix chooses the add or edit endpoint; address holds
     * the text last submitted and is handed back to the caller on success.
     */
    private String url, address;
    /**
     * Fence radius in kilometres as exchanged with the caller and the server; mRadius holds the
     * same size in metres.
     */
    private Double Distance;
    //经纬度
    public double lat;
    public double lon;

//    定位申请
    public LocationClient mLocationClient = null;
    private MyLocationListener myLocationListener = new MyLocationListener();
    //第一次定位
    private boolean isFirstLoc = true;
    /**
     * Radius in metres read by drawCircle and tj_json; set from the intent, then from the seek bar
     * progress.
     */
    private int mRadius =0;

    LatLng ll = null;
    BitmapDescriptor bitmap = null;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Confirm submits the fence; the button is shown once permission is granted or a
            // lookup succeeds, and hidden again when a reverse geocode fails.
            if (view.getId() == R.id.queDing) {
                tj_json();
            }
            if (view.getId() == R.id.headerBack) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wei_lan_set);

        mContext = this;

        //请求队列实例
        mainQueue = Volley.newRequestQueue(this);
        //获取本机号
        Loginnum = ((MyApplication) getApplication()).getLoginnum();

        //绑定按钮
        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("电子围栏");

        addressTextView = (TextView) findViewById(R.id.address);
        startTextView = (TextView) findViewById(R.id.startJuLi);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        queDing = (ImageButton) findViewById(R.id.queDing);
        queDing.setOnClickListener(clickListener);

        //获取上一个界面传入的信息
        Intent intent = getIntent();
        // The lat, lon and Distance extras must be present numeric strings, otherwise parseDouble
        // throws and the activity fails in onCreate.
        lat =  Double.parseDouble(intent.getStringExtra("lat"));
        lon =  Double.parseDouble(intent.getStringExtra("lon"));
        Log.e("获取到的lat",String.valueOf(lat));
        Log.e("获取到的lon",String.valueOf(lon));

        //设置默认圆形范围
        Distance =   Double.parseDouble(intent.getStringExtra("Distance"));
        //根据公里转换成米
        mRadius =(int)(Distance * 1000);
        startTextView.setText(String.valueOf(mRadius)+"m");
        // No change listener is attached yet, so this only positions the bar; ProgressBar clamps
        // the value to the bar's maximum, while mRadius keeps the unclamped figure.
        seekBar.setProgress(mRadius); //设置默认范围

        //初始化地图
        mMapView = (MapView) findViewById(R.id.bmapView);
        // 获取百度地图对象
        mBaiduMap = mMapView.getMap();
        //设置为普通地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        //定位客户端的设置
        mLocationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);//设置是否需要地址信息，默认为无地址
        option.setOpenGps(true);//设置是否打开gps进行定位
        // With a non-zero span, fixes keep arriving about every second while the client runs,
        // which is why the listener needs isFirstLoc to run its setup once.
        option.setScanSpan(1000);//设置发起定位请求的间隔时间，ms
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(myLocationListener);

        //判断是否开启位置服务
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, and a disabled provider just triggers a warning;
        // location still starts.
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps) {
            Log.e("未打开位置开关", "去开启");
            //未打开位置开关，可能导致定位失败或定位不准，提示用户或做相应处理
            android.widget.Toast.makeText(getApplicationContext(), "请打开位置信息提高准确度", android.widget.Toast.LENGTH_LONG).show();
        }

        // Location starts and the confirm button appears here only when permission is already
        // held; otherwise onRequestPermissionsResult does both once the user grants request 200.
        if (ContextCompat.checkSelfPermission(WeiLanSetActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e("未开启定位权限", "去开启");
            ActivityCompat.requestPermissions(WeiLanSetActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);
        } else {
            mLocationClient.start();
            queDing.setVisibility(View.VISIBLE);
            android.widget.Toast.makeText(this, "已开启定位权限", android.widget.Toast.LENGTH_LONG).show();
        }
    }

    //判断是否设置成功
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 200 matches the request code used in onCreate; on denial the client never starts, so no
        // first fix arrives and the endpoint and listeners are never set up.
        if (requestCode == 200) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mLocationClient.start();
                queDing.setVisibility(View.VISIBLE);
            } else {
                android.widget.Toast.makeText(this, "未开启定位权限,请手动到设置去开启权限", android.widget.Toast.LENGTH_LONG).show();
            }
        }
    }

    //seekbar改变监听事件
    private void seekBarChange() {
        // Called only from the first location fix, so moving the bar before then redraws nothing.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // clear removes every overlay, so the marker has to be redrawn along with the
                // circle; skipping it would stack a new circle on top of the old ones.
                mBaiduMap.clear();
                // Progress is taken directly as metres: progress 800 draws an 800 m circle and
                // later submits a Distance of 0.8.
                mRadius = progress;
                startTextView.setText(String.valueOf(progress)+"m");
                myMarker();
                drawCircle();
            }
        });
    }
    //地图状态改变监听事件
    private void mapChange() {
        // Registered once from the first location fix; only the finish callback does real work,
        // the others just log.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                Log.e("地图状态改变前的lat",String.valueOf(lat));
                Log.e("地图状态改变前的lon",String.valueOf(lon));
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                Log.e("地图状态改变中的lat",String.valueOf(lat));
                Log.e("地图状态改变中的lon",String.valueOf(lon));
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                Log.i("3", "地图状态改变后");
                // Each finished drag gets a fresh GeoCoder, and the previous one is destroyed
                // first, so at most one is held at a time.
                if (mSearch != null) {
                    mSearch.destroy();
                }
                mSearch = GeoCoder.newInstance();
                mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                        // mMapView is nulled in onDestroy, so a result arriving after teardown is
                        // ignored.
                        if (mMapView == null) {
                            return;
                        }
                        // On failure the address text is set to the exact string that tj_json
                        // rejects, and the confirm button is hidden until a lookup succeeds.
                        if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                            String address = reverseGeoCodeResult.getAddress();
                            addressTextView.setText(address);
                            Log.e("地址", address);
                            LatLng ls = reverseGeoCodeResult.getLocation();
                            Log.e("ls", String.valueOf(ls));
                            //改变当前经纬度重新赋值
                            Log.e("地图状态改变后的lat",String.valueOf(lat));
                            Log.e("地图状态改变后的lon",String.valueOf(lon));

                            // The fence centre takes the point reported in the geocode result, not
                            // mapStatus.target directly.
                            lat = ls.latitude;
                            lon = ls.longitude;

                            Log.e("地图状态改变后重新定位的lat",String.valueOf(lat));
                            Log.e("地图状态改变后重新定位的lon",String.valueOf(lon));

                            //定位客户端开始定位
                            mLocationClient.start();
                            mBaiduMap.clear();
                            myMarker();
                            drawCircle();
                            queDing.setVisibility(View.VISIBLE);
                        } else {
                            Log.e("没有找到地址", "无地址");
                            addressTextView.setText("定位失败，暂无位置信息");
                            queDing.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                Log.e("mapStatus.target", String.valueOf(mapStatus.target));
                // The lookup is asynchronous; the address, centre and overlays change only when
                // onGetReverseGeoCodeResult runs.
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mapStatus.target));
            }
        });


    }

    //定位图标覆盖物
    private void myMarker() {
//          定义Maker坐标点
        LatLng point = new LatLng(lat, lon);
//          构建Marker图标
        bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);
//          构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
//          在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
    }
    //画电子围栏圆形
    private void drawCircle(){
        // Reads lat, lon and mRadius at call time, so callers update those fields before calling.
        LatLng point = new LatLng(lat, lon);
        OverlayOptions ooCircle = new CircleOptions().center(point)
                .radius(mRadius).fillColor(0x384D73B3)
                .stroke(new Stroke(3, 0x784D73B3));
        mBaiduMap.addOverlay(ooCircle);
    }

    /**
     * 重写onResume
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The MapView lifecycle has to be forwarded from the activity's own callbacks.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity停止时，执行
        mMapView.onPause();
    }
    /**
     * 重写onDestroy
     */
    @Override
    protected void onDestroy() {
        // Pending network work stops first, then the location client and the GeoCoder, before the
        // map view is destroyed.
        mainQueue.stop();
        //定位客户端停止开始定位
        mLocationClient.stop();
        if (mSearch != null) {
            mSearch.destroy();
            mSearch = null;
        }
        //关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // The location and geocode callbacks test this null to ignore anything that arrives late.
        mMapView = null;
        super.onDestroy();
    }
    //提交按钮触发事件
    private void tj_json() {
        String timestr = MyCommon.getTimestr();
        String sign =  MyCommon.getSignOld(timestr);

        address = addressTextView.getText().toString().trim();
        // An empty address or the failure text blocks the request; the user only gets a toast and
        // nothing is sent.
        if(address.equals("定位失败，暂无位置信息") || address.equals("")){
            android.widget.Toast.makeText(this, "获取地址信息失败，请检查定位权限是否开启", android.widget.Toast.LENGTH_LONG).show();
        }else{
            //将整型转化成double型
            double b =  mRadius ;
            // Metres back to kilometres as a double: an mRadius of 1500 gives a Distance of 1.5,
            // which is also what the result intent returns.
            Distance =  b/1000;
            Log.e("timestr", timestr);
            Log.e("sign", sign);
            Log.e("提交维度", String.valueOf(lat));
            Log.e("提交经度", String.valueOf(lon));
            Log.e("提交Distance", String.valueOf(Distance));
            // timestr and sign are built from the same timestamp, and phone is the login number
            // read in onCreate.
            JSONObject obj = new JSONObject();
            try {
                obj.put("timestr", timestr);
                obj.put("sign", sign);
                obj.put("phone", Loginnum);
                obj.put("lat", lat);
                obj.put("lon", lon);
                obj.put("distance", Distance);
                obj.put("address", address);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // url is assigned only by the first location fix: the add endpoint when the intent
            // gave 0,0, and the edit endpoint otherwise.
            Log.e("url",url);
            com_post_data_json(url, obj, 1);
        }
    }

    //volley提交
    public void com_post_data_json(final String httpurl, final JSONObject jsonObject, final int which) {
        Log.d(httpurl, jsonObject.toString());
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, httpurl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(httpurl, "response -> " + response);
                        CustomLoading.dis();
                        try {
                            // An Error of 0 means success; a missing Error or Message key throws
                            // and ends in the parse-failure toast.
                            if (response.getInt("Error") == 0) {
                                JSONArray obj = response.optJSONArray("Data");
                                Log.e("data", String.valueOf(obj));
                                // Results go back under the same keys the activity was started
                                // with, Distance in kilometres, together with the address.
                                Intent intent = new Intent();
                                intent.putExtra("lat",String.valueOf(lat));
                                intent.putExtra("lon",String.valueOf(lon));
                                intent.putExtra("Distance",String.valueOf(Distance));
                                intent.putExtra("address",String.valueOf(address));
                                setResult(RESULT_OK,intent);
                                finish();
                            } else {
                                android.widget.Toast.makeText(WeiLanSetActivity.this, response.getString("Message"), android.widget.Toast.LENGTH_SHORT).show();
                                Log.e("message", response.getString("Message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            android.widget.Toast.makeText(WeiLanSetActivity.this, "提交结果解析失败，请重试", android.widget.Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e(httpurl, volleyError.getMessage(), volleyError);
                        CustomLoading.dis();
                        android.widget.Toast.makeText(WeiLanSetActivity.this, volleyError.getMessage(), android.widget.Toast.LENGTH_SHORT).show();
                    }
                });
        // Each attempt may wait up to 500000 ms, and one retry is allowed.
        com.android.volley.RetryPolicy policy = new DefaultRetryPolicy(500000,
                1, 1.0f);
        jsonRequest.setRetryPolicy(policy);
        mainQueue.add(jsonRequest);
    }

    /**
     * Receives the periodic fixes from mLocationClient; every fix moves the my-location dot, but
     * only the first also runs the setup.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.e("location", String.valueOf(location));
            //mapView 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            //启动地图图层
            mBaiduMap.setMyLocationEnabled(true);
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            //设置定位数据
            mBaiduMap.setMyLocationData(locData);
            //首次定位
            if (isFirstLoc) {
                Log.e("第一次", String.valueOf(isFirstLoc));
                isFirstLoc = false;
                //获取地图最大缩放等级
                mBaiduMap.getMaxZoomLevel();
                //当lat等于0时
                if(lon == 0.00 && lat == 0.00){
                    ll = new LatLng(location.getLatitude(), location.getLongitude());
                    lat = location.getLatitude();
                    lon = location.getLongitude();
                    //判断是执行编辑还是新增
                    url = MyCommon.getHttpUrlOld("api/ToGWatch/AddWeiLanInfo");
                    Log.e("当lat等于0时：", String.valueOf(lat));
                    Log.e("当lon等于0时：", String.valueOf(lon));
                }else{
                    // Otherwise the intent's centre is kept and the edit endpoint is chosen, even
                    // if the device is somewhere else.
                    ll = new LatLng(lat, lon);
                    //判断是执行编辑还是新增
                    url = MyCommon.getHttpUrlOld("api/ToGWatch/EditWeiLanInfo");
                    Log.e("当lat不等于0时：", String.valueOf(lat));
                    Log.e("当lon不等于0时：", String.valueOf(lon));
                }
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(ll, 15);
                mBaiduMap.animateMapStatus(msu);
                myMarker();
                drawCircle();
                // The listeners are attached only after lat, lon and url are settled, so no drag
                // or resize can run before there is a centre to draw.
                mapChange();
                seekBarChange();
            }
        }
    }
}
