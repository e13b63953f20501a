/*
 * Shows a watch's latest reported position on a map for the logged-in phone number. On creation a
 * worker thread posts a "locate now" request; if the server accepts it, the activity polls a
 * second endpoint for the newest recorded point, retrying every 3 seconds until a point no older
 * than 30 seconds arrives or twelve successful polls have come back. The chosen point is
 * reverse-geocoded to an address, marked on the map with its timestamp, and the device location
 * client is started so its listener can center the map on the point. The poll responses, the
 * geocoder callback and the location listener share the fields ll, lat, lon, stime, interval and
 * count.
 */
package com.obdelia.shop.zhiXiang;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class XiaoleDingweiActivity extends Activity {

    protected Context mContext;
    private RequestQueue mainQueue;
    private ImageButton headerBack;
    private TextView headerTitle;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    BitmapDescriptor bitmap = null;
    /**
     * Replaced with a new geocoder on every locationAddress call, so onDestroy releases only the
     * last one; it stays null if no address lookup ever ran.
     */
    private GeoCoder mSearch;

    public LocationClient mLocationClient = null;
    private MyLocationListener myLocationListener = new MyLocationListener();  //定位监听

    /**
     * Stays true until polling has either found a fresh point or given up, so the listener
     * recenters the map on every fix until then.
     */
    private boolean isFirstLoc = true; //是否首次定位

    /**
     * Last polled watch position; null until the first point is parsed, and the listener does not
     * recenter while it is null.
     */
    LatLng ll = null;
    public double lat = 0;  //纬度
    public double lon = 0;  //经度
    private TextView textAddress;  //定位地址显示的内容
    private String Loginnum;//当前登录的用户名
    /**
     * Counts poll responses with Error 0 (fresh or stale) and limits retries: a stale result on
     * the 12th one stops polling.
     */
    private int count = 0;
    /**
     * Assigned in sendDingWei, which onCreate calls, so it is non-null by the time any later
     * lifecycle callback runs.
     */
    Thread thread;
    /**
     * Age in seconds of the last polled point. It starts at 100 so a poll with no point counts as
     * stale, and 100000 marks that polling gave up.
     */
    long interval = 100;

    /**
     * Time string of the latest point in "yyyy-MM-dd HH:mm:ss" form; it is shown in the info
     * window above the marker.
     */
    private String stime = "";
    /**
     * Only poll requests carry tag "a", and a cancelled Volley request calls neither listener, so
     * this stays true after onPause cancels one, letting onResume reissue it.
     */
    private boolean polling = false; //轮询请求进行中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaole_dingwei);
        mContext = this;
        // 创建一个RequestQueue对象
        mainQueue = Volley.newRequestQueue(this);
        headerBack = (ImageButton) findViewById(R.id.headerBack);
        textAddress = (TextView) findViewById(R.id.address);//定位后显示的地址
        headerBack.setOnClickListener(clickListener);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("实时位置");

        Loginnum = ((MyApplication) getApplication()).getLoginnum();//当前登录的用户名

        mMapView = (MapView) findViewById(R.id.bmapView);  //获取地图视图
        mBaiduMap = mMapView.getMap(); // 获取BaiduMap对象
        mBaiduMap.setMapType(1);// 设置地图类型
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mLocationClient = new LocationClient(getApplicationContext());  //声明LocationClient类
        LocationClientOption locationOption = new LocationClientOption();
        locationOption.setIsNeedAddress(true);//是否需要地址信息
        locationOption.setOpenGps(true);//是否打开gps进行定位
        // One fix per second keeps the listener recentering the map until isFirstLoc is cleared.
        locationOption.setScanSpan(1000); // 定位请求间隔(毫秒)
        mLocationClient.setLocOption(locationOption);  //设置定位参数
        mLocationClient.registerLocationListener(myLocationListener);    //注册监听函数
        // The locate-now request goes out before the permission check, so it does not wait for
        // location permission.
        sendDingWei();
        quanXian();
    }

    /**
     * Warns when the GPS provider is off but carries on. It starts the location client only if
     * permission is already granted; otherwise it asks with request code 200, and
     * onRequestPermissionsResult starts the client.
     */
    public void quanXian() {
        //定位开关与定位权限检查
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps) {
            Log.e("未打开位置开关", "去开启");
            Toast.makeText(getApplicationContext(), "请打开位置信息提高准确度", Toast.LENGTH_LONG)
                    .show();
        }
        int check = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        // 0 is PackageManager.PERMISSION_GRANTED.
        if (check != 0) {
            Log.e("未开启定位权限", "去开启");
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 200);
        } else {
            mLocationClient.start(); //权限已开启，启动定位功能
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            // An empty result array (request interrupted) neither shows the toast nor starts the
            // client.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "未开启定位权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
            } else if (grantResults.length > 0) {
                mLocationClient.start();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cancels any poll left from before the pause, then reissues a fresh one only if a poll
        // was still in flight.
        mainQueue.cancelAll("a");
        thread.interrupt();
        if (polling) {
            selectAddress(); //恢复页面后重新发起轮询请求
        }
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mainQueue.cancelAll("a");
        thread.interrupt();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancelling tag "a" drops a pending poll. The untagged locate-now request is left to
        // queue.stop(), which halts the dispatchers before the map is torn down.
        mainQueue.cancelAll("a");
        mainQueue.stop();
        thread.interrupt();
        mLocationClient.stop();  //停止定位服务
        if (mSearch != null) {
            mSearch.destroy();
        }
        mBaiduMap.setMyLocationEnabled(false);  //关闭定位图层
        mMapView.onDestroy();
        if (mMapView != null) {
            mMapView = null;
        }
        super.onDestroy();
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.headerBack) {
                finish();
            }
        }
    };

    /**
     * Builds the signed payload off the main thread and queues it. Volley delivers the reply on
     * the main thread, so the listeners can touch views.
     */
    private void sendDingWei() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String timestr = MyCommon.getTimestr();
                String sign = MyCommon.getSignOld(timestr);
                JSONObject postData = new JSONObject();
                try {
                    postData.put("timestr", timestr);
                    postData.put("sign", sign);
                    postData.put("phone", Loginnum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String httpUrl = MyCommon.getHttpUrlOld("api/ToGWatch/GetPositionNowByPhoneNew");
                com_post_data_json(httpUrl, postData, 1);
            }
        });
        thread.start();
    }

    //发起指令的请求
    public void com_post_data_json(final String httpurl, JSONObject jsonObject, final int which) {
        // Posts the locate-now command. Error 0 in the reply starts the poll chain through
        // selectAddress; any other code shows a failure text. A reply without an "Error" key
        // throws, and the exception is swallowed, leaving the text unchanged.
        Log.e(httpurl, String.valueOf(jsonObject));   //打印请求
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, httpurl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        CustomLoading.dis();
                        Log.e("jsonRequest", String.valueOf(response));
                        try {
                            if (response.getInt("Error") == 0) {
                                selectAddress();
                            } else {
                                textAddress.setText("定位失败");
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
                Toast.makeText(XiaoleDingweiActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        // The timeout is 5000 * 100 = 500000 ms (500 s) per attempt, with one retry and a backoff
        // multiplier of 1.0, so the retry also waits up to 500 s.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(5000 * 100, 1, 1.0f));
        mainQueue.add(jsonRequest);
    }

    /**
     * Makes a new timestr and sign on every call, so each 3-second retry is signed afresh. polling
     * is set before queuing so a pause in between is recovered in onResume.
     */
    public void selectAddress() {
        String timestr = MyCommon.getTimestr();
        String sign = MyCommon.getSignOld(timestr);
        JSONObject postData = new JSONObject();
        try {
            postData.put("timestr", timestr);
            postData.put("sign", sign);
            postData.put("phone", Loginnum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String httpUrl = MyCommon.getHttpUrlOld("api/ToGWatch/ListLatLon5ByPhone");
        polling = true;
        com_post_data_json1(httpUrl, postData, 1);
    }

    //发起指令的请求2
    public void com_post_data_json1(final String httpurl, JSONObject jsonObject, final int which) {
        // Evaluates the newest point from the poll reply and decides whether to show it, poll
        // again in 3 s, or give up.
        Log.e(httpurl, jsonObject.toString());   //打印请求
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, httpurl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        CustomLoading.dis();
                        // Cleared first so onResume does not reissue a poll that has already
                        // answered.
                        polling = false;
                        try {
                            if (response.getInt("Error") == 0) {
                                count++;
                                // Expects Data to be an array whose first element holds
                                // ListToGWatchLatLon. If that list is missing, the null array
                                // throws at length() and the catch shows the no-position text.
                                JSONArray arr = (JSONArray) response.get("Data");
                                JSONArray timeObj1 = arr.getJSONObject(0).optJSONArray("ListToGWatchLatLon");
                                Log.e("轮询请求", String.valueOf(timeObj1));
                                // An empty list leaves interval, ll and stime from earlier (100,
                                // null and "" on the first poll), so the stale branch below
                                // retries.
                                if (timeObj1.length() > 0) {
                                    JSONObject timeObj = timeObj1.getJSONObject(0);
                                    stime = timeObj.getString("Time");
                                    lat = Double.parseDouble(timeObj.getString("Lat"));
                                    lon = Double.parseDouble(timeObj.getString("Lon"));
                                    ll = new LatLng(lat, lon);
                                    Log.e("转换前坐标", String.valueOf(ll));
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    // If the time string does not parse, startime stays 0, msec
                                    // becomes milliseconds since the epoch and the point counts as
                                    // far too old.
                                    long startime = 0;
                                    try {
                                        Date d1 = format.parse(stime);
                                        startime = d1.getTime();
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    Date d = new Date();
                                    long longDate = d.getTime();
                                    long msec = longDate - startime;
                                    // Example: a point at 12:00:00 read at 12:00:25 gives 25000
                                    // ms, so interval is 25 and it is accepted. Integer division
                                    // truncates, so 30999 ms also gives 30, and a point ahead of
                                    // the device clock gives a negative value, which also passes.
                                    interval = msec / 1000;
                                    Log.e("相减后秒数：", String.valueOf(interval));
                                    Log.e("count-->", String.valueOf(count));
                                }
                                // Fresh point: geocode it. Stale with count at most 11: retry
                                // after 3 s. Otherwise: give up, which allows about 11 retries,
                                // roughly 33 s plus request time.
                                if (interval <= 30) {
                                    locationAddress();
                                } else if (count <= 11) {
                                    // asks again in 3 s, without holding the main thread
                                    textAddress.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            selectAddress();
                                        }
                                    }, 3000);
                                } else {
                                    // Marker value: locationAddress still draws the stale point
                                    // but shows the failure text, and the listener takes it as the
                                    // signal to stop recentering.
                                    interval = 100000;
                                    Log.e("111-->", "1111");
                                    locationAddress();
                                }
                            } else {
                                // A nonzero Error ends polling with no retry.
                                textAddress.setText("定位失败");
                            }
                        } catch (Exception e) {
                            Log.e("轮询解析失败", String.valueOf(e));
                            textAddress.setText("定位失败，暂无位置信息");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                polling = false;
                Log.e(httpurl, error.getMessage(), error);
                CustomLoading.dis();
                Toast.makeText(XiaoleDingweiActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        jsonRequest.setTag("a");
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(5000 * 100, 1, 1.0f));
        mainQueue.add(jsonRequest);
    }

    //获取地址信息
    private void locationAddress() {
        // Reverse-geocodes ll within a 500 m radius. On success the callback sets the address
        // text, starts the location client so the listener recenters on ll, then adds the marker
        // and the time window.
        Log.e("222-->", "222");
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // mMapView is nulled in onDestroy, so a callback that arrives after teardown does
                // nothing.
                if (mMapView == null) {
                    return;
                }
                //获取坐标的地址详细数据
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    Log.e("开始定位坐标", String.valueOf(ll));
                    String address = result.getAddress();  //获取反向地理编码结果
                    // Only a fresh point gets address text. After a give-up the address is still
                    // looked up and the marker drawn, but the text reports failure.
                    if (interval <= 30 && interval != 100000) {
                        textAddress.setText("当前位置：" + address);
                    } else {
                        textAddress.setText("定位当前位置失败");
                    }
                    Log.e("地址", address);
                    mLocationClient.start();
                    myMarker();
                    infoTime();
                } else {
                    Log.e("没有找到地址", "无地址");
                    textAddress.setText("定位失败，暂无位置信息");
                }
            }
        });
        Log.e("6666-->", String.valueOf(ll));
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(ll).newVersion(1).radius(500));
    }

    /**
     * Each call adds another marker overlay at ll; earlier markers are not cleared here.
     */
    private void myMarker() {
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .position(ll)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
    }

    //显示时间
    private void infoTime() {
        //创建Button对象
        Button tv = new Button(getApplicationContext());
        // The button shows the point's time; InfoWindow places it over ll, offset by -100 on the y
        // axis.
        tv.setText(stime);
        //创建InfoWindow
        InfoWindow infoWindow = new InfoWindow(tv, ll, -100);
        //显示InfoWindow
        mBaiduMap.showInfoWindow(infoWindow);
    }

    //实现定位SDK 监听接口
    public class MyLocationListener extends BDAbstractLocationListener {  //实现BDAbstractLocationListener接口
        /**
         * Each device fix recenters the map at zoom 18 on the polled watch point ll, not on the
         * device, as long as isFirstLoc holds and ll is known.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {   //接收异步返回的定位结果
            Log.e("location", String.valueOf(location));
            if (location == null || mMapView == null) {
                return;
            }
            //构建定位数据，MyLocationData类
            MyLocationData locData = new MyLocationData
                    .Builder()
                    .accuracy(location.getRadius()) //设置定位数据的精度信息，单位米
                    .direction(location.getDirection())  //此处设置开发者获取到的方向信息，顺时针0-360
                    .latitude(location.getLatitude())  //获取纬度信息
                    .longitude(location.getLongitude())  //获取经度信息
                    .build();
            if (isFirstLoc && ll != null) {
                Log.e("第一次", String.valueOf(isFirstLoc));
                mBaiduMap.getMaxZoomLevel();

                //移动地图到手表坐标
                MapStatusUpdate update = MapStatusUpdateFactory
                        .newLatLngZoom(ll, 18.0f);
                mBaiduMap.animateMapStatus(update);
                //轮询有结果后才停止重复定位
                if (interval <= 30 || interval == 100000) {
                    Log.e("333444-->", String.valueOf(interval));
                    isFirstLoc = false;
                }
            }
        }
    }
}
