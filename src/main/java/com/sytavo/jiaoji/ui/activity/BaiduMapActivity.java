/*
 * Shows a map that either marks a position passed in by the caller or tracks the device with the
 * location client, updating the marker every five seconds. In picker mode, set by the isFinish
 * extra, a done button returns the last fix to the caller as latitude, longitude, address and a
 * static map image URI. The map SDK's error broadcasts go to BaiduMapReceiver for the activity's
 * lifetime. Location updates pause and resume with the activity.
 */
package com.sytavo.jiaoji.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.receiver.BaiduMapReceiver;
import com.sytavo.jiaoji.widget.ActionBarView;

public class BaiduMapActivity extends BaseActivity {
    private BaiduMap mBaiduMap;
    // UI相关
    private MapView mMapView = null;
    /**
     * Holds the latest fix from the listener; it stays null until the first location arrives,
     * which the done button checks.
     */
    private BDLocation lastLocation = null;

    private MyLocationListenner myListener = new MyLocationListenner();

    // 定位相关
    private LocationClient mLocClient;
    private BMapManager bMapManager = null;
    private ProgressDialog progressDialog;
    private ActionBarView title;
    private BaiduMapReceiver mReceiver;
    private boolean isFinish = false; // 是否显示"完成"按钮

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised before setContentView inflates the layout that holds the MapView.
        bMapManager = new BMapManager(getApplicationContext());
        bMapManager.init(new MKGeneralListener() {
            @Override
            public void onGetPermissionState(int iError) {
            }
        });
        setContentView(R.layout.activity_baidu_map);

        isFinish = getIntent().getBooleanExtra("isFinish", false);

        title = (ActionBarView) findViewById(R.id.title);
        title.setTitle("位置");
        title.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                BaiduMapActivity.this.finish();
            }
        });
        if (isFinish) {
            title.setRightButton("完成", new ActionBarView.OnRightButtonClickListener() {
                @Override
                public void onClick(View button) {
                    // 尚未定位成功时无法返回位置
                    if (lastLocation == null) {
                        return;
                    }
                    // Builds a 300x200 static map request at zoom 14 centred on the fix; the
                    // center parameter puts longitude first, e.g. "116.4,39.9".
                    Uri uri = Uri.parse("http://api.map.baidu.com/staticimage").buildUpon().appendQueryParameter("width", "300")
                            .appendQueryParameter("height", "200").appendQueryParameter("zoom", "14")
                            .appendQueryParameter("center", lastLocation.getLongitude() + "," + lastLocation.getLatitude()).build();
                    Intent intent = new Intent();
                    intent.putExtra("latitude", lastLocation.getLatitude());
                    intent.putExtra("longitude", lastLocation.getLongitude());
                    intent.putExtra("address", lastLocation.getAddrStr());
                    intent.putExtra("uri", uri);
                    BaiduMapActivity.this.setResult(RESULT_OK, intent);
                    BaiduMapActivity.this.finish();
                    // Called after finish so the closing transition uses these slide animations.
                    BaiduMapActivity.this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                }
            });
        }
        // 初始化地图
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // Zoom 14 matches the zoom used in the static image URI.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(msu);

        // 是否显示当前位置
        Intent intent = getIntent();
        // A latitude of 0, which is also the default when the extra is absent, means no position
        // was passed, so the device is located instead.
        double latitude = intent.getDoubleExtra("latitude", 0);
        if (latitude == 0) {
            showMapWithLocationClient();
        } else {
            double longtitude = intent.getDoubleExtra("longitude", 0);
            String address = intent.getStringExtra("address");
            showMap(latitude, longtitude, address);
        }

        // 注册 SDK 广播监听者
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mReceiver = new BaiduMapReceiver();
        registerReceiver(mReceiver, iFilter);
    }

    private void showMapWithLocationClient() {
        // Outside touches don't cancel the dialog, but the back key does, and cancelling closes
        // the whole activity.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在确定你的位置...");
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                BaiduMapActivity.this.finish();
            }
        });
        progressDialog.show();
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
        // A 5000 ms scan span gives a new fix about every five seconds until onPause stops the
        // client.
        option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
        mLocClient.requestLocation();
    }

    private void showMap(double latitude, double longtitude, String address) {
        // The direction 100 is a fixed heading, also used for live fixes; no accuracy is set for a
        // passed-in point.
        MyLocationData locData = new MyLocationData.Builder().direction(100).latitude(latitude).longitude(longtitude)
                .build();
        mBaiduMap.setMyLocationData(locData);
        LatLng ll = new LatLng(latitude, longtitude);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        // Moves the camera to the point at the zoom set earlier in onCreate.
        mBaiduMap.animateMapStatus(u);
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // progressDialog is created before the client starts, so it exists here; it is
            // dismissed on every callback, including one with a null fix.
            progressDialog.dismiss();
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100)
                    .latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMap.animateMapStatus(u);

            // Saved only after the map shows it, so the done button returns the position being
            // displayed.
            lastLocation = location;
        }
    }

    @Override
    protected void onPause() {
        // mLocClient is null when a position was passed in, so only tracking mode starts and stops
        // the client.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        // The MapView has to follow the activity's pause, resume and destroy calls.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mLocClient != null) {
            mLocClient.start();
        }
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mLocClient != null) {
            mLocClient.stop();
        }
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // Nulled after destroy so a late location callback returns early instead of touching the
        // map.
        mMapView = null;
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

}
