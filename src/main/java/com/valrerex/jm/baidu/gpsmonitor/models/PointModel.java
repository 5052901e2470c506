/*
 * Turns one split GPS record into display-ready fields and carries them across Android parcels.
 * The array constructor formats while it copies: it trims the time, turns the speed field into a
 * km/h label or a stopped-duration label, maps the direction code to a compass label, and picks an
 * Online or Offline resource string. The parcel constructor reads back only what writeToParcel
 * wrote, in the same fourteen-field order, so the formatted values are not derived again.
 */
package com.valrerex.jm.baidu.gpsmonitor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrerex.jm.baidu.gpsmonitor.R;
import com.valrerex.jm.baidu.gpsmonitor.utils.ActivityUtils;

public class PointModel implements Parcelable {
	public String CarID;
	public String GpsTime;
	public String Pointed; // 是否定位
	public String rx; // 经度 X
	public String ry; // 纬度 Y
	public String Speed; // 速度
	public String Direction;
	public String DirectionStr;//方向的字符串
	public String Status;
	public String Alarm; // 报警
	public String AlarmHandle;// 报警处理
	public String wx; // 网格坐标 X
	public String wy; // 网格坐标 Y
	public String carDispType;

	/**
	 * Needs at least 13 elements, or an ArrayIndexOutOfBoundsException is thrown.
	 */
	public PointModel(String[] arr) {
		this.CarID = arr[0];
		if (!arr[1].equals("")){
			// Keeps the first 19 characters, so a non-empty value shorter than that throws
			// StringIndexOutOfBoundsException.
			this.GpsTime = arr[1].substring(0, 19);
		} else {
			this.GpsTime = arr[1];
		}
		this.Pointed = arr[2];
		this.rx = arr[3];
		this.ry = arr[4];
		String speedStr = arr[5];
		// A 10-character value is read as five two-digit parts: a key, then days, hours, minutes
		// and seconds. Any other length is a plain speed, so "45" becomes "45km/h".
		if (speedStr.length() == 10){
		    String keyStr =speedStr.substring(0,2);  
		    String dayStr=speedStr.substring(2,4); 
		    String hourStr=speedStr.substring(4,6); 
		    String minuteStr=speedStr.substring(6,8); 
		    String secondStr=speedStr.substring(8,10); 
		    if(keyStr.equals("10")){
		      	//停车  
		    	if (!dayStr.equals("00")){
		    		Speed = "停止(" + dayStr + "天" + hourStr + "时" + minuteStr + "分" + secondStr + "秒)";
		    	} else {
		    		if (!hourStr.equals("00")){
		    			Speed = "停止(" + hourStr + "时" + minuteStr + "分" + secondStr + "秒)";
		    		} else {
		    			if (!minuteStr.equals("00")){
		    				Speed = "停止(" + minuteStr + "分" + secondStr + "秒)";
		    			}else {
		    				if (!secondStr.equals("00")){
		    					Speed = "停止(" + secondStr + "秒)";
		    				}else {
		    					Speed = "停止(0秒)";
		    				}
		    			}
		    		}
		    	}
		    } 
		} else {
			Speed = speedStr + "km/h";
		}
		this.Direction = arr[6];
		String dir_str = arr[6];
		// Codes "0" to "7" step clockwise from north in eighths, and any other code leaves
		// DirectionStr null.
		if(dir_str.equals("0")){
			DirectionStr = "北方向";
		}
		if(dir_str.equals("1")){
			DirectionStr = "东北方向";
		}
		if(dir_str.equals("2")){
			DirectionStr = "东方向";
		}
		if(dir_str.equals("3")){
			DirectionStr = "东南方向";
		}
		if(dir_str.equals("4")){
			DirectionStr = "南方向";
		}
		if(dir_str.equals("5")){
			DirectionStr = "西南方向";
		}
		if(dir_str.equals("6")){
			DirectionStr = "西方向";
		}
		if(dir_str.equals("7")){
			DirectionStr = "西北方向";
		}
		this.Status = arr[7];
		this.Alarm = arr[8];
		this.AlarmHandle = arr[9];
		this.wx = arr[10];
		this.wy = arr[11];
		// Only "1" selects the Online string, and every other value, empty included, selects
		// Offline.
		if(arr[12].equals("1")){
			carDispType = ActivityUtils.getResString(R.string.Online);
		}
		else{
			carDispType = ActivityUtils.getResString(R.string.Offline);
		}
	}
	

	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel strings are read back by position, so this order must match the parcel constructor
	 * exactly.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(CarID);
		dest.writeString(GpsTime);
		dest.writeString(Pointed);
		dest.writeString(rx);
		dest.writeString(ry);
		dest.writeString(Speed);
		dest.writeString(Direction);
		dest.writeString(DirectionStr);
		dest.writeString(Status);
		dest.writeString(Alarm);
		dest.writeString(AlarmHandle);
		dest.writeString(wx);
		dest.writeString(wy);
		dest.writeString(carDispType);
	}

	public static final Parcelable.Creator<PointModel> CREATOR = new Parcelable.Creator<PointModel>() {

		public PointModel createFromParcel(Parcel source) {
			return new PointModel(source);
		}

		public PointModel[] newArray(int size) {
			return new PointModel[size];
		}

	};

	private PointModel(Parcel in) {
		CarID = in.readString();
		GpsTime = in.readString();
		Pointed = in.readString();
		rx = in.readString();
		ry = in.readString();
		Speed = in.readString();
		Direction = in.readString();
		DirectionStr = in.readString();
		Status = in.readString();
		Alarm = in.readString();
		AlarmHandle = in.readString();
		wx = in.readString();
		wy = in.readString();
		carDispType = in.readString();
	}
}
