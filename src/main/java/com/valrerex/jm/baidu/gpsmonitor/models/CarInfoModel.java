/*
 * Maps the six ';'-separated owner fields by position; an array shorter than six throws
 * ArrayIndexOutOfBoundsException.
 */
package com.valrerex.jm.baidu.gpsmonitor.models;

/**
 * 车主信息: carID;carNO;carColor;carType;simNO;overServiceTime
 */
public class CarInfoModel {
	public String carID;
	public String carNO;
	public String carColor;
	public String carType;
	public String simNO;
	public String overServiceTime;

	public CarInfoModel(String[] arr) {
		this.carID = arr[0];
		this.carNO = arr[1];
		this.carColor = arr[2];
		this.carType = arr[3];
		this.simNO = arr[4];
		this.overServiceTime = arr[5];
	}
}
