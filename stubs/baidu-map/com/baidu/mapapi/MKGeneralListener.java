// Stand-in for the Baidu map SDK (a renderer, not rebuilt here): the manager's status listener.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
