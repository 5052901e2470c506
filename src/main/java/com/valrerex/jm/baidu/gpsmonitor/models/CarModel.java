/*
 * A car record split on ';'. Field 0 is the car number, and the rest is handed to PointModel,
 * whose parsed fields are copied in. It is Parcelable, writing and reading its twelve strings in
 * one fixed order, which lets TeamModel parcel its cars with it.
 */
package com.valrerex.jm.baidu.gpsmonitor.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * One car of a team: its number, then its latest position read as a PointModel record.
 */
public class CarModel implements Parcelable {
	public String CarNO;
	public String CarID;
	public String GpsTime;
	public String rx;
	public String ry;
	public String wx;
	public String wy;
	public String Speed;
	public String Direction;
	public String DirectionStr;
	public String Status;
	public String carDispType;

	// arr: CarNO;CarID;GpsTime;Pointed;rx;ry;Speed;Direction;Status;Alarm;AlarmHandle;wx;wy;online
	public CarModel(String[] arr) {
		this.CarNO = arr[0];
		// Drops CarNO so that the rest lines up with PointModel's own layout, which starts at
		// CarID. For example, "A-1;1;..." gives PointModel "1;...". Derived values such as
		// DirectionStr and carDispType come from PointModel's parsing.
		PointModel point = new PointModel(Arrays.copyOfRange(arr, 1, arr.length));
		this.CarID = point.CarID;
		this.GpsTime = point.GpsTime;
		this.rx = point.rx;
		this.ry = point.ry;
		this.wx = point.wx;
		this.wy = point.wy;
		this.Speed = point.Speed;
		this.Direction = point.Direction;
		this.DirectionStr = point.DirectionStr;
		this.Status = point.Status;
		this.carDispType = point.carDispType;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(CarNO);
		dest.writeString(CarID);
		dest.writeString(GpsTime);
		dest.writeString(rx);
		dest.writeString(ry);
		dest.writeString(wx);
		dest.writeString(wy);
		dest.writeString(Speed);
		dest.writeString(Direction);
		dest.writeString(DirectionStr);
		dest.writeString(Status);
		dest.writeString(carDispType);
	}

	public static final Parcelable.Creator<CarModel> CREATOR = new Parcelable.Creator<CarModel>() {

		public CarModel createFromParcel(Parcel source) {
			return new CarModel(source);
		}

		public CarModel[] newArray(int size) {
			return new CarModel[size];
		}

	};

	/**
	 * Reads in exactly writeToParcel's order; a new field must be added at the same place in both,
	 * or every later field shifts.
	 */
	private CarModel(Parcel in) {
		CarNO = in.readString();
		CarID = in.readString();
		GpsTime = in.readString();
		rx = in.readString();
		ry = in.readString();
		wx = in.readString();
		wy = in.readString();
		Speed = in.readString();
		Direction = in.readString();
		DirectionStr = in.readString();
		Status = in.readString();
		carDispType = in.readString();
	}
}
