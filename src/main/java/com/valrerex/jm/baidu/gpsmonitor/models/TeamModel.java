/*
 * Builds one team and its cars from a team record and a shared DOM node list, and parcels both.
 * The caller passes the index where this team's car nodes begin, and the constructor reads
 * carCount nodes from there, splits each node's text on ";" and wraps it in a CarModel.
 */
package com.valrerex.jm.baidu.gpsmonitor.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.w3c.dom.NodeList;

public class TeamModel implements Parcelable {
	public String teamID;
	public String teamName;
	public String count;
	public String carCount;
	public ArrayList<CarModel> carList = new ArrayList<CarModel>();

	public TeamModel(int index, String[] arrTeam, NodeList carNodeList) {
		// arrTeam: TeamID;TeamName;Count;CarCount
		this.teamID = arrTeam[0];
		this.teamName = arrTeam[1];
		this.count = arrTeam[2];
		this.carCount = arrTeam[3];
		// carCount must be an integer string, or parseInt throws NumberFormatException, and "0"
		// leaves carList empty. With index 4 and carCount 3, nodes 4, 5 and 6 are read.
		int len = Integer.parseInt(this.carCount);
		for (int i = index; i < index + len; i++) {
			String info        = carNodeList.item(i).getTextContent();
			String[] arrCarStr = info.split(";");
			CarModel car       = new CarModel(arrCarStr);
			carList.add(car);
		}
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(teamID);
		dest.writeString(teamName);
		dest.writeString(count);
		dest.writeString(carCount);
		// The list goes after the four strings, and the parcel constructor reads it back last with
		// CarModel's class loader.
		dest.writeList(carList);
	}

	public static final Parcelable.Creator<TeamModel> CREATOR = new Parcelable.Creator<TeamModel>() {

		public TeamModel createFromParcel(Parcel source) {
			return new TeamModel(source);
		}

		public TeamModel[] newArray(int size) {
			return new TeamModel[size];
		}

	};

	private TeamModel(Parcel in) {
		teamID   = in.readString();
		teamName = in.readString();
		count    = in.readString();
		carCount = in.readString();
		carList  = in.readArrayList(CarModel.class.getClassLoader());
	}
}
