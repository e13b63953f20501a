/*
 * Shows the signed-in user's movement track on a Baidu map for a chosen date range, and runs a
 * live location client beside it. onCreate wires the map, the location client, the two date views,
 * the search view and a broadcast receiver, then queries today's track at once. The date views
 * open TimeSquareActivity, and TimeBackReceiver turns the "start_time_back"/"end_time_back"
 * broadcasts it listens for into yyyy-MM-dd text. Search posts that range through
 * com_post_data_json, whose handler draws the track and stores its last point in ll, lat and lon.
 * The location listener reads those fields on its first fix to decide where to centre the map.
 */
package com.obdelia.shop.zhiXiang;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.obdelia.shop.R;
import com.obdelia.shop.TimeSquareActivity;
import com.obdelia.shop.common.CustomLoading;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.myApplication.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuiJi2Activity extends Activity {


    /**
     * Set to this in onCreate and used as the Intent context inside the anonymous click listeners,
     * where this would be the listener.
     */
    protected Context mContext;

    /**
     * Phone number read from MyApplication in onCreate and sent as "phone" in every track request.
     */
    private String Loginnum;

    /**
     * Volley queue created in onCreate and stopped in onDestroy; every track request goes through
     * it.
     */
    private RequestQueue mainQueue;

    private ImageButton headerBack;

    private TextView headerTitle;

    private MapView mMapView;

    private BaiduMap mBaiduMap;

    private TextView tv_startTime;
    private TextView tv_endTime;
    private TextView tv_search;

    /**
     * Reused for both marker icons: reassigned to the start icon at the first point and to the end
     * icon at the last.
     */
    BitmapDescriptor bitmap = null;

    public LocationClient mLocationClient = null;

    private GuiJi2Activity.MyLocationListener myLocationListener = new GuiJi2Activity.MyLocationListener();

    /**
     * Only the first location callback may move the map; later callbacks build location data but
     * change nothing.
     */
    private boolean isFirstLoc = true;

    /**
     * Shared by the response handler, which leaves it at the last drawn track point, and the
     * location listener, which centres the map on it.
     */
    LatLng ll = null;

    /**
     * End of the most recently loaded track, or 0,0 when the last reply had no points or no reply
     * has arrived yet; the first location fix treats 0,0 as "no track".
     */
    public double lat;
    public double lon;

    //广播接受者
    private TimeBackReceiver timeReceiver = new TimeBackReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gui_ji2);

        mContext = this;
        // Created before any request is made, because the query at the end of onCreate already
        // needs it.
        mainQueue = Volley.newRequestQueue(this);

        Loginnum = ((MyApplication) getApplication()).getLoginnum();

        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);

        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("运动轨迹");

        // 地图初始化
        mMapView = (MapView) findViewById(R.id.bmapView);
        // All overlays (markers, labels, polyline) and the location layer are added through this
        // map object.
        mBaiduMap = mMapView.getMap();

        //设置地图类型
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        //获取定位客户端
        mLocationClient = new LocationClient(getApplicationContext());
        //设置地图定位属性
        LocationClientOption options = new LocationClientOption();
        // 需要地址信息
        options.setIsNeedAddress(true);
        //是否打开GPS
        options.setOpenGps(true);
        //设置定位操作的时间间隔
        options.setScanSpan(1000);

        // Options must be set before start(), which runs only once the location permission is
        // confirmed.
        mLocationClient.setLocOption(options);
        //绑定监听方法
        mLocationClient.registerLocationListener(myLocationListener);

        //定位权限
        quanXian();

        // Both date views start as today, so the first query covers a single day: on a given day,
        // start and end are the same yyyy-MM-dd string.
        tv_startTime = (TextView) findViewById(R.id.tv_startTime);
        tv_endTime = (TextView) findViewById(R.id.tv_endTime);
        tv_search = (TextView) findViewById(R.id.tv_search);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date();// 获取当前时间
        String formatDate = formatter.format(curDate);
        tv_startTime.setText(formatDate);
        tv_endTime.setText(formatDate);

        //开始时间
        tv_startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FromTag tells the picker which field it is for; the chosen date comes back as a
                // broadcast, not as an activity result.
                Intent intent = new Intent(mContext, TimeSquareActivity.class);
                intent.putExtra("FromTag", "start");
                startActivity(intent);

            }
        });

        //结束时间
        tv_endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, TimeSquareActivity.class);
                intent.putExtra("FromTag", "end");
                startActivity(intent);
            }
        });

        //查询
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The range is whatever text the receiver last wrote, sent unchanged as yyyy-MM-dd
                // strings.
                String startTime = tv_startTime.getText().toString();
                String endTime = tv_endTime.getText().toString();

                selectGuiJi(startTime, endTime);
            }
        });



        //动态注册广播，获取时间
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("start_time_back");
        intentFilter.addAction("end_time_back");
        // Registered before the first query and paired with unregisterReceiver in onDestroy;
        // without the pair the receiver would outlive the activity.
        registerReceiver(timeReceiver, intentFilter);

        //查询当天的轨迹
        selectGuiJi(formatDate, formatDate);
    }

    /**
     * Posts the same signed payload, without a date range, to a different endpoint; its reply goes
     * through the same handler, so it draws the same way.
     */
    private void selectGuiJi() {
        //获取时间戳
        String timestr = MyCommon.getTimestr();
        //获取签名
        String sign = MyCommon.getSignOld(timestr);
        JSONObject paramsData = new JSONObject();

        try
        {
            paramsData.put("timestr",timestr);
            paramsData.put("sign",sign);
            paramsData.put("phone",Loginnum);//当前app登录手机号
        }
        catch (Exception ex){ex.printStackTrace();}

        // The relative path is turned into the full request URL by MyCommon.getHttpUrlOld.
        String url = "api/ToGWatch/ListLatLon5ByPhone";
        url = MyCommon.getHttpUrlOld( url);
        com_post_data_json(url, paramsData,1);
    }

    private void selectGuiJi(String startTime, String endTime) {

        // Clears the previous search's markers, labels and polyline before the request is sent, so
        // overlays never pile up across searches; a failed query therefore leaves an empty map.
        mBaiduMap.clear();
        //获取时间戳
        String timestr = MyCommon.getTimestr();
        //获取签名
        String sign = MyCommon.getSignOld(timestr);
        // The timestamp and the signature made from it travel together so the server can check the
        // request.
        JSONObject paramsData = new JSONObject();

        try
        {
            paramsData.put("timestr",timestr);
            paramsData.put("sign",sign);
            paramsData.put("phone",Loginnum);//当前app登录手机号
            paramsData.put("startTime", startTime);
            paramsData.put("endTime", endTime);
        }
        catch (Exception ex){ex.printStackTrace();}

        String url = "api/ToGWatch/ListLatLonByPhoneTime";
        url = MyCommon.getHttpUrlOld( url);
        com_post_data_json(url, paramsData,1);
    }


    //返回键监听
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only headerBack is handled; any other view passed here does nothing.
            switch (v.getId()) {
                case R.id.headerBack:
                    finish();
                    break;
            }
        }
    };


    // 请求接口二
    public void com_post_data_json(final String httpurl, final JSONObject jsonObject, final int which) {
        // Posts jsonObject as a JSON body; Volley delivers both callbacks on the main thread, so
        // the handlers can touch the map and show toasts directly.
        Log.d(httpurl, jsonObject.toString());
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, httpurl,
                jsonObject, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {

                // The loading indicator is dismissed on both the success and the error path.
                CustomLoading.dis();
                try {
                    // Error 0 means success; any other value shows the server's Message instead of
                    // drawing.
                    int Error = response.getInt("Error");//0表示正常，其它错误
                    if (Error == 0) {

                        List<LatLng> point = new ArrayList<>();

                        // Expected shape: Data is an array whose first object holds
                        // ListToGWatchLatLon, an array of {Lat, Lon, Time} with Lat and Lon as
                        // strings. If that key is missing, optJSONArray gives null, length()
                        // throws, and the catch below reports a parse failure.
                        JSONArray jsonArray = ((JSONArray) response.get("Data")).getJSONObject(0).optJSONArray("ListToGWatchLatLon");

                        Log.e("jsonArray", String.valueOf(jsonArray));

                        // An empty list resets lat and lon to 0, so the first location fix centres
                        // on the device instead.
                        if (jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++){
                                JSONObject markerLatlon = jsonArray.getJSONObject(i);
                                double lat2 = Double.parseDouble(markerLatlon.getString("Lat"));
                                double lon2 = Double.parseDouble(markerLatlon.getString("Lon"));

                                Log.e("循环", String.valueOf(lat2));
                                // Reassigned on each pass, so after the loop ll is the last point,
                                // which both the final zoom and the location listener use.
                                ll = new LatLng(lat2, lon2);

                                String times = markerLatlon.getString("Time");

                                // One time label per point: a track of N points adds N labels plus
                                // two markers.
                                timesShow(ll, times);

                                // With a single point, i is both 0 and the last index, so both
                                // markers land on the same spot and the end icon is drawn on top.
                                if (i == 0) {
                                    bitmap = BitmapDescriptorFactory.fromResource( R.drawable.icon_st );
                                    myMarker(ll, bitmap);
                                }

                                if (i == jsonArray.length() - 1) {
                                    // Storing the last point makes lat and lon non-zero, which
                                    // stops the first location fix from recentring on the device.
                                    lat = lat2;
                                    lon = lon2;
                                    bitmap = BitmapDescriptorFactory.fromResource( R.drawable.icon_en );
                                    myMarker(ll, bitmap);
                                }

                                point.add(ll);
                            }
                            Log.e("集合", String.valueOf(point));
                            // One polyline joins every point in reply order, 10 pixels wide.
                            OverlayOptions ooPolyline = new PolylineOptions().width( 10 ).color(0xAAFF0000).points(point);

                            mBaiduMap.addOverlay( ooPolyline );
                            // Zoom level 15, centred on the track's last point.
                            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, 15.0f));

                        } else {
                            lat = 0;
                            lon = 0;
                            Toast.makeText(GuiJi2Activity.this, "暂无历史轨迹", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(GuiJi2Activity.this, response.getString("Message"), Toast.LENGTH_SHORT).show();
                        Log.e("message", response.getString("Message"));
                    }
                } catch (Exception ex) {
                    Log.e(httpurl, "轨迹数据解析失败", ex);
                    Toast.makeText(GuiJi2Activity.this, "轨迹数据解析失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures end here; the map was already cleared before the
                // request, so it stays empty.
                Log.e(httpurl, error.getMessage(), error);
                CustomLoading.dis();
                Toast.makeText(GuiJi2Activity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // The first argument is the per-request timeout in milliseconds (500000, a little over
        // eight minutes), combined with Volley's default retry count and backoff multiplier.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mainQueue.add(jsonRequest);
    }

    //在地图 上 标出 点
    private void myMarker(LatLng ll, BitmapDescriptor bitmap) {
        // The position and icon come from the caller; this is called twice per non-empty track,
        // once for the start and once for the end.
        MarkerOptions oo = new MarkerOptions ().position(ll).icon(bitmap);
        mBaiduMap.addOverlay( oo);}

    //第一个参数 是设置 位置坐标   第二个参数 是 显示的 文字
    private void timesShow(LatLng l1, String Times){
        // Draws the point's Time string as a text overlay at that position, so labels can overlap
        // where points lie close together.
        OverlayOptions textOption=new TextOptions ()
                .text(Times)
                .bgColor(0xAAFFFF00)
                .fontSize(24)
                .fontColor(0xFFFF00FF)
                .rotate(0)
                .position(l1);
        mBaiduMap.addOverlay(textOption);
    }


    //权限
    public void quanXian(){
        // A disabled GPS provider only triggers a warning toast; location still starts if the
        // permission is held.
        LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!ok) {
            Log.e("未打开位置开关", "去开启");
            Toast.makeText(getApplicationContext(), "请打开位置信息提高准确度", Toast.LENGTH_LONG).show();
        }

        // Request code 200 must match the check in onRequestPermissionsResult, which starts the
        // client once permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e("未开启定位权限", "去开启");
            //没有权限，申请权限
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},200);
        } else {
            //获取权限开启定位
            mLocationClient.start();
        }
    }

    //权限回调 和普通权限申请一致
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 200){
            // grantResults may be empty when the request is cancelled, hence the length check
            // before reading index 0.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                mLocationClient.start();
            }else {
                Toast.makeText(this,"未开启定位权限,请手动到设置去开启权限",Toast.LENGTH_LONG).show();
            }
        }
    }




