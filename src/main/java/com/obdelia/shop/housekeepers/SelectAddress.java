/*
 * Lets the user pick a location on a Baidu map and returns it to the calling activity. onCreate
 * reads starting coordinates from the "lat" and "lon" extras, builds a repeating location client
 * and starts it through quanXian or the permission callback. The first fix from MyLocationListener
 * centers the map on the given coordinates, or on the device if both are 0. It then draws the
 * marker and installs the pan listener from mapChange. Each finished pan reverse-geocodes the map
 * center, which rewrites lat, lon and the address shown on screen, and the confirm button sends
 * those three values back as string extras.
 */
package com.obdelia.shop.housekeepers;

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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.obdelia.shop.R;
import com.obdelia.shop.myApplication.MyApplication;

public class SelectAddress extends Activity {
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    public LocationClient mLocationClient = null;
    private MyLocationListener myLocationListener = new MyLocationListener();
    /**
     * Cleared by the first fix, so centering, the marker and the pan listener are set up once,
     * while later fixes every second only move the location dot.
     */
    private boolean isFirstLoc = true;// 判断是不是首次定位
    /**
     * Center for the first camera move, set only in the first-fix branch.
     */
    LatLng ll = null;
    private ImageButton headerBack;
    private TextView headerTitle;
    public String Loginnum;
    /**
     * Chosen point in bd09ll degrees: starts from the intent, is replaced by the device fix when
     * both start at 0, and is replaced again by each successful reverse-geocode.
     */
    public double lat, lon;
    private TextView addressTextView;
    /**
     * Stays null until a reverse-geocode succeeds.
     */
    private String address;
    private ImageButton queDing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        headerBack = findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = findViewById(R.id.headerTitle);
        headerTitle.setText("地点查询");
        addressTextView = findViewById(R.id.address);

        Loginnum = ((MyApplication) getApplication()).getLoginnum();
        Intent intent = getIntent();
        // Both extras must hold decimal strings such as "31.23", and a missing extra makes
        // parseDouble throw while the activity is being created. Passing "0" for both asks for the
        // device position instead.
        lat = Double.parseDouble(intent.getStringExtra("lat"));
        lon = Double.parseDouble(intent.getStringExtra("lon"));
        queDing = findViewById(R.id.queDing);
        queDing.setOnClickListener(clickListener);


        mMapView = findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMyLocationEnabled(true);

        mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        // bd09ll fixes share the map's coordinate type, so they are drawn as they come, and the
        // 1000 ms span makes the client report once a second until stopped.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
        // Registered before quanXian, which may start the client at once.
        mLocationClient.registerLocationListener(myLocationListener); // 注册监听函数
        quanXian();
    }

    /**
     * Called only from the first fix. Only the finish callback does work, while the start and
     * change callbacks just log.
     */
    private void mapChange() {
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
             * @param status 地图状态改变开始时的地图状态
             */
            public void onMapStatusChangeStart(MapStatus status) {

                Log.e("地图状态改变前的lon", String.valueOf(lon));
            }

            @Override
            public void onMapStatusChangeStart(MapStatus status, int reason) {
            }

            /**
             * 地图状态变化中
             * @param status 当前地图状态
             */
            public void onMapStatusChange(MapStatus status) {
                Log.e("地图状态改变中的lat", String.valueOf(lat));
            }

            /**
             * 地图状态改变结束
             * @param status 地图状态改变结束后的地图状态
             */
            public void onMapStatusChangeFinish(MapStatus status) {
                Log.i("3", "地图状态改变后");
                // The GeoCoder is made once and reused across pans, and onDestroy releases it.
                if (mSearch == null) {
                    mSearch = GeoCoder.newInstance();
                }
                mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                        // A null result or any error code leaves lat, lon and address unchanged
                        // and shows the failure text.
                        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                            Log.e("没有找到地址", "无地址");
                            addressTextView.setText("定位失败，暂无位置信息");
                        } else {
                            address = reverseGeoCodeResult.getAddress();
                            addressTextView.setText(address);
                            // The stored point is taken from the geocoder's result rather than
                            // from status.target.
                            LatLng location = reverseGeoCodeResult.getLocation();
                            lat = location.latitude;
                            lon = location.longitude;
                            Log.e("地图状态改变后重新定位的lat", String.valueOf(lat));
                            Log.e("地图状态改变后重新定位的lon", String.valueOf(lon));
                            mLocationClient.start();
                            // Clearing first removes the previous marker, so after myMarker one
                            // marker stands at the new lat and lon.
                            mBaiduMap.clear();
                            myMarker();
                        }
                    }
                });
                Log.e("mapStatus.target", String.valueOf(status.target));
                // Looks up the map center after the pan, and the answer arrives later in the
                // listener set above.
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(status.target));
            }
        });

    }


    /**
     * Adds a marker at the current lat and lon without removing earlier overlays, so callers that
     * redraw clear the map first.
     */
    private void myMarker() {
        LatLng marker = new LatLng(lat, lon);

        BitmapDescriptor mStartBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

        OverlayOptions option = new MarkerOptions().position(marker).icon(mStartBitmap);
        mBaiduMap.addOverlay(option);
    }

    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.e("location", String.valueOf(location));
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            // Every fix, first or later, updates the location dot with its radius and heading.
            mBaiduMap.setMyLocationEnabled(true);
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            if (isFirstLoc) { //第一次定位
                Log.e("第一次", String.valueOf(isFirstLoc));
                isFirstLoc = false;
                mBaiduMap.getMaxZoomLevel();

                // Both coordinates exactly 0 mean no point was passed in, so the device fix
                // becomes the chosen point. For example, lat=0 and lon=0 with a fix at 31.2, 121.4
                // give lat=31.2 and lon=121.4. A point with only one zero coordinate is kept.
                if (lon == 0 && lat == 0) {
                    ll = new LatLng(location.getLatitude(), location.getLongitude());
                    lat = location.getLatitude();
                    lon = location.getLongitude();
                    Log.e("当lat等于0时：", String.valueOf(lat));
                    Log.e("当lon等于0时：", String.valueOf(lon));
                } else {
                    ll = new LatLng(lat, lon);
                    Log.e("当lat不等于0时：", String.valueOf(lat));
                    Log.e("当lon不等于0时：", String.valueOf(lon));
                }
                Log.e("当lat等于0时：", String.valueOf(lat));
                Log.e("当lon等于0时：", String.valueOf(lon));


                MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(ll, 15f);
                mBaiduMap.animateMapStatus(update);
                myMarker();
                // The pan listener is installed only after lat and lon are settled, so
                // reverse-geocoding begins from the first fix onward.
                mapChange();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("111", "1111");
        // The map view follows the activity's resume and pause, here and in onPause.
        mMapView.onResume();
    }

    GeoCoder mSearch;

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("222", "222");
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("333", "333");
        // Stops the one-second updates before the map view goes away.
        mLocationClient.stop();
        if (mSearch != null) {
            mSearch.destroy();
            mSearch = null;
        }
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // With the view null, onReceiveLocation returns early for any fix that still arrives.
        mMapView = null;
    }

    /**
     * Back finishes without setting a result, so the caller gets the default cancelled result.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.headerBack:
                    finish();
                    break;
            }
            if (view.getId() == R.id.queDing) {
                Intent intent = new Intent();
                // Values go back as strings, the same form onCreate parses. If no lookup has
                // succeeded, address is sent as the text "null".
                intent.putExtra("lat", String.valueOf(lat));
                intent.putExtra("lon", String.valueOf(lon));
                intent.putExtra("address", String.valueOf(address));
                //设置返回数据
                SelectAddress.this.setResult(RESULT_OK, intent);
                //关闭Activity
                SelectAddress.this.finish();
            }
        }
    };


    /**
     * A disabled GPS provider only triggers a warning toast and does not stop the flow. Without
     * fine-location permission it requests it with code 200 and leaves starting the client to
     * onRequestPermissionsResult; otherwise it starts the client at once.
     */
    public void quanXian() {
        //定位权限
        LocationManager locationManager;
        //获取地理位置管理器
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        //获取定位方式
        boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!ok) {
            Log.e("未打开位置开关", "去开启");
            Toast.makeText(getApplicationContext(), "请打开位置信息提高准确度", Toast.LENGTH_LONG).show();
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Log.e("未开启定位权限", "去开启");
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    200);
        } else {
            mLocationClient.start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 200 matches the request code used in quanXian.
        if (requestCode == 200) {
            // an interrupted request delivers empty results
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mLocationClient.start();
            } else {
                // On denial the client never starts, so no fix arrives and the map is neither
                // centered nor given the pan listener.
                Toast.makeText(this, "未开启定位权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
            }
        }
    }
}
