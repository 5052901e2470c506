// Stand-in for the Baidu map SDK (a renderer, not rebuilt here): moves its MapView's view.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(int zoom) {
		mapView.zoom = zoom;
	}

	/**
	 * Jumps at once; the real one animates.
	 */
	public void animateTo(GeoPoint point) {
		mapView.center = point;
	}
}
