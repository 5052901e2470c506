// Stand-in for the Baidu map SDK (a renderer, not rebuilt here): a View that keeps its
// controller, overlays, zoom, centre and map type, and draws no map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapView extends View {
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = Collections.synchronizedList(new ArrayList<Overlay>());
	int zoom;
	GeoPoint center;
	private boolean satellite;
	private boolean traffic;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public void setSatellite(boolean satellite) {
		this.satellite = satellite;
	}

	public boolean isSatellite() {
		return satellite;
	}

	public void setTraffic(boolean traffic) {
		this.traffic = traffic;
	}

	public boolean isTraffic() {
		return traffic;
	}

	/**
	 * Shows no zoom buttons in this stub whatever the argument; the real MapView shows its
	 * built-in zoom controls when given true.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void refresh() {
		postInvalidate();
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
	}

	public void onSaveInstanceState(Bundle state) {
	}

	public void onRestoreInstanceState(Bundle state) {
	}
}
