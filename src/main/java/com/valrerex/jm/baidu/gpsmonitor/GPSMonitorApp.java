/*
 * Holds process-wide state. onCreate hands the application context to ActivityUtils before any
 * activity uses it. Three static fields carry the chosen car, its owner details and its latest
 * point from screen to screen. MyGeneralListener only logs the map manager's network and
 * permission codes.
 */
package com.valrerex.jm.baidu.gpsmonitor;

import android.app.Application;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.valrerex.jm.baidu.gpsmonitor.models.CarInfoModel;
import com.valrerex.jm.baidu.gpsmonitor.models.CarModel;
import com.valrerex.jm.baidu.gpsmonitor.models.PointModel;
import com.valrerex.jm.baidu.gpsmonitor.utils.ActivityUtils;

public class GPSMonitorApp extends Application {

	public BMapManager mBMapMan = null;
	// 地图授权Key
	public String mStrKey = "";

	/**
	 * Set by LoginActivity.openCar just before the owner details are requested, and null until a
	 * car is tapped.
	 */
	public static CarModel carModel = null; // 当前车辆
	public static CarInfoModel carInfoModel = null; // 车主信息
	public static PointModel pointModel = null; // 最新gps

	@Override
	public void onCreate() {
		super.onCreate();
		ActivityUtils.init(this);
	}

	// 地图管理器的状态
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			Log.d("GPSMonitorApp", "network state: " + iError);
		}

		@Override
		public void onGetPermissionState(int iError) {
			Log.d("GPSMonitorApp", "map key not authorised: " + iError);
		}
	}
}
