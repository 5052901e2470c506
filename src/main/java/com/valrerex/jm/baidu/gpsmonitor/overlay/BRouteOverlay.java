/*
 * Turns a list of recorded points into one custom Baidu route. The first point is the start, the
 * last is the stop, and every point between them goes into a single step segment.
 */
package com.valrerex.jm.baidu.gpsmonitor.overlay;

import android.app.Activity;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.valrerex.jm.baidu.gpsmonitor.models.BHPointModel;

import java.util.List;

public class BRouteOverlay extends RouteOverlay {
	private List<BHPointModel> pointArr;
	public BRouteOverlay(Activity activity, MapView mapView) {
		super(activity, mapView);
	}

	public void setData(List<BHPointModel> pointArr) {
		this.pointArr = pointArr;
		GeoPoint start = new GeoPoint(
				(int) (Double.parseDouble(pointArr.get(0).ry) * 1E6),
				(int) (Double.parseDouble(pointArr.get(0).rx) * 1E6));

		GeoPoint stop = new GeoPoint(
				(int) (Double.parseDouble(pointArr.get(pointArr.size() - 1).ry) * 1E6),
				(int) (Double.parseDouble(pointArr.get(pointArr.size() - 1).rx) * 1E6));
		
		// Needs at least two points: one point gives a negative array size, and none fails at
		// get(0). With five points, step holds list indices 1 to 3.
		GeoPoint[] step   = new GeoPoint[pointArr.size() - 2];
		for(int i=0;i<step.length;i++){
			step[i] = new GeoPoint(
					(int) (Double.parseDouble(pointArr.get(i+1).ry) * 1E6),
					(int) (Double.parseDouble(pointArr.get(i+1).rx) * 1E6));		
		}
		GeoPoint[][] routeData = { step };
		MKRoute mkRoute = new MKRoute();
		mkRoute.customizeRoute(start, stop, routeData);
		// This call resolves to the inherited MKRoute overload, not to this method.
		setData(mkRoute);
	}
}
