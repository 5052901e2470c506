// Stand-in for the Baidu map SDK (a renderer, not rebuilt here). It is no licence server:
// init authorises no key and tells its listener so; the stand-in map still draws nothing.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	/** The error init reports for a key that is not authorised. */
	public static final int PERMISSION_DENIED = 300;

	public BMapManager(Context context) {
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		if (listener != null) {
			listener.onGetPermissionState(PERMISSION_DENIED);
		}
		return false;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}
}
