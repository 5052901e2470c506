// Stand-in for the Baidu map SDK (a renderer, not rebuilt here): keeps the registered listener;
// it has no offline maps to download.
package com.baidu.mapapi.map;

import com.baidu.mapapi.BMapManager;

public class MKOfflineMap {
	private MKOfflineMapListener listener;

	public boolean init(BMapManager manager, MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	public MKOfflineMapListener getListener() {
		return listener;
	}
}
