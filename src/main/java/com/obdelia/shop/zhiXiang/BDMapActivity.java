/*
 * Shows a position passed in the Lat and Lon extras as a marker on a Baidu map, while also
 * tracking the device's own location. onCreate parses the extras and sets up the map and a
 * LocationClient. quanXian then checks the location permission and starts the client either at
 * once or, once request 200 is granted, from onRequestPermissionsResult. Each fix goes to
 * MyLocationListener, which updates the location dot; the first fix also centers the map, on the
 * passed position or, when both coordinates are 0, on the device fix. The lifecycle methods
 * forward to the MapView.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import com.baidu.mapapi.model.LatLng;
import com.obdelia.shop.R;

public class BDMapActivity extends Activity {

    private ImageButton headerBack;
    private TextView headerTitle;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Start as the intent's coordinates; replaced by the first device fix when both are 0.
     */
    public double lat;
    public double lon;

    //定位相关
    public LocationClient mLocationClient = null;
    private MyLocationListener myLocationListener = new MyLocationListener();
    /**
     * True until the first fix arrives; only that fix moves the camera.
     */
    private boolean isFirstLoc = true; //是否首次定位
    /**
     * Marker position, set on the first fix and reused for later fixes.
     */
    LatLng latLng=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bdmap);
        headerBack=(ImageButton)findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);

        headerTitle=(TextView)findViewById(R.id.headerTitle);
        headerTitle.setText("位置信息");

        Intent intent = getIntent();

        // The extras arrive as strings; a missing or non-numeric value makes parseDouble throw.
        lat = Double.parseDouble(intent.getStringExtra("Lat"));
        lon = Double.parseDouble(intent.getStringExtra("Lon"));

        //获取地图控件引用
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();

        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 开启定位
        mBaiduMap.setMyLocationEnabled(true);

        mLocationClient = new LocationClient(getApplicationContext());
        LocationClientOption mOption = new LocationClientOption();

        mOption.setIsNeedAddress(true);
        mOption.setOpenGps(true);
        // Fixes come back in bd09ll, and the intent coordinates are put into a LatLng unconverted,
        // so they are taken to be in that same system.
        mOption.setCoorType("bd09ll"); // 设置坐标类型
        // A scan span of 1000 ms asks for repeated fixes, so the listener runs again and again.
        mOption.setScanSpan(1000);
        mLocationClient.setLocOption(mOption);

        // The listener is registered before the client is started, so the first fix is not missed.
        mLocationClient.registerLocationListener(myLocationListener); //注册监听函数

        // The client is started only from the permission path.
        quanXian();  //检查定位权限
    }

    public View.OnClickListener clickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.headerBack){ //返回键事件
                finish();
            }
        }
    };

    public void quanXian(){

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS being off only triggers a toast; the permission check and location start still go
        // ahead.
        boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!ok) {
            Log.e("未打开位置开关", "去开启");
           Toast.makeText(getApplicationContext(),"请打开位置信息提高准确度", Toast.LENGTH_LONG).show();
        }

        //允许获取位置信息的权限
        int flag = ContextCompat.checkSelfPermission(BDMapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
        if(flag!= PackageManager.PERMISSION_GRANTED){
            //设置权限
            Log.e("未开启定位权限", "去开启");
            // Request code 200 must match the check in onRequestPermissionsResult, which starts
            // the client on grant.
            ActivityCompat.requestPermissions(BDMapActivity.this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},200);
        }else{
            mLocationClient.start();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode ==200){//重写后判断权限通过
            // An empty grantResults array is handled the same as a denial.
            if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                mLocationClient.start();
            }else{
                //未开启定位权限
                Toast.makeText(BDMapActivity.this,"未开启定位权限,请手动到设置去开启权限",Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //activity 恢复时，地图控件也恢复
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //activity 暂停时，地图控件也暂停
        mMapView.onPause();
    }

    /**
     * Stops location updates before the map is torn down.
     */
    @Override
    protected void onDestroy() {
        //退出时销毁定位
        mLocationClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        //activity 销毁时，地图控件也销毁
        mMapView.onDestroy();
        // Nulling the view makes the listener's guard drop any fix that arrives after destruction.
        mMapView = null;
        super.onDestroy();
    }

    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //地图控件销毁后，需要退出，不然会崩溃
            Log.e("location", String.valueOf(location));
            if (location == null || mMapView == null) {
                return;
            }
            //设置位置信息
             MyLocationData locationData = new MyLocationData.Builder()
                    .accuracy(location.getRadius()) //定位精度
                    .direction(location.getDirection()) //当前方向
                    .latitude(location.getLatitude()) //纬度
                    .longitude(location.getLongitude()) //经度
                    .build();
            mBaiduMap.setMyLocationData(locationData);

            // Later fixes skip this block and only refresh the location dot and the marker.
            if(isFirstLoc) {
                Log.e("第一次", String.valueOf(isFirstLoc));
                isFirstLoc = false;

                mBaiduMap.getMaxZoomLevel();

                // 地图移动到当前位置
                if (lon == 0 && lat == 0) {
                    // Both coordinates 0 means no position was passed: the map centers on the
                    // device fix, stores it in lat/lon and shows a toast.
                    latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    lat=location.getLatitude();
                    lon=location.getLongitude();
                    Log.e("当lat等于0时：",String.valueOf(lat));
                    Log.e("当lon等于0时：",String.valueOf(lon));
                    Toast.makeText(BDMapActivity.this,"暂无位置信息",Toast.LENGTH_LONG).show();
                } else {
                    latLng = new LatLng(lat, lon);
                    Log.e("当lat不等于0时：",String.valueOf(lat));
                    Log.e("当lon不等于0时：",String.valueOf(lon));
                }


                // Zoom level 15 around the chosen point, animated rather than set instantly.
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng, 15);
                mBaiduMap.animateMapStatus(mapStatusUpdate);
            }

            // Runs on every fix and places the marker at latLng.
            BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
            OverlayOptions markerOption = new MarkerOptions().position(latLng).icon(mCurrentMarker);
            mBaiduMap.addOverlay(markerOption);
        }
    }

}
