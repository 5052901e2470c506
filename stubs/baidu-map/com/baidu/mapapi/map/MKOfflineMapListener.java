// Stand-in for the Baidu map SDK (a renderer, not rebuilt here): offline map events.
package com.baidu.mapapi.map;

public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}
