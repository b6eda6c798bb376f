/*
 * Wraps the Baidu location client as a lazily created singleton. Once started, it asks for a
 * high-accuracy bd09ll fix with address and heading every ten minutes. The constructor registers
 * the inner listener. That listener drops any fix that is not a GPS, network or offline type, and
 * passes usable fixes to the user manager and to the application's cached coordinates.
 * stopLocation halts the client and clears the singleton, so the next getInstance builds and
 * registers a fresh client.
 */
package com.sytavo.jiaoji.controller;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.http.manager.UserManager;

/**
 * 百度地图Controller
 */
public class BaiduController extends BaseController {
    /**
     * Set to null by stopLocation, so a later getInstance starts over with a new client.
     */
    private static BaiduController _instance;
    private MyLocationListenner myListener = new MyLocationListenner();
    private LocationClient mLocClient;

    /**
     * Each new instance registers its own listener on its own client, so location callbacks reach
     * this instance's listener.
     */
    private BaiduController() {
        mLocClient = new LocationClient(AppApplication.getAppContext());
        myListener = new MyLocationListenner();
        mLocClient.registerLocationListener(myListener);// 注册监听函数
    }

    public static BaiduController getInstance() {
        if (_instance == null) {
            _instance = new BaiduController();
        }
        return _instance;
    }

    /**
     * The options must be applied before start. requestLocation then asks for a fix right after
     * start, on top of the periodic scans set by setScanSpan.
     */
    public void startLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        option.setScanSpan(1000 * 60 * 10);// 设置发起定位请求的间隔时间为10分钟
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
        mLocClient.setLocOption(option);// 设置选项
        mLocClient.start();// 开始定位
        mLocClient.requestLocation();// 发送定位请求
    }

    /**
     * Clearing the singleton here means the stopped client is not reused; the next getInstance
     * builds and registers a new one.
     */
    public void stopLocation() {
        mLocClient.stop();// 停止定位
        _instance = null;
    }

    public class MyLocationListenner implements BDLocationListener {
        // 定位请求回调函数
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Every other location type returns early, leaving both the server and the cached
            // coordinates untouched.
            if (location == null || (location.getLocType() != BDLocation.TypeGpsLocation
                    && location.getLocType() != BDLocation.TypeNetWorkLocation
                    && location.getLocType() != BDLocation.TypeOffLineLocation)) {
                return;
            }
            // The position goes to the server only while a user is logged in. The cached latitude
            // and longitude below are updated for every successful fix, in bd09ll coordinates.
            if (AppApplication.user != null) {
                UserManager.getInstance().lbsupdate(location.getLongitude(),
                        location.getLatitude());
            }
            AppApplication.latitude = location.getLatitude();
            AppApplication.longitude = location.getLongitude();
        }
    }
}
