// Stand-in for the Baidu map SDK (a renderer, not rebuilt here): a route's start, end and steps.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKRoute {
	private GeoPoint start;
	private GeoPoint end;
	private GeoPoint[][] steps;

	public void customizeRoute(GeoPoint start, GeoPoint end, GeoPoint[][] steps) {
		this.start = start;
		this.end = end;
		this.steps = steps;
	}

	public GeoPoint getStart() {
		return start;
	}

	public GeoPoint getEnd() {
		return end;
	}

	public GeoPoint[][] getArrayPoints() {
		return steps;
	}
}
