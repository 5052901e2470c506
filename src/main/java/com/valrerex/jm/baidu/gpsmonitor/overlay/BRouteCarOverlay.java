/*
 * Draws one car marker for route playback and moves it from point to point. It reads rx and ry as
 * map coordinates directly, with no conversion call, so initStatus finishes at once. initStatus
 * adds this overlay beside whatever the map already shows. chgStatus moves item 0 to each
 * BHPointModel, swaps the heading marker and leaves the map camera where it is.
 */
package com.valrerex.jm.baidu.gpsmonitor.overlay;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.TextItem;
import com.baidu.mapapi.map.TextOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.valrerex.jm.baidu.gpsmonitor.BMonitorActivity;
import com.valrerex.jm.baidu.gpsmonitor.R;
import com.valrerex.jm.baidu.gpsmonitor.models.BHPointModel;
import com.valrerex.jm.baidu.gpsmonitor.models.CarModel;
import com.valrerex.jm.baidu.gpsmonitor.models.PointModel;

public class BRouteCarOverlay extends ItemizedOverlay<OverlayItem> {
	private GeoPoint geoPoint = null;
	private Drawable mark = null;
	private MapView mapView = null;
	private CarModel carModel = null;
	private PointModel pointModel = null;
	private Resources resouses = null;
	private BMonitorActivity monitorActivity = null;
	private Point point = null;
	public TextOverlay textOverlay = null;
	private TextItem textItem = null;
	private Point out = null;

	/**
	 * No activity is passed in, so monitorActivity stays null here.
	 */
	public BRouteCarOverlay(CarModel carM, MapView view, Resources r) {
		super(r.getDrawable(R.drawable.n_0), view);
		this.carModel = carM;
		this.resouses = r;
		this.mapView = view;
		this.mark = r.getDrawable(R.drawable.n_0);

		initStatus(carM);
	}

	public void initStatus(CarModel carModel) {
		// rx and ry must parse as decimals, or parseDouble throws. ry becomes latitude and rx
		// longitude, each multiplied by one million and truncated, so 39.9 gives 39900000.
		geoPoint = new GeoPoint((int) (Double.parseDouble(carModel.ry) * 1E6), (int) (Double.parseDouble(carModel.rx) * 1E6));
		// Codes "0" to "7" select a marker. Any other code keeps the previous mark, which is n_0
		// on the first call.
		if (carModel.Direction.equals("0")) {
			mark = resouses.getDrawable(R.drawable.n_0);
		} else if (carModel.Direction.equals("1")) {
			mark = resouses.getDrawable(R.drawable.n_1);
		} else if (carModel.Direction.equals("2")) {
			mark = resouses.getDrawable(R.drawable.n_2);
		} else if (carModel.Direction.equals("3")) {
			mark = resouses.getDrawable(R.drawable.n_3);
		} else if (carModel.Direction.equals("4")) {
			mark = resouses.getDrawable(R.drawable.n_4);
		} else if (carModel.Direction.equals("5")) {
			mark = resouses.getDrawable(R.drawable.n_5);
		} else if (carModel.Direction.equals("6")) {
			mark = resouses.getDrawable(R.drawable.n_6);
		} else if (carModel.Direction.equals("7")) {
			mark = resouses.getDrawable(R.drawable.n_7);
		}

        // The anchor is the centre of the marker's intrinsic size.
        int h = mark.getIntrinsicHeight();
        int w = mark.getIntrinsicWidth();
		OverlayItem ov = new OverlayItem(geoPoint, carModel.CarNO, "");
		ov.setMarker(mark);
		ov.setAnchor(w/2,h/2);
		// removeAll before addItem keeps exactly one item, which chgStatus later reaches as item
		// 0.
		removeAll();
		addItem(ov);
		// The map's overlays are not cleared, so anything added earlier stays on the map with this
		// one.
		mapView.getOverlays().add(this);
		mapView.invalidate();
		mapView.refresh();

		// The map is centred only here, because chgStatus does not animate.
		MapController mapController = mapView.getController();
		mapController.animateTo(geoPoint);
	}

	/**
	 * Needs initStatus to have run so that item 0 exists. The marker is picked before the position
	 * is parsed, and an unknown code keeps the last marker.
	 */
	public void chgStatus(BHPointModel pointmodel) {
		if (pointmodel.Direction.equals("0")){
			mark = resouses.getDrawable(R.drawable.n_0);
		} else if (pointmodel.Direction.equals("1")){
			mark = resouses.getDrawable(R.drawable.n_1);
		} else if (pointmodel.Direction.equals("2")){
			mark = resouses.getDrawable(R.drawable.n_2);
		} else if (pointmodel.Direction.equals("3")){
			mark = resouses.getDrawable(R.drawable.n_3);
		} else if (pointmodel.Direction.equals("4")){
			mark = resouses.getDrawable(R.drawable.n_4);
		} else if (pointmodel.Direction.equals("5")){
			mark = resouses.getDrawable(R.drawable.n_5);
		} else if (pointmodel.Direction.equals("6")){
			mark = resouses.getDrawable(R.drawable.n_6);
		} else if (pointmodel.Direction.equals("7")){
			mark = resouses.getDrawable(R.drawable.n_7);
		}
        int h = mark.getIntrinsicHeight();
        int w = mark.getIntrinsicWidth();
		
		geoPoint = new GeoPoint((int) (Double.parseDouble(pointmodel.ry) * 1E6), (int) (Double.parseDouble(pointmodel.rx) * 1E6));
		getItem(0).setGeoPoint(geoPoint);
		getItem(0).setMarker(mark);
		// This is the same centred anchor as in initStatus, worked out again from the newly chosen
		// drawable.
		getItem(0).setAnchor(w/2,h/2);
		updateItem(getItem(0));
		mapView.refresh();
	}

	public CarModel getCarModel() {
		return carModel;
	}

	public GeoPoint getGeoPoint() {
		return geoPoint;
	}
}
