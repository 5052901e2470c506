/*
 * Keeps the longitude, latitude and heading from fields 3, 4 and 6 of a split record, and turns
 * the two coordinates into a GeoPoint in micro-degrees, latitude first.
 */
package com.valrerex.jm.baidu.gpsmonitor.models;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 历史轨迹点，取自 D 记录的经度、纬度和方向
 */
public class BHPointModel {
	public String rx; // 经度
	public String ry; // 纬度
	public String Direction;

	public BHPointModel(String[] arr) {
		this.rx = arr[3];
		this.ry = arr[4];
		this.Direction = arr[6];
	}

	public GeoPoint getGeoPoint() {
		return new GeoPoint((int) (Double.parseDouble(ry) * 1E6), (int) (Double.parseDouble(rx) * 1E6));
	}
}