//定位
    public  class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            Log.e("location", String.valueOf(location));
            // mMapView is set to null in onDestroy, so a late callback after teardown returns
            // here.
            if (location == null || mMapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy( location.getRadius() )
                    .direction(location.getDirection())//设置定位数据的方向信息
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();

            // The flag is cleared before the branch, so even a fix that leaves the map on the
            // track counts as the first one.
            if (isFirstLoc) {
                Log.e("第一次", String.valueOf(isFirstLoc));
                isFirstLoc = false;
                mBaiduMap.getMaxZoomLevel();

                // Coordinates 0,0 mean no track has been loaded, so the first fix centres on the
                // device. Otherwise ll still holds the last track point and the map centres there.
                // If the track reply has not arrived yet, the device position wins until the reply
                // moves the map to the track's end.
                if (lon == 0.0d&& lat ==0.0d) {
                    // Only this branch feeds the location layer, so the device's own position is
                    // shown only when no track is loaded.
                    ll = new LatLng( location.getLatitude(), location.getLongitude() );
                    lat = location.getLatitude();
                    lon = location.getLongitude();
                    //                驱动定位设置坐标
                    mBaiduMap.setMyLocationData( locData );
                    Log.e("当lat等于0时：", String.valueOf(lat));
                    Log.e("当lon等于0时：", String.valueOf(lon));
                }
                        //地图操作的中心点
                        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(ll, 15.0f);
                        // Runs for the first fix in both cases: on the device when no track is
                        // loaded, otherwise on ll.
                        mBaiduMap.animateMapStatus(update);

            }
        }
    }

    /**
     * Both actions carry "time" as a millisecond epoch in decimal text; Long.parseLong throws on a
     * null or non-numeric extra.
     */
    class TimeBackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in onCreate lets only the two handled actions through.
            String action = intent.getAction();
            //开始时间
            if(action.equals("start_time_back")){
                //获取传送过来的数据
                String time = intent.getStringExtra("time");
                //转换时间戳
                Date date = new Date(Long.parseLong(time));
                // 即要表现的格式
                SimpleDateFormat sf = new SimpleDateFormat( "yyyy-MM-dd");
                // Formatted in the device's default time zone, so the same timestamp can show a
                // different date on devices set to different zones.
                String format = sf.format(date).toString();

                tv_startTime.setText(format);
            }

            //结束时间
            if(action.equals("end_time_back")){
                //获取传送过来的数据
                String time = intent.getStringExtra("time");
                //转换时间戳
                Date date = new Date(Long.parseLong(time));
                // 即要表现的格式
                SimpleDateFormat sf = new SimpleDateFormat( "yyyy-MM-dd");
                // Only the text view changes here; a new query runs only when search is tapped.
                String format = sf.format(date).toString();

                tv_endTime.setText(format);
            }

        }
    }

    @Override
    protected void onResume() {
        // The map view must follow the activity's lifecycle calls, or it keeps rendering in the
        // background.
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume( );
    }

    @Override
    protected void onPause() {
        // Pauses map rendering while the activity is not in front.
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause( );
    }

    @Override
    protected void onDestroy() {
        // The queue, the location client and the location layer are shut down before the map view
        // is destroyed.
        mainQueue.stop();
        //关闭定位
        mLocationClient.stop();
        //关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        //在activity执行onDestroy时执行mMapView. onDestroy ()，实现地图生命周期管理
        mMapView.onDestroy();
        // Nulling the view makes any later location callback return early in onReceiveLocation.
        mMapView = null;

        //销毁广播
        unregisterReceiver(timeReceiver);
        // super.onDestroy runs last, after the receiver has been unregistered.
        super.onDestroy();
    }
}
