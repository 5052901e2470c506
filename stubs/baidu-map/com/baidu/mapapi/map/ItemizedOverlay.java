// Stand-in for the Baidu map SDK (a renderer, not rebuilt here): keeps its items and turns a
// tap at a point into onTap(index) of the item there.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	/** How near, in degrees times 1E6, a tap must be to an item to hit it. */
	static final int TAP_RANGE = 1000;
	private final List<Item> items = new ArrayList<Item>();

	/**
	 * Both arguments are ignored in this stub; the real overlay draws items that lack a marker of
	 * their own with defaultMarker.
	 */
	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public boolean removeAll() {
		items.clear();
		return true;
	}

	public Item getItem(int i) {
		return items.get(i);
	}

	public boolean updateItem(Item item) {
		return items.contains(item);
	}

	public int size() {
		return items.size();
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		for (int i = 0; i < items.size(); i++) {
			GeoPoint at = items.get(i).getPoint();
			if (at != null && Math.abs(at.getLatitudeE6() - p.getLatitudeE6()) <= TAP_RANGE
					&& Math.abs(at.getLongitudeE6() - p.getLongitudeE6()) <= TAP_RANGE) {
				return onTap(i);
			}
		}
		return false;
	}

	protected boolean onTap(int index) {
		return false;
	}
}
